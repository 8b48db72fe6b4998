/*
 * Robolectric tests of choosing, downloading, switching and deleting city directories against a
 * local stub server. Each test mounts external storage, starts the stub, and drives
 * AppsListActivity, DownloadDatabase and DbChange as a user would. Three stores of state are
 * checked: the CurrentDB and DBList JSON in preferences, the isdownloaded and isdefault flags in
 * the alldb.sqlite catalogue, and each city's own SQLite file. The helpers poll with Host.idle for
 * screens, dialogs and posts because the app does its work in AsyncTasks.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Choose, download, switch and delete a city directory. */
@RunWith(RobolectricTestRunner.class)
public class CityDirectoryTest {

	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = context.getSharedPreferences("chkCallUAE", 0);

	@Before
	public void server() throws Exception {
		// Mounted storage lets the image test below look for files under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer.start();
		StubServer.received.clear();
	}

	@Test
	public void chooserGroupsTheCatalogueByCountryWithTheDevicesCountryOpen() {
		AppsListActivity chooser = chooser();
		ExpandableListView list = chooser.findViewById(R.id.expandableList);
		// text renders a view tree as bracketed strings. Only the first group, the device's
		// country, is expanded, so its cities and their Download buttons appear while the second
		// group shows only its name.
		assertEquals(" [India] [Kochi] [Download] [Trivandrum] [Download] [United Arab Emirates]", text(list));
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		assertTrue(StubServer.received.containsKey("/web-service-apps.php"));

		((SearchView) chooser.findViewById(R.id.search)).setQuery("dubai", false);
		Host.idle(200);
		assertEquals(" [United Arab Emirates] [Dubai] [Download]", text(list));

		// A second chooser shows the banner loaded the first time, and tapping it starts a view
		// Intent carrying the vendor link.
		AppsListActivity again = chooser();
		ImageView banner = again.findViewById(R.id.imgBanner);
		assertNotNull(banner.getDrawable());
		banner.performClick();
		assertEquals("http://www.appvendor.example", shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void pickingACityMakesItCurrentAndOpensTheDownload() {
		Intent download = pick("Trivandrum");
		assertEquals(DownloadDatabase.class.getName(), download.getComponent().getClassName());
		// Picking writes the city to both the current entry and the downloaded list, and sets both
		// catalogue flags on row 2, before any data has been fetched.
		assertTrue(prefs.getString("CurrentDB", "").contains("\"dbname\":\"tvm_db\""));
		assertTrue(prefs.getString("DBList", "").contains("\"dbname\":\"tvm_db\""));
		assertEquals("1 1", catalogue("select isdownloaded||' '||isdefault from juzt_applications where id=2"));
	}

	@Test
	public void firstDownloadUnzipsTheCityAsksTheNumberOnceAndOpensHome() throws Exception {
		// The first download asks before fetching anything; the idle pause gives the prompt time
		// to appear.
		DownloadDatabase download = (DownloadDatabase) Host.open(pick("Kochi"));
		Host.idle(1500);
		CustomAlert prompt = (CustomAlert) ShadowDialog.getLatestDialog();
		assertEquals("Please download the data to access the App!", prompt.message.getText().toString());
		prompt.positiveButton.performClick();

		// Home opens only after the zip from the stub has been unpacked into kochi_db.sqlite. The
		// date key is written as part of the same download.
		assertEquals(MainActivity.class.getName(), Host.next(10000).getComponent().getClassName());
		SQLiteDatabase city = SQLiteDatabase.openDatabase(context.getDatabasePath("kochi_db.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertTrue(city.rawQuery("select * from juzt_companies_company", null).getCount() > 0);
		city.close();
		assertFalse(prefs.getString("KochiDATE", "").isEmpty());

		// The number dialog is found once its continue button is wired; continue posts the number
		// to calltrack.php.
		GetMobileNumber number = mobileNumberDialog();
		number.txtMobile.setText("0400111222");
		number.btnContinue.performClick();
		// mobile1 carries a URL-encoded JSON array holding one object with a mobile field.
		assertTrue(posted("/calltrack.php").contains("mobile1=%5B%7B%22mobile%22%3A%220400111222%22%7D%5D"));
		assertEquals("0400111222", prefs.getString("MobileNo", ""));
		Host.idle(1000);
		// After the number is sent, the download screen finishes itself.
		assertTrue(download.isFinishing());
	}

	@Test
	public void emptyMobileNumberIsRefusedAndBackWithANumberSendsIt() {
		Host.open(pick("Kochi"));
		Host.idle(1500);
		((CustomAlert) ShadowDialog.getLatestDialog()).positiveButton.performClick();
		GetMobileNumber number = mobileNumberDialog();

		// Back with an empty field is refused with a toast, keeps the dialog open and posts
		// nothing.
		number.onBackPressed();
		assertEquals("Please Provide Your Mobile Number", ShadowToast.getTextOfLatestToast());
		assertTrue(number.isShowing());
		assertNull(StubServer.received.get("/calltrack.php"));

		number.txtMobile.setText("0400111222");
		number.onBackPressed();
		// Back with a number sends a plain mobile field, unlike continue, which sends the mobile1
		// JSON.
		assertTrue(posted("/calltrack.php").startsWith("mobile=0400111222&"));
	}

	@Test
	public void unexpiredDateGoesStraightHomeAndAnExpiredOneOffersNewData() throws Exception {
		AppList kochi = Host.city("kochi_db");
		// ISNEW marks the city as already set up, and a date still in the future sends the
		// download screen straight home with no prompt.
		prefs.edit().putString("ISNEW", "yes").putString("KochiDATE", "2999-01-01").commit();
		Host.open(new Intent(context, DownloadDatabase.class));
		assertEquals(MainActivity.class.getName(), Host.next(2000).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		// A past date makes the screen offer fresh data; declining keeps the old database file and
		// still goes home.
		prefs.edit().putString("KochiDATE", "2000-01-01").commit();
		Host.open(new Intent(context, DownloadDatabase.class));
		Host.idle(1500);
		CustomAlert prompt = (CustomAlert) ShadowDialog.getLatestDialog();
		assertEquals("New Optimized Clean Data Available! Press [Continue] to download...", prompt.message.getText().toString());
		prompt.negativeButton.performClick();
		assertEquals(MainActivity.class.getName(), Host.next(1000).getComponent().getClassName());
		assertTrue(context.getDatabasePath(kochi.getdbname() + ".sqlite").exists());
	}

	@Test
	public void searchTypedWhileTheListLoadsFiltersItOnceLoaded() throws Exception {
		// A blocking job at the head of the serial executor holds back the list load, so the query
		// below is typed before any rows exist.
		CountDownLatch loading = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				loading.await();
			} catch (InterruptedException e) {
			}
		});
		AppsListActivity chooser = (AppsListActivity) Host.open(new Intent(context, AppsListActivity.class).putExtra("downloadmore", 1));
		((SearchView) chooser.findViewById(R.id.search)).setQuery("dubai", false);
		// Releasing the latch lets the load run, and the filter typed earlier must then apply to
		// the rows that arrive.
		loading.countDown();
		ExpandableListView list = chooser.findViewById(R.id.expandableList);
		assertTrue(Host.until(() -> list.getChildCount() > 0, 5000));
		assertEquals(" [United Arab Emirates] [Dubai] [Download]", text(list));
	}

	@Test
	public void downloadWithoutALengthIsUnzippedAndOpensHome() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", x -> {
			// A length of 0 makes the JDK server send the body chunked with no Content-Length
			// header, so the app must unzip without knowing the size in advance.
			x.sendResponseHeaders(200, 0);
			try (OutputStream out = x.getResponseBody()) {
				Files.copy(StubServer.tmp.resolve("kochi_db.zip"), out);
			}
		});
		chunked.start();
		AppList kochi = Host.city("kochi_db");
		// The current city is pointed at this server's zip on whatever free port was bound.
		kochi.setdbloc("http://127.0.0.1:" + chunked.getAddress().getPort() + "/kochi_db.zip");
		prefs.edit().putString("CurrentDB", new Gson().toJson(kochi)).putString("ISNEW", "yes").commit();
		Host.open(new Intent(context, DownloadDatabase.class));
		Host.idle(1500);
		((CustomAlert) ShadowDialog.getLatestDialog()).positiveButton.performClick();
		Intent home = Host.next(10000);
		chunked.stop(0);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void failedImageDownloadsKeepTheSavedLogoAndLeaveNoEmptyFile() throws Exception {
		AppList kochi = Host.city("kochi_db");
		// A host under the reserved example domain does not resolve, so every image fetch fails.
		kochi.setweb("images-down.example");
		prefs.edit().putString("CurrentDB", new Gson().toJson(kochi)).putString("ISNEW", "yes").putString("KochiDATE", "2999-01-01").commit();
		File brand = new File(Environment.getExternalStorageDirectory(), "listings.example/brands/brand1.png");
		brand.getParentFile().mkdirs();
		// A three-byte brand file is saved first, so its length shows whether a failed fetch
		// overwrote it.
		Files.write(brand.toPath(), new byte[] { 1, 2, 3 });
		Host.open(new Intent(context, DownloadDatabase.class));
		// Waiting on a latch queued behind the screen's tasks on the serial executor lets those
		// downloads finish before the files are checked.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		assertEquals(3, brand.length());
		// A failed photo fetch leaves no file, so a later run tries again instead of reusing an
		// empty one.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "listings.example/tourist/tour1.png").exists());
	}

