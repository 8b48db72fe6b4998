/*
 * Robolectric tests for the EmergencyList screen over the Kochi data, opened with the 'what',
 * 'cid', 'locid' and 'catname' extras that callers pass. Each test opens the activity, lets its
 * list load, reads the visible row texts, then clicks rows or their call buttons and checks the
 * next started intent: CompanyDetails, TouristDetails, MakeCall or a browser view. Further cases
 * cover the offline toast, filtering by area through a picker dialog, the name filter box, and a
 * placeholder row after the adapter is emptied. The 2000dp screen height lets the list lay out
 * more rows at once.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EmergencyListTest {

	ListView list;

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	/** Opens the list as MainActivity (em, tp, cr) and Tourist (ho) put their extras. */
	EmergencyList open(Intent extras) {
		// setup() takes the activity through create, start and resume, and the idle lets its list
		// load before the ListView is looked up.
		EmergencyList screen = Robolectric.buildActivity(EmergencyList.class, extras).setup().get();
		Host.idle(1500);
		list = (ListView) screen.findViewById(R.id.eml_acListview);
		return screen;
	}

	static Intent from(String what, double cid, int locid) {
		// Builds the extras as the list screen reads them: cid as a double, locid as an int, and
		// an empty category name.
		return new Intent().putExtra("cid", cid).putExtra("locid", locid).putExtra("catname", "").putExtra("what", what);
	}

	List<String> shown(int id) {
		return Host.shown(list, id);
	}

	Intent tap(String name) {
		Host.row(list, R.id.text, name).performClick();
		// Clicks the row with that text and returns the activity started by the click, or null
		// when none starts, which the placeholder test relies on.
		return Host.next(500);
	}

	@Test
	public void emergencyServicesOpenTheirCompanyOrCall() {
		open(from("em", 3, 1));
		assertEquals(List.of("Ambulance", "City Hospital Ambulance"), shown(R.id.text));
		// A service that has its own company opens CompanyDetails under the embassy kind with
		// company 701, while the plain Ambulance row calls 108 and passes cid as the string 3.
		Intent company = tap("City Hospital Ambulance");
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("embassy", company.getStringExtra("what"));
		assertEquals(701.0, company.getDoubleExtra("cid", 0), 0);
		Intent call = tap("Ambulance");
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		assertEquals(List.of("em", "3", "108", "Ambulance"), List.of(call.getStringExtra("what"), call.getStringExtra("cid"),
				call.getStringExtra("phonenumber"), call.getStringExtra("name")));
	}

	@Test
	public void touristPlacesOpenTheirDetails() {
		open(from("tp", 0.0, 1));
		assertEquals(List.of("Fort Kochi Beach", "Mattancherry Palace"), shown(R.id.text));
		Intent details = tap("Mattancherry Palace");
		assertEquals(TouristDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(2.0, details.getDoubleExtra("cid", 0), 0);
		assertEquals(1, details.getIntExtra("locid", 0));
	}

	@Test
	public void hotelsOpenTheCompanyOrCallIt() {
		// Hotels arrive with an int cid and no catname.
		open(new Intent().putExtra("what", "ho").putExtra("cid", 0).putExtra("locid", 1));
		assertEquals("Grand Hotel 1", shown(R.id.text).get(1));
		Intent company = tap("Grand Hotel 1");
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("co", company.getStringExtra("what"));
		assertEquals(501.0, company.getDoubleExtra("cid", 0), 0);
		// The row's own call button, not a click on the row, starts the call to the hotel's
		// number.
		Host.row(list, R.id.text, "Grand Hotel 1").findViewById(R.id.listCallButton).performClick();
		Intent call = Host.next(500);
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		assertEquals("ho", call.getStringExtra("what"));
		assertEquals("0484 2300501", call.getStringExtra("phonenumber"));
	}

	@Test
	public void currencySitesOpenOnlineAndSayWhyOffline() {
		open(from("cr", 0.0, 0));
		assertEquals(List.of("US Dollar", "UAE Dirham", "Euro"), shown(R.id.text));
		// While a network is available, a currency row opens its rate page as a view intent.
		Host.row(list, R.id.text, "UAE Dirham").performClick();
		Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.appvendor.example/rates/aed", site.getDataString());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next tap shows a toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.row(list, R.id.text, "Euro").performClick();
		assertEquals("Please connect your device to network and try again", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void hotelsAreFilteredByThePickedArea() {
		EmergencyList screen = open(new Intent().putExtra("what", "ho").putExtra("cid", 0).putExtra("locid", 1));
		TextView area = (TextView) screen.findViewById(R.id.eml_txtWebsite);
		assertEquals("filter area", area.getText().toString());
		area.performClick();
		Host.idle(1000);
		// Picking Kaloor in the area dialog relabels the filter text and leaves only that area's
		// hotels, listed in string order, so "Spice Route 13" comes before "Spice Route 3".
		Host.row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.new_acListview), R.id.textAutoCompleteListItem, "Kaloor").performClick();
		Host.idle(1000);
		assertEquals("Kaloor", area.getText().toString());
		assertEquals(List.of("Coffee House 3", "Grand Hotel 3", "Lake Resort 3", "Spice Route 13", "Spice Route 3", "Spice Route 8"),
				shown(R.id.text));
	}

	@Test
	public void emergencyRowsShowTheFaxAndTheFooterOpensTheCitySite() {
		EmergencyList screen = open(from("em", 4, 1));
		// Category 4 rows put a "Fax:" prefix in text1 and the phone number in text2.
		assertEquals(List.of("Fax: 0484 2360901"), shown(R.id.text1));
		assertEquals(List.of("0484 2360900"), shown(R.id.text2));
		screen.findViewById(R.id.eml_txtWebsite).performClick();
		// The footer text opens the city's site as a view intent.
		assertEquals("http://kochi.directory.example", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void aRowReusedForThePlaceholderOpensNothing() {
		open(from("em", 3, 1));
		EmergencyListAdapter adapter = (EmergencyListAdapter) list.getAdapter();
		// emptied in place, as Tourist does when a city is picked
		adapter.clearData();
		adapter.notifyDataSetChanged();
		// After clearData the list shows the placeholder text, and clicking that reused row view
		// must start no activity.
		Host.row(list, R.id.text, "Please refine your search").performClick();
		assertEquals(null, Host.next(0));
	}

	@Test
	public void textBoxFiltersRowsByName() {
		open(new Intent().putExtra("what", "ho").putExtra("cid", 0).putExtra("locid", 1));
		List<String> all = shown(R.id.text);
		TextView box = (TextView) list.getRootView().findViewById(R.id.eml_acText);
		// Matching ignores case, so RESORT finds the two Lake Resort rows.
		box.setText("RESORT");
		assertEquals(List.of("Lake Resort 1", "Lake Resort 3"), shown(R.id.text));

		box.setText("");
		// Clearing the box brings back every row in the original order and keeps the progress
		// layout hidden.
		assertEquals(all, shown(R.id.text));
		assertEquals(android.view.View.GONE, list.getRootView().findViewById(R.id.eml_acProgressLayout).getVisibility());
	}
}
