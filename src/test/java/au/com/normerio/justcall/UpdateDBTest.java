/*
 * Checks the database update against the kochi_db data and the local server, reached four ways.
 * These are Settings opened from AddYourCompany, Settings with the server stopped or the network
 * off, pull to refresh on MainActivity, and update-and-exit from a back press on MainActivity.
 * Before each test the city is reset and the server's request record is cleared. Tests that run an
 * update wait up to 60000 for the screen to finish or the refresh to stop, then read tables
 * through query(). The chkCallUAE preferences hold the city's last update date under KochiupdDate;
 * a completed update sets it to today.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDBTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * Preferences named chkCallUAE, opened with mode 0, where the update date is kept.
	 */
	SharedPreferences prefs = context.getSharedPreferences("chkCallUAE", 0);
	/**
	 * Today's date in the yyyy-MM-dd form that KochiupdDate is compared against.
	 */
	String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
		StubServer.received.clear();
	}

	/**
	 * Runs the SQL and returns column 0 of its result as text, opening and closing a reader on
	 * each call.
	 */
	String query(String sql) {
		DataBaseReader db = new DataBaseReader(context).open();
		String result = db.getQueryResult(sql, 0);
		db.close();
		return result;
	}

	@Test
	public void settingsBringsInTheServersChanges() {
		AddYourCompany screen = Robolectric.buildActivity(AddYourCompany.class).setup().get();
		screen.findViewById(R.id.settings).performClick();
		Settings settings = (Settings) Host.open(Host.next(1000));
		// The progress dialog is already up while the update is still running.
		assertEquals("Updating Database!", shadowOf(settings.progressDialog).getTitle());

		// Settings finishes itself once the update has ended.
		assertTrue(Host.until(settings::isFinishing, 60000));
		assertFalse(settings.progressDialog.isShowing());
		// Rows that are new on the server, category 2001 and company 1701, and a changed value,
		// company 101's phone, must all be in the local tables.
		assertEquals("Bakeries", query("select catname from juzt_companies_category where id=2001"));
		assertEquals("Sweet Bakes 1", query("select name from juzt_companies_company where id=1701"));
		DataBaseReader db = new DataBaseReader(context).open();
		// The new company must also come back as the first result of AllCompanyValues4CL for
		// category 2001.
		assertEquals("Sweet Bakes 1", db.AllCompanyValues4CL(1, 0, 2001).get(0).getCompanyName());
		db.close();
		assertEquals("0484 2999101", query("select phone from juzt_companies_company where id=101"));
		assertEquals("Bakery Expo", query("select title from juzt_events where eventid=6 and active=1"));
		// No active event titled Food Carnival remains after the update.
		assertEquals("0", query("select count(*) from juzt_events where title='Food Carnival' and active=1"));
		assertEquals("Coast Guard Kochi", query("select name from juzt_emergency_services where id=9"));
		assertEquals("2", query("select count(*) from juzt_entertainment_services where catid=4"));
		// A banner image is downloaded along with the data.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "listings.example/banners/ban4big.png").length() > 0);
		assertEquals(today, prefs.getString("KochiupdDate", ""));
	}

	@Test
	public void anUpdateWhoseFeedsAllFailLeavesTheActiveEventsAndDeals() {
		// Active events and active deals are read as one "events deals" string, for example "3 2",
		// so both are compared at once.
		String active = query("select (select count(*) from juzt_events where active=1)||' '||(select count(*) from juzt_deals_company where isactive=1)");
		// With the server stopped every request fails, and the update must still finish without
		// changing either count.
		StubServer.stop();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertTrue(Host.until(settings::isFinishing, 60000));
		assertEquals(active, query("select (select count(*) from juzt_events where active=1)||' '||(select count(*) from juzt_deals_company where isactive=1)"));
		// The starting counts must be non-zero, or the equality above would prove nothing.
		assertFalse(active.startsWith("0 ") || active.endsWith(" 0"));
	}

	@Test
	public void settingsOfflineAsksForInternet() {
		// With no active network, Settings shows the toast and never requests update.php.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Settings.class).setup();
		assertEquals("Please Connect Your Device to Internet!", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.received.containsKey("/update.php"));
	}

	@Test
	public void pullToRefreshUpdatesAndReloadsTheHomeScreen() {
		// The emergency and popular tables are emptied so that the data read after the refresh can
		// only come from the update.
		DataBaseReader db = new DataBaseReader(context).openWrite();
		db.executeSql("delete from juzt_emergency_services");
		db.executeSql("delete from juzt_emergency_category");
		db.executeSql("delete from juzt_popular");
		db.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
		swipe.setRefreshing(true);
		// The refresh listener is read from SwipeRefreshLayout's private mListener field and
		// called directly, standing in for the gesture; the dialog it raises is then confirmed.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		((CustomAlert) ShadowDialog.getLatestDialog()).positiveButton.performClick();

		// The refresh indicator turning off marks the end of the update; the home screen must
		// still be open with no progress dialog showing.
		assertTrue(Host.until(() -> !swipe.isRefreshing(), 60000));
		assertFalse(main.isFinishing() || main.progressDialog.isShowing());
		assertEquals("Coast Guard", query("select catname from juzt_emergency_category where id=6"));
	}

	@Test
	public void updateAndExitAsksForChangesSinceTheLastUpdateAndCloses() {
		// An earlier stored date, so the request must ask for the changes made since that date.
		prefs.edit().putString("KochiupdDate", "2020-01-01").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		CustomAlert exit = (CustomAlert) ShadowDialog.getLatestDialog();
		assertEquals("You are Online,shall i update & exit..?", exit.message.getText().toString());
		exit.positiveButton.performClick();

		assertTrue(Host.until(main::isFinishing, 60000));
		// Every update.php request must carry the stored date as updDate, and afterwards the
		// stored date becomes today.
		assertTrue(StubServer.received.get("/update.php").stream().allMatch(q -> q.contains("updDate=2020-01-01")));
		assertEquals(today, prefs.getString("KochiupdDate", ""));
	}
}
