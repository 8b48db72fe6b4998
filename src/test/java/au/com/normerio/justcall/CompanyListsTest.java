/*
 * Robolectric tests of the Kochi lists. They cover the keyword dialog that routes categories,
 * companies and brands to their screens, category and brand dealer lists with paging and area
 * filters, the city and brand pickers, and the emergency service picker. The helpers open screens
 * with the extras list screens expect, pick areas by typing a prefix, find rows by name, and
 * compare started Intents extra by extra. The waits are fixed Host.idle pauses or Host.until polls
 * because lists load in background tasks.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Keyword search, area and city pickers, company lists by category and by brand. */
@RunWith(RobolectricTestRunner.class)
public class CompanyListsTest {

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	@Test
	public void keywordDialogListsEachKindAndRoutesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.txtKeywords).performClick();
		Host.idle(300);
		ACKeywordsNew dialog = (ACKeywordsNew) ShadowDialog.getLatestDialog();
		// A single letter matches rows of every kind: a category, companies and a brand.
		dialog.txtKeywords.setText("s");
		Host.idle(500);
		ListAdapter rows = dialog.txtKeywords.getAdapter();
		ViewGroup parent = new FrameLayout(main);

		row(rows, parent, "Supermarkets").performClick();
		// Each kind opens its own screen with a two-letter what code: ca, co or br.
		assertExtras(Host.next(500), CategoryListNew.class, "what", "ca", "catname", "Supermarkets", "cid", 105.0);
		row(rows, parent, "Spice Route 1").performClick();
		assertExtras(Host.next(500), CompanyDetails.class, "what", "co", "cid", 301.0);
		row(rows, parent, "Samsung").performClick();
		assertExtras(Host.next(500), BrandexList.class, "what", "br", "catname", "Samsung", "cid", 1.0);
	}

	@Test
	public void categoryListPagesOpensRowsAndCallsAndFiltersByArea() {
		CategoryListNew screen = open(CategoryListNew.class, "ca", 360.0, 1, "Restaurants");
		ListView list = (ListView) screen.findViewById(R.id.cl_list);
		// The first page holds 9 rows once the background load ends.
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 9, 5000));

		row(list.getAdapter(), list, "Spice Route 6").performClick();
		assertExtras(Host.next(500), CompanyDetails.class, "what", "co", "cid", 306.0, "locid", 1);
		row(list.getAdapter(), list, "Spice Route 6").findViewById(R.id.clr_callButton).performClick();
		// The call button sends cid as an integer string, whereas the details screen receives a
		// double.
		assertExtras(Host.next(500), MakeCall.class, "cid", "306", "phonenumber", "0484 2300306,9847100306");

		// Filtering to the area starting with Kal leaves three companies, in the order listed.
		pickArea(screen, R.id.cl_btnSearchArea, "Kal");
		assertEquals(List.of("Spice Route 13", "Spice Route 3", "Spice Route 8"), names(list));
	}

	@Test
	public void emptyCategoryAndMissingCitySaySorry() {
		// With no rows for id 9999 the screen shows a toast. With locid 0 the area button shows a
		// toast instead of opening a picker.
		CategoryListNew screen = open(CategoryListNew.class, "ca", 9999.0, 0, "Nothing");
		assertEquals("Sorry! No Results Found!", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.cl_btnSearchArea).performClick();
		assertEquals("Sorry! No City Selected!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void areaChangeStartsPagingAgainAndBannerTapKeepsTheCity() {
		CategoryListNew screen = open(CategoryListNew.class, "ca", 360.0, 1, "Restaurants");
		ListView list = (ListView) screen.findViewById(R.id.cl_list);
		pickArea(screen, R.id.cl_btnSearchArea, "Eda");
		// Each area pick reloads the list; picking All Areas brings back the full first page of 9.
		assertEquals(3, list.getAdapter().getCount());
		pickArea(screen, R.id.cl_btnSearchArea, "All A");
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 9, 5000));

		View banner = screen.findViewById(R.id.cl_imgBanner);
		// The banner's tag holds a company id, and tapping opens it as a ba detail with locid 0.
		// The area picker still opens afterwards, so the city is kept.
		banner.setTag(301);
		banner.performClick();
		assertExtras(Host.next(500), CompanyDetails.class, "what", "ba", "cid", 301.0, "locid", 0);
		screen.findViewById(R.id.cl_btnSearchArea).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void brandDealersListFiltersByAreaAndOpensTheDealer() {
		BrandexList screen = open(BrandexList.class, "br", 2.0, 0, "Nokia");
		ListView list = (ListView) screen.findViewById(R.id.brl_list);
		assertEquals(List.of("Phone World 1", "Phone World 2", "Phone World 3"), names(list));
		pickArea(screen, R.id.bl_btnSearchArea, "Alu");
		assertEquals(List.of("Phone World 2"), names(list));
		row(list.getAdapter(), list, "Phone World 2").performClick();
		// A dealer opens as a br detail that carries the brand id as categoryid.
		assertExtras(Host.next(500), CompanyDetails.class, "what", "br", "cid", 1502.0, "categoryid", 2.0);
	}

	@Test
	public void brandDealersReloadStartsOnPageOneAndAnEmptyAreaEndsPaging() {
		// Flag 0 opens the file read-write, so dealer rows can be added before the screen reads
		// them.
		SQLiteDatabase city = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("kochi_db.sqlite").getPath(), null, 0);
		// Edappally's other companies deal in Nokia too: 19 dealers in Kochi, 18 of them in Edappally
		city.execSQL("INSERT INTO juzt_brand_dealers SELECT 1000+id,locid,id,2,0,areaid,0 FROM juzt_companies_company WHERE areaid=1 AND name NOT LIKE 'Phone%'");
		city.close();
		BrandexList screen = open(BrandexList.class, "br", 2.0, 1, "Nokia");
		TextView pages = (TextView) screen.findViewById(R.id.brl_pagenumbers);
		View next = screen.findViewById(R.id.brl_nextButton), prev = screen.findViewById(R.id.brl_previousButton);
		// The page label is filled once the first load ends, so the test polls for it.
		assertTrue(Host.until(() -> pages.getText().toString().equals("Page 1 of 2"), 5000));
		next.performClick();
		// Moving to page 2 and then filtering to Kal must go back to the first page, which hides
		// the previous button.
		pickArea(screen, R.id.bl_btnSearchArea, "Kal");
		assertEquals(View.GONE, prev.getVisibility());
		// The new area also starts on page 1, and next stays visible because its dealers fill more
		// than one page.
		pickArea(screen, R.id.bl_btnSearchArea, "Eda");
		assertEquals("Page 1 of 2", pages.getText().toString());
		assertEquals(View.VISIBLE, next.getVisibility());
		// Alu has a single dealer, so the next button is hidden and paging ends.
		pickArea(screen, R.id.bl_btnSearchArea, "Alu");
		assertEquals(View.GONE, next.getVisibility());
	}

	@Test
	public void clearingTheCitySearchShowsEveryCity() {
		// Clearing the search after a filter must bring back all three cities and hide the
		// progress row.
		Robolectric.buildActivity(Brandex.class).setup().get().findViewById(R.id.br_cmbCity).performClick();
		ACCity cities = (ACCity) ShadowDialog.getLatestDialog();
		assertTrue(Host.until(() -> cities.list.getAdapter() != null, 5000));
		cities.txtArea.setText("alu");
		cities.txtArea.setText("");
		assertEquals(3, cities.list.getAdapter().getCount());
		assertEquals(View.GONE, cities.progressLayout.getVisibility());
	}

	@Test
	public void brandPickerTakesACityThenABrand() {
		// The brand list follows the picked city: picking Aluva fills it, and later Intents carry
		// that city's locid 2.
		Brandex screen = Robolectric.buildActivity(Brandex.class).setup().get();
		Host.idle(300);
		screen.findViewById(R.id.br_cmbCity).performClick();
		Host.idle(300);
		ACCity cities = (ACCity) ShadowDialog.getLatestDialog();
		cities.txtArea.setText("alu");
		row(cities.list.getAdapter(), cities.list, "Aluva").performClick();
		Host.idle(300);
		assertEquals("Aluva", ((TextView) screen.findViewById(R.id.br_cmbCity)).getText().toString());
		row(screen.list.getAdapter(), screen.list, "Tata Motors").performClick();
		assertExtras(Host.next(500), BrandexList.class, "what", "br", "cid", 3.0, "locid", 2, "catname", "Tata Motors");
		// Brands can also be reached through the keyword dialog opened from the field.
		row(pick(screen, R.id.br_txtKeywords), screen.list, "Nokia").performClick();
		assertExtras(Host.next(500), BrandexList.class, "what", "br", "cid", 2.0, "locid", 2, "catname", "Nokia");
	}

	@Test
	public void emergencyServicePickReachesEmergency() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Emergency.class)
				.putExtra("cityid", 1).putExtra("cityname", "Kochi").putExtra("what", "emergency");
		Activity screen = Robolectric.buildActivity(Emergency.class, intent).setup().get();
		// Typing Fi leaves one service, which opens as an em list for city 1.
		pickArea(screen, R.id.em_txtServices, "Fi");
		assertExtras(Host.next(500), EmergencyList.class, "what", "em", "cid", 2.0, "locid", 1);
	}

	static <T extends Activity> T open(Class<T> type, String what, double cid, int locid, String catname) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("what", what).putExtra("cid", cid)
				.putExtra("areaid", 0).putExtra("locid", locid).putExtra("catname", catname);
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// The pause gives the first background load time to fill the list before the screen is
		// returned.
		Host.idle(800);
		return screen;
	}

	/** Opens the keyword dialog from a button and returns its rows once loaded. */
	static ListAdapter pick(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Host.idle(500);
		return ((ACKeywordsNew) ShadowDialog.getLatestDialog()).txtKeywords.getAdapter();
	}

	/** Opens an area picker from its button, types the start of a name and picks the one row left. */
	static void pickArea(Activity screen, int button, String typed) {
		screen.findViewById(button).performClick();
		Host.idle(300);
		AutoCompleteAreaNew dialog = (AutoCompleteAreaNew) ShadowDialog.getLatestDialog();
		dialog.txtArea.setText(typed);
		// The typed prefix must leave exactly one row, which the empty-start match then picks.
		assertEquals(1, dialog.list.getAdapter().getCount());
		row(dialog.list.getAdapter(), dialog.list, "").performClick();
		Host.idle(800);
	}

	static View row(ListAdapter rows, ViewGroup parent, String start) {
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, parent);
			// A row matches on its start unless the next character is a digit, so the start "Name
			// 1" picks "Name 1" but not "Name 13". An empty start matches the first row.
			if (text(row).startsWith(start) && (start.length() == 0 || text(row).length() == start.length()
					|| !Character.isDigit(text(row).charAt(start.length())))) {
				return row;
			}
		}
		throw new AssertionError("no row " + start);
	}

	static String text(View row) {
		// Plain TextView rows are read directly; other rows are read through their clr_name child.
		TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.clr_name);
		return name.getText().toString();
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list)));
		}
		return names;
	}

	static void assertExtras(Intent intent, Class<?> screen, Object... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			// Extras come in name and value pairs, and values are compared with equals, so the
			// type matters: a Double 301.0 does not equal an int 301.
			assertTrue(extras[i] + " of " + intent.getExtras(), intent.hasExtra((String) extras[i]));
			assertEquals(extras[i].toString(), extras[i + 1], intent.getExtras().get((String) extras[i]));
		}
	}
}