	@Test
	public void downloadedTabSwitchesToAnotherCityAndDeletesOne() throws Exception {
		twoCitiesDownloaded();
		AppsListActivity chooser = (AppsListActivity) Host.open(new Intent(context, AppsListActivity.class));
		// With cities downloaded the chooser shows its Downloaded tab. The tab lists only Kochi
		// because Trivandrum is the current city.
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.layoutDownloaded).getVisibility());
		GridView grid = chooser.findViewById(R.id.grid);
		assertEquals(" [Kochi] [Select]", text(grid));
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.imageView1)).getDrawable());

		// Selecting Kochi makes it current, and the screen this opens goes straight home because
		// Kochi's date lies in the future.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(prefs.getString("CurrentDB", "").contains("\"dbname\":\"kochi_db\""));
		Host.open(Host.next(1000));
		assertEquals(MainActivity.class.getName(), Host.next(2000).getComponent().getClassName());

		chooser = (AppsListActivity) Host.open(new Intent(context, AppsListActivity.class));
		grid = chooser.findViewById(R.id.grid);
		assertEquals(" [Trivandrum] [Select]", text(grid));
		// A long press asks before deleting. Confirming removes the file, the DBList entry and
		// both catalogue flags, then reopens the chooser.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		((CustomAlert) ShadowDialog.getLatestDialog()).positiveButton.performClick();
		assertEquals("Trivandrum Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(context.getDatabasePath("tvm_db.sqlite").exists());
		assertFalse(prefs.getString("DBList", "").contains("tvm_db"));
		assertEquals("0 0", catalogue("select isdownloaded||' '||isdefault from juzt_applications where id=2"));
		assertEquals(AppsListActivity.class.getName(), Host.next(1000).getComponent().getClassName());
	}

	@Test
	public void dbChangeGridSwitchesDeletesAndOpensTheChooser() throws Exception {
		twoCitiesDownloaded();
		DbChange change = (DbChange) Host.open(new Intent(context, DbChange.class));
		GridView grid = change.findViewById(R.id.grid);
		// Position 0 is the More tile and position 1 is the other downloaded city; the current
		// city is not listed.
		assertEquals(" [More] [Select] [Kochi] [Select]", text(grid));

		// Select makes the city current and passes through DownloadDatabase rather than going
		// straight home.
		grid.getChildAt(1).findViewById(R.id.btnSelectDB).performClick();
		assertTrue(prefs.getString("CurrentDB", "").contains("\"dbname\":\"kochi_db\""));
		assertEquals(DownloadDatabase.class.getName(), Host.next(1000).getComponent().getClassName());

		change = (DbChange) Host.open(new Intent(context, DbChange.class));
		grid = change.findViewById(R.id.grid);
		// Tapping the More tile opens the chooser.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(AppsListActivity.class.getName(), Host.next(1000).getComponent().getClassName());
		// Kochi is now current, so position 1 holds Trivandrum, and deleting it from here returns
		// to DbChange rather than the chooser.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		((CustomAlert) ShadowDialog.getLatestDialog()).positiveButton.performClick();
		assertEquals("Trivandrum Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getString("DBList", "").contains("tvm_db"));
		assertEquals(DbChange.class.getName(), Host.next(1000).getComponent().getClassName());
	}

	/** The chooser as WelcomeActivity and DbChange open it, on its Download more tab. */
	AppsListActivity chooser() {
		// The idle pause gives the catalogue time to load from the stub before rows are read.
		AppsListActivity chooser = (AppsListActivity) Host.open(new Intent(context, AppsListActivity.class).putExtra("downloadmore", 1));
		Host.idle(1500);
		return chooser;
	}

	/** Taps a city's Download button in the chooser; returns the screen it opens. */
	Intent pick(String city) {
		ExpandableListView list = chooser().findViewById(R.id.expandableList);
		// Only rows currently shown are scanned, so the city must be in an expanded group, and
		// every row with that name is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = row.findViewById(R.id.textview1);
			if (name != null && name.getText().toString().equals(city)) {
				row.findViewById(R.id.btnSelectDB).performClick();
			}
		}
		return Host.next(1000);
	}

	/** Kochi and Trivandrum downloaded with their data in place, Trivandrum current. */
	void twoCitiesDownloaded() throws Exception {
		Host.city("tvm_db");
		Host.city("kochi_db");
		// These keys are set before picking so that each pick counts as already set up; the order
		// of the picks leaves Trivandrum current.
		prefs.edit().putString("ISNEW", "yes").putString("KochiDATE", "2999-01-01").commit();
		pick("Kochi");
		pick("Trivandrum");
	}

	GetMobileNumber mobileNumberDialog() {
		// Polls for up to 10 s and returns only a number dialog whose continue button already has
		// a listener.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Host.idle(50)) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof GetMobileNumber && ((GetMobileNumber) dialog).btnContinue.hasOnClickListeners()) {
					return (GetMobileNumber) dialog;
				}
			}
		}
		throw new AssertionError("no mobile number dialog");
	}

	static String posted(String path) {
		// Waits up to 10 s for the path; if it never arrives, get returns null and the call on it
		// fails the test.
		for (long end = System.currentTimeMillis() + 10000; !StubServer.received.containsKey(path) && System.currentTimeMillis() < end;) {
			Host.idle(50);
		}
		return StubServer.received.get(path).get(0);
	}

	String catalogue(String sql) {
		return new DataBaseReader(context, "alldb.sqlite").open().getQueryResult(sql, 0);
	}

	static String text(View view) {
		StringBuilder text = new StringBuilder();
		// Start.collect appends each text found in the tree as " [text]", which gives the strings
		// compared above.
		Start.collect(view, text);
		return text.toString();
	}
}
