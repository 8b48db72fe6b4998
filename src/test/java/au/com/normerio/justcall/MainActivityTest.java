/*
 * Robolectric tests of the MainActivity home screen for two catalogue cities, kochi_db and
 * uae_db_demo. They cover tiles, the side menu, search modes, city choice by GPS, geocoder or IP
 * lookup, background uploads, push registration and the back key. The Places shadow replaces
 * Geocoder so a test decides which place a fix resolves to. home installs a city and start builds
 * the Activity and idles. Results are read from what the app started (opened, Host.next), the
 * latest dialog, toasts, or the stub server's record of requests.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gcm.GCMRegistrar;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Places.class)
public class MainActivityTest {

	/** The device's geocoder: the place named city, or none. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so it holds across every geocoder the app creates; device() resets it before
		 * each test.
		 */
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			List<Address> found = new ArrayList<Address>();
			// When city is null the lookup returns an empty list, which reads as no known place.
			if (city != null) {
				found.add(new Address(Locale.US));
				// The Address has only its sub-admin area set, so that field alone carries the
				// place name.
				found.get(0).setSubAdminArea(city);
			}
			return found;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Same preferences file that Host.city writes CurrentDB into; tests put MobileNo, email and
	 * aycList here before starting.
	 */
	SharedPreferences prefs = app.getSharedPreferences("chkCallUAE", 0);

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// received maps each request path to the bodies posted there and persists across tests, so
		// clearing it makes the counts below refer to this test only.
		StubServer.received.clear();
		Places.city = null;
	}

	MainActivity home(String dbname) throws Exception {
		Host.city(dbname);
		return start();
	}

	MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idle(300);
		return main;
	}

	static void await(BooleanSupplier done) {
		// Polls at most 100 times with about 50 ms of idling each, roughly five seconds, then
		// returns quietly; the assertion that follows is what reports a timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Host.idle(50);
		}
	}

	/** Lets the home screen's clock run ms milliseconds on. */
	static void later(long ms) {
		// idleFor moves the main looper's clock forward, so delayed posts such as the banner
		// rotation come due; Host.idle then gives background threads real time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Host.idle(1000);
	}

	/** Whatever the app asked Android to open next: its class name, else its data. */
	String opened() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// An intent with no component is an implicit one, such as a web link or mailto, so its
		// data is returned. getShortClassName gives names like ".EvEventsExhib". Both this and
		// Host.next consume the same started-activity queue.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
	}

	static void tap(MainActivity main, int id) {
		main.findViewById(id).performClick();
	}

	static void tile(MainActivity main, int position) {
		((GridView) main.findViewById(R.id.grid)).performItemClick(null, position, position);
	}

	/** Taps row n of the picker dialog's list once it has loaded. */
	static void pick(ListView list, int n) {
		await(() -> list.getAdapter() != null);
		// Builds a fresh row view and clicks it directly, so the row's own click listener does the
		// picking rather than the list's item click.
		list.getAdapter().getView(n, null, list).performClick();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeShowsTilesLogoAndRotatingBannersAndABannerOpensItsCompany() throws Exception {
		MainActivity main = home("kochi_db");
		GridView grid = (GridView) main.findViewById(R.id.grid);
		assertEquals(36, grid.getAdapter().getCount());
		// kochi shows 36 tiles, with "List Your Business" first.
		assertEquals("List Your Business", ((GridItems) grid.getAdapter().getItem(0)).name);
		assertEquals(View.VISIBLE, main.findViewById(R.id.s_btn_NEWSPAPER).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.s_btn_RTA).getVisibility());

		await(() -> main.topLogo.getDrawable() != null);
		// The city logo is cached on external storage. The second start must not fetch it again,
		// so the server sees exactly one logo request.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "listings.example/banners/logo_kochi_db.png").length() > 0);
		start();
		assertEquals(1, StubServer.received.get("/images/appslogo/logo_kochi_db.png").size());

		later(100);
		Object first = main.btnBanner.getTag();
		assertNotNull(main.btnBanner.getDrawable());
		// 100 ms shows a first banner. Another 4000 ms of the looper's clock must swap in a
		// different one, and both tags must be among the company ids 301 and 101.
		later(4000);
		Object second = main.btnBanner.getTag();
		assertNotEquals(first, second);
		assertTrue(Set.of(301, 101).containsAll(List.of(first, second)));
		tap(main, R.id.imgBanner);
		Intent company = Host.next(0);
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("ba", company.getStringExtra("what"));
		// The tap opens the banner currently shown, so its cid double equals the second tag.
		assertEquals((Integer) second, company.getDoubleExtra("cid", 0), 0);
	}

	@Test
	public void uaeHasThreeMoreTilesEachWithItsIconAndRtaMenuItems() throws Exception {
		MainActivity main = home("uae_db_demo");
		GridView grid = (GridView) main.findViewById(R.id.grid);
		Set<Integer> icons = new HashSet<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			icons.add(((GridItems) grid.getAdapter().getItem(i)).icon);
		}
		assertEquals(39, grid.getAdapter().getCount());
		// 39 distinct icons for 39 tiles means no two tiles share an icon.
		assertEquals(39, icons.size());
		assertEquals(View.GONE, main.findViewById(R.id.s_btn_NEWSPAPER).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.s_btn_ABOUT).getVisibility());
		// The RTA link comes from the settings fetched from the server in the background, so the
		// test waits for it before tapping the RTA item.
		await(() -> String.valueOf(SettingsMenu.settings.get("RTA")).contains("uae."));
		tap(main, R.id.s_btn_RTA);
		assertEquals("http://uae.directory.example/bus", opened());
		tap(main, R.id.s_btn_RTAFine);
		assertEquals("http://uae.directory.example/fines", opened());

		// Positions 36 to 38 are the three tiles only the UAE catalogue has.
		tile(main, 36);
		assertEquals("http://www.dubaicityofgold.com", opened());
		tile(main, 37);
		assertEquals("malabar", ((ACKeywordsNew) dialog()).what);
		tile(main, 38);
		assertTrue(opened().startsWith("mailto:info@uae.directory.example?subject=Feedback for Dubai"));
		// The public-services list follows the current city, so the test waits until the city
		// label reads Kochi before opening it.
		await(() -> main.cmbCity.getText().toString().equals("Kochi"));
		tile(main, 13);
		AutoCompleteAreaNew publicServices = (AutoCompleteAreaNew) dialog();
		assertEquals("public", publicServices.what);
		pick(publicServices.list, 0);
		Intent list = Host.next(0);
		assertEquals(EmergencyList.class.getName(), list.getComponent().getClassName());
		assertEquals("em", list.getStringExtra("what"));
		// The same tile gives cid 4.0 here but 3.0 under kochi_db.
		assertEquals(4.0, list.getDoubleExtra("cid", 0), 0);
	}

	@Test
	public void tilesAndSearchModesOpenTheirScreens() throws Exception {
		MainActivity main = home("kochi_db");
		await(() -> main.cmbCity.getText().toString().equals("Kochi"));
		Host.idle(500);
		tile(main, 0);
		Intent add = Host.next(0);
		assertEquals(AddYourCompany.class.getName(), add.getComponent().getClassName());
		// locid 1 is Kochi, the city on the label; Aluva's is 2 in the city-button test.
		assertEquals(1, add.getIntExtra("locid", 0));
		tile(main, 1);
		assertEquals("restaurant", ((ACKeywordsNew) dialog()).what);
		tile(main, 32);
		assertEquals(".EvEventsExhib", opened());
		tile(main, 33);
		assertEquals("shoppingmall", Host.next(0).getStringExtra("what"));
		await(() -> String.valueOf(SettingsMenu.settings.get("CINEMA")).contains("kochi."));
		tile(main, 34);
		assertEquals("http://kochi.directory.example/cinema", opened());
		tile(main, 35);
		assertEquals("cr", Host.next(0).getStringExtra("what"));
		tile(main, 13);
		AutoCompleteAreaNew emergency = (AutoCompleteAreaNew) dialog();
		assertEquals("emergency", emergency.what);
		pick(emergency.list, 0);
		Intent ambulance = Host.next(0);
		assertEquals("em", ambulance.getStringExtra("what"));
		assertEquals(3.0, ambulance.getDoubleExtra("cid", 0), 0);
		assertEquals(1, ambulance.getIntExtra("locid", 0));

		// Each search radio changes both the hint and what tapping the search field opens: the
		// emergency picker, the tourist list directly ("tp"), entertainment keywords ("en"), or
		// plain keywords with an empty what.
		tap(main, R.id.radioEmergency);
		assertEquals("Search Emergency", main.txtKeywords.getHint().toString());
		tap(main, R.id.txtKeywords);
		assertEquals("emergency", ((AutoCompleteAreaNew) dialog()).what);
		tap(main, R.id.radioTourist);
		assertEquals("Search Tourist Places", main.txtKeywords.getHint().toString());
		tap(main, R.id.txtKeywords);
		assertEquals("tp", Host.next(0).getStringExtra("what"));
		tap(main, R.id.radioEntertainment);
		assertEquals("Search Entertainment or Hangouts", main.txtKeywords.getHint().toString());
		tap(main, R.id.txtKeywords);
		assertEquals("en", ((ACKeywordsNew) dialog()).what);
		tap(main, R.id.radioKeyword);
		assertEquals("Search Keyword or Company", main.txtKeywords.getHint().toString());
		tap(main, R.id.txtKeywords);
		assertEquals("", ((ACKeywordsNew) dialog()).what);
	}

	@Test
	public void offlineTheOnlineOnlyItemsNeedInternet() throws Exception {
		Host.city("kochi_db");
		// A null active network makes the app see itself as offline. The pending company in
		// aycList would be uploaded on an online start, so the last check proves nothing was
		// posted.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		prefs.edit().putString("aycList", "[{\"cname\":\"Spice Corner\"}]").commit();
		MainActivity main = start();
		tile(main, 34);
		assertEquals("Needs Internet Connection!", ShadowToast.getTextOfLatestToast());
		tile(main, 35);
		// Each online-only tile shows its own toast instead of opening anything, so there are two
		// toasts and no started Activity.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(opened());
		tap(main, R.id.s_UpdateNow);
		assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		// Offline, the back key asks plainly to exit; online it offers "Update & Exit?", as in the
		// back-key test below.
		assertEquals("Exit Alert", ((CustomAlert) dialog()).title.getText().toString());
		Host.idle(1000);
		assertNull(StubServer.received.get("/calltrack.php"));
	}

	@Test
	public void cityButtonPicksOneOfSeveralCities() throws Exception {
		MainActivity main = home("kochi_db");
		await(() -> main.cmbCity.getText().toString().equals("Kochi"));
		tap(main, R.id.cmbCity);
		ACCity cities = (ACCity) dialog();
		// Row 2 of the city list is Aluva. Picking it closes the dialog, sets the label, and makes
		// the later tourist search carry locid 2.
		pick(cities.list, 2);
		assertEquals("Aluva", main.cmbCity.getText().toString());
		assertFalse(cities.isShowing());
		tap(main, R.id.radioTourist);
		tap(main, R.id.txtKeywords);
		assertEquals(2, Host.next(0).getIntExtra("locid", 0));
	}

	@Test
	public void withOneCityTheCityButtonPicksAnArea() throws Exception {
		Host.city("kochi_db");
		// Deleting location 2 leaves a single city, so the city button opens an area picker
		// instead of the city list. The /json wait covers the IP lookup that sets the city first.
		new DataBaseReader(app).openWrite().executeSql("delete from juzt_location where id=2");
		MainActivity main = start();
		await(() -> StubServer.received.containsKey("/json"));
		Host.idle(500);
		assertTrue(main.cmbCity.isClickable());
		tap(main, R.id.cmbCity);
		pick(((AutoCompleteAreaNew) dialog()).list, 1);
		assertEquals("Edappally", main.cmbCity.getText().toString());
		tap(main, R.id.txtKeywords);
		// Picking Edappally sets area 1 while the location stays 1, and the keyword dialog
		// receives both.
		assertEquals(1, ((ACKeywordsNew) dialog()).areaid);
		assertEquals(1, ((ACKeywordsNew) dialog()).locid);
	}

	@Test
	public void sideMenuOpensItsItems() throws Exception {
		MainActivity main = home("kochi_db");
		// The settings button opens the side menu, whose items are checked in the order they
		// appear.
		tap(main, R.id.settings);
		assertTrue(main.findViewById(R.id.s_btnChangeCity).isShown());
		tap(main, R.id.s_btnChangeCity);
		assertEquals(".AppsListActivity", opened());
		tap(main, R.id.s_UpdateNow);
		assertEquals("Update Data", ((CustomAlert) dialog()).title.getText().toString());
		tap(main, R.id.s_AddCompany);
		assertEquals(".AddYourCompany", opened());
		tap(main, R.id.s_btn_NOTIFICATION);
		assertEquals("notification", Host.next(0).getStringExtra("what"));
		tap(main, R.id.s_btn_SHARETHISAPP);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share item starts a chooser wrapping an intent whose text is the tellAbout string.
		assertEquals(main.getString(R.string.tellAbout), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		tap(main, R.id.s_btn_LIKEUS);
		assertEquals("https://web.facebook.com/examplepage/", opened());
		await(() -> String.valueOf(SettingsMenu.settings.get("NEWSPAPER")).contains("kochi."));
		tap(main, R.id.s_btn_NEWSPAPER);
		assertEquals("http://kochi.directory.example/news", opened());
		tap(main, R.id.s_btn_AIRLINE);
		assertEquals("http://kochi.directory.example/flights", opened());
		tap(main, R.id.s_btn_ABOUT);
		assertEquals("http://kochi.directory.example/about", opened());
		tap(main, R.id.s_btn_FEEDBACK);
		assertTrue(opened().startsWith("mailto:info@kochi.directory.example?subject=Feedback for Kochi"));
		tap(main, R.id.s_TradeEnquiry);
		assertTrue(opened().startsWith("mailto:info@kochi.directory.example?subject=Trade Enquiry for Kochi"));
		tap(main, R.id.s_Developer);
		assertEquals("http://www.directory-app.example", opened());
	}

	@Test
	public void gpsPlaceSetsTheCityAndShowsItsMessage() throws Exception {
		Places.city = "Aluva";
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.1);
		fix.setLongitude(76.35);
		// The permissions granted plus the last known GPS fix let the app geocode on start. Places
		// then turns that fix into Aluva.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = home("uae_db_demo");
		await(() -> main.cmbCity.getText().toString().equals("Aluva"));
		assertEquals("Aluva", main.cmbCity.getText().toString());
		// A place found from GPS means the IP lookup at /json is never requested.
		assertNull(StubServer.received.get("/json"));
		main.GetMyLocation();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Offers/Discounts Available @ Aluva--Tap on Notification!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAKnownGpsPlaceTheIpLookupSetsTheCity() throws Exception {
		MainActivity gpsless = home("uae_db_demo");
		await(() -> gpsless.cmbCity.getText().toString().equals("Kochi"));
		assertEquals("Kochi", gpsless.cmbCity.getText().toString());

		Places.city = "Paris";
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// This fix has no coordinates set, and Paris is not a catalogue city. The app falls back
		// to the IP lookup and shows Kochi again, giving two /json requests in all, one per start.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		MainActivity paris = start();
		await(() -> paris.cmbCity.getText().toString().equals("Kochi"));
		assertEquals("Kochi", paris.cmbCity.getText().toString());
		assertEquals(2, StubServer.received.get("/json").size());
	}

	@Test
	public void theLocationThreadEndsWithTheHome() throws Exception {
		Host.city("kochi_db");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// The location thread is picked out as the GetMyLocation thread that was not running
		// before setup, so threads left over from earlier tests are ignored.
		Thread location = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("GetMyLocation") && !before.contains(t)).findFirst().get();
		assertTrue(Host.until(() -> location.getState() == Thread.State.WAITING, 5000));
		home.pause().stop().destroy();
		// Tearing the Activity down must end the thread it left waiting; otherwise the thread
		// outlives the home screen.
		assertTrue(Host.until(() -> !location.isAlive(), 5000));
	}

	@Test
	public void startUploadsTheCallLogAndPendingCompanyAndClearsThem() throws Exception {
		Host.city("kochi_db");
		// One pending call for company 301 with whre "co" gives the start something to upload.
		new DataBaseReader(app).openWrite().SaveCall(301, "0484 2400001", "", "co");
		prefs.edit().putString("MobileNo", "9847012345").putString("aycList", "[{\"cname\":\"Spice Corner\",\"areaid\":1,\"categoryid\":360}]").commit();
		start();
		await(() -> !prefs.contains("aycList"));
		List<String> posts = StubServer.received.get("/calltrack.php");
		// Start makes two posts, one for the call log and one for the mobile number plus pending
		// company. Each field is URL-encoded JSON, so %5B%7B%22 decodes to the text [{".
		assertEquals(2, posts.size());
		String both = String.join("\n", posts);
		assertTrue(both, both.contains("data=%5B%7B%22companyid%22%3A301%2C%22mobileno%22%3A%220484+2400001%22"));
		assertTrue(both, both.contains("mobile1=%5B%7B%22mobile%22%3A%229847012345%22%7D%5D"));
		assertTrue(both, both.contains("ayc=%5B%7B%22cname%22%3A%22Spice+Corner%22"));
		// The call log is emptied once the server accepts the upload, which happens after aycList
		// is cleared, so it needs its own wait.
		await(() -> "0".equals(new DataBaseReader(app).open().getQueryResult("select count(*) from juzt_appcalltracking", 1)));
		assertEquals("0", new DataBaseReader(app).open().getQueryResult("select count(*) from juzt_appcalltracking", 1));
	}

	@Test
	public void pushRegistrationIsPostedToTheCityServerAndToasted() throws Exception {
		Host.city("kochi_db");
		prefs.edit().putString("MobileNo", "9847012345").putString("email", "user@example.com").commit();
		start();
		// The registration service intent the start sent. The test takes its registration_id and
		// hands the same intent to GCMIntentService as the registration reply.
		Intent registration = shadowOf(app).getNextStartedService();
		String regId = registration.getStringExtra("registration_id");
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		await(() -> "New Message: Your device is registered with the server".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("New Message: Your device is registered with the server", ShadowToast.getTextOfLatestToast());
		// name carries MobileNo, and the @ of the email is form-encoded as %40.
		String posted = "register=1&regId=" + regId + "&name=9847012345&email=user%40example.com";
		assertTrue(StubServer.received.get("/web-service.php").contains(posted));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		start();
		// A second start brings the total to four posts, and the same registration body shows up
		// exactly twice, so registration is posted again even though the device is already
		// registered.
		await(() -> StubServer.received.get("/web-service.php").size() == 4);
		assertEquals(2, StubServer.received.get("/web-service.php").stream().filter(posted::equals).count());
	}

	@Test
	public void backClosesTheMenuThenAsksUpdateAndExit() throws Exception {
		MainActivity main = home("kochi_db");
		tap(main, R.id.settings);
		// The first back press only closes the open side menu and shows no dialog; the second one
		// asks about exiting.
		main.onBackPressed();
		assertFalse(main.findViewById(R.id.s_btnChangeCity).isShown());
		assertNull(dialog());
		main.onBackPressed();
		CustomAlert prompt = (CustomAlert) dialog();
		assertEquals("Update & Exit?", prompt.title.getText().toString());
		assertEquals("You are Online,shall i update & exit..?", prompt.message.getText().toString());
		assertTrue(prompt.chkExitWithoutUpdate.isShown());
		assertFalse(prompt.chkExitWithoutUpdate.isChecked());
		// The negative button dismisses the prompt and leaves the home screen running.
		prompt.negativeButton.performClick();
		assertFalse(prompt.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutACityTheHomeOpensTheCityChooser() {
		// Without Host.city there is no current city, so the home opens the city chooser and
		// finishes itself.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AppsListActivity.class.getName(), Host.next(0).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
