/*
 * Tests of the HotDeals list screen in the two modes its "what" extra selects: shoppingmall lists
 * offers, and notification lists pushed messages. Each test starts from the kochi city installed
 * by Host.city. open creates the Activity and idles so the list can fill. rows then joins the
 * shown rows into one string, so a single assertEquals checks both their order and their count.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotDealsTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	ListView open(Intent hotdeals) {
		// Host.open creates, starts and resumes the Activity. The idle after it lets the list's
		// rows be filled before anyone reads them.
		ListView list = (ListView) Host.open(hotdeals).findViewById(R.id.hd_acListview);
		Host.idle(500);
		return list;
	}

	/**
	 * Reads only the child views the list has laid out, not the adapter's items. Rows "A" and "B"
	 * give "|A|B", and an empty list gives "".
	 */
	static String rows(ListView list) {
		String text = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			text += "|" + ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText();
		}
		return text;
	}

	@Test
	public void offersListTodaysDealsAndATapLogsItAndOpensTheOffer() {
		ListView list = open(new Intent(context, HotDeals.class).putExtra("what", "shoppingmall"));
		assertEquals("|Oberon Mall|Aluva Centre|Lulu Mall", rows(list));

		list.getChildAt(0).performClick();
		// Host.next(0) checks the started-activity queue once and returns null if nothing is
		// there, which makes the next line throw instead of failing an assertion.
		Intent offer = Host.next(0);
		assertEquals(OfferPage.class.getName(), offer.getComponent().getClassName());
		assertEquals("2", offer.getStringExtra("shoppingmallid"));
		assertEquals("Oberon Mall", offer.getStringExtra("offername"));
		DataBaseReader db = new DataBaseReader(context).open();
		// Tapping an offer writes a call-tracking row for company 1201 with whre 'off'.
		assertEquals("1", db.getQueryResult("select count(*) from juzt_appcalltracking where companyid=1201 and whre='off'", 1));
		db.close();
	}

	@Test
	public void cityFilterKeepsOnlyThatLocationsOffers() {
		ListView list = open(new Intent(context, HotDeals.class).putExtra("what", "shoppingmall"));
		((android.app.Activity) list.getContext()).findViewById(R.id.hd_cityfilter).performClick();
		Host.idle(300);
		ACCity cities = (ACCity) ShadowDialog.getLatestDialog();
		// Typing "alu" narrows the city dialog's list, and CompanyListsTest.row finds the row
		// reading "Aluva" among the rows now shown.
		cities.txtArea.setText("alu");
		CompanyListsTest.row(cities.list.getAdapter(), cities.list, "Aluva").performClick();
		Host.idle(500);
		assertEquals("|Aluva Centre", rows(list));
	}

	@Test
	public void withoutOffersUpdateOffersFetchesDealsAndImagesAndReloads() {
		DataBaseReader db = new DataBaseReader(context).openWrite();
		// With every deal inactive the list shows a single placeholder row, and tapping it offers
		// an update.
		db.executeSql("update juzt_deals_company set isactive=0");
		db.close();
		ListView list = open(new Intent(context, HotDeals.class).putExtra("what", "shoppingmall"));
		assertEquals("|Sorry...No Offers/Deals Available!", rows(list));

		list.getChildAt(0).performClick();
		CustomAlert dialog = (CustomAlert) ShadowDialog.getLatestDialog();
		assertEquals("Update Offers", dialog.title.getText().toString());
		dialog.positiveButton.performClick();
		// The positive button fetches deals and images from the stub server in the background; two
		// seconds of idling lets the fetch and the reload finish.
		Host.idle(2000);
		// The reloaded list has four rows, with Lulu Mall twice, so it is built from what the
		// server sent rather than from the three rows seen before.
		assertEquals("|Oberon Mall|Lulu Mall|Aluva Centre|Lulu Mall", rows(list));
		db.open();
		assertEquals("4", db.getQueryResult("select count(*) from juzt_deals_moreimages", 1));
		db.close();
	}

	@Test
	public void notificationsListTheHistoryAndATapShowsTheMessage() {
		// cid goes in as a double and locid as an int, the extra types the screen is opened with
		// here.
		ListView list = open(new Intent(context, HotDeals.class).putExtra("cid", 0.0).putExtra("locid", 0).putExtra("catname", "")
				.putExtra("what", "notification"));
		assertEquals("|Weekend rooms at Grand Hotel 1|Lunch buffet at Spice Route 1", rows(list));

		// The second row is the lunch-buffet message, and its text must reach NotifyNews
		// unchanged.
		list.getChildAt(1).performClick();
		Intent news = Host.next(0);
		assertEquals(NotifyNews.class.getName(), news.getComponent().getClassName());
		TextView text = (TextView) Host.open(news).findViewById(R.id.txtNews);
		assertEquals("Lunch buffet at Spice Route 1", text.getText().toString());
	}
}
