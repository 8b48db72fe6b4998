/*
 * Robolectric tests of the listing form reached from the first home tile. The tests fill the
 * form's pickers and fields, submit it, and check the alert text, the queue saved in preferences,
 * the form the stub server received and the local tracking row. Each test starts on the Kochi city
 * with a saved mobile number. Listings waiting to upload are kept as a JSON array under aycList,
 * so an empty aycList means every queued listing was accepted.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddYourCompanyTest {

	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = context.getSharedPreferences("chkCallUAE", 0);

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
		// Clearing the stub server's record keeps forms posted by earlier tests out of the checks.
		// The saved number is what the form should prefill.
		StubServer.received.clear();
		prefs.edit().putString("MobileNo", "9847000001").commit();
	}

	AddYourCompany open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.grid);
		// Grid position 0 is the tile that opens the form; the assertion below checks that the
		// screen started is the form.
		grid.performItemClick(null, 0, 0);
		Intent form = Host.next(1000);
		assertEquals(AddYourCompany.class.getName(), form.getComponent().getClassName());
		return (AddYourCompany) Host.open(form);
	}

	void pick(AddYourCompany ayc, int field, String row) {
		ayc.findViewById(field).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.new_acListview);
		// The picker list fills in the background, so the helper waits up to 10 s for an adapter
		// before scanning the rows.
		assertTrue(Host.until(() -> list.getAdapter() != null, 10000));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textAutoCompleteListItem)).getText().toString().equals(row)) {
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		// Rows are matched on their whole text; if no row matches, the test fails with the wanted
		// row as the message.
		throw new AssertionError(row);
	}

	String send(AddYourCompany ayc, String name, String phone) {
		((EditText) ayc.findViewById(R.id.ayc_Name)).setText(name);
		((EditText) ayc.findViewById(R.id.ayc_PhoneNumber)).setText(phone);
		ayc.findViewById(R.id.ayc_positiveButton).performClick();
		// Every outcome, error or success, ends in an alert, so its message is the one result the
		// tests compare.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void sendUploadsTheListingAndThanks() {
		AddYourCompany ayc = open();
		assertEquals("9847000001", ((EditText) ayc.findViewById(R.id.ayc_Mobile)).getText().toString());
		pick(ayc, R.id.ayc_AreaPincode, "Kaloor,Kochi");
		pick(ayc, R.id.ayc_Category, "Restaurants");
		assertEquals("Kaloor,Kochi", ((EditText) ayc.findViewById(R.id.ayc_AreaPincode)).getText().toString());
		assertEquals("Restaurants", ((EditText) ayc.findViewById(R.id.ayc_Category)).getText().toString());

		assertEquals("Thanks for your interest. Our Executive will get in touch with you soon!", send(ayc, "Curry Leaf", "04842555111"));
		// The upload runs in the background, and the queue becoming empty is the sign that it
		// finished and was accepted.
		assertTrue(Host.until(() -> prefs.getString("aycList", "").isEmpty(), 20000));
		String posted = StubServer.received.get("/calltrack.php").toString();
		// The listing travels as URL-encoded JSON inside the form, so %22areaid%22%3A%222%22 is
		// "areaid":"2". That is the id behind the picked area, and 360 is the id behind the picked
		// category.
		assertTrue(posted, posted.contains("Curry+Leaf") && posted.contains("%22areaid%22%3A%222%22") && posted.contains("%22categoryid%22%3A%22360%22"));
		// The local tracking table gains exactly one prosp row keyed by the listing's phone
		// number.
		assertEquals("1", new DataBaseReader(context).open().getQueryResult("select count(*) from juzt_appcalltracking where whre='prosp' and mobileno='04842555111'", 1));
	}

	@Test
	public void sendRefusesABlankNameAndBadNumbers() {
		AddYourCompany ayc = open();
		assertEquals("Please provide Name", send(ayc, " ", "04842555111"));
		assertEquals("Please prodive valid Phone Number", send(ayc, "Curry Leaf", "+971 50 123"));
		((EditText) ayc.findViewById(R.id.ayc_Mobile)).setText("12345");
		assertEquals("Please prodive valid Mobile Number", send(ayc, "Curry Leaf", "04842555111"));
		// None of the rejected sends leaves anything in the queue.
		assertEquals("", prefs.getString("aycList", ""));
	}

	@Test
	public void offlineSendKeepsTheListingForTheNextStart() {
		AddYourCompany ayc = open();
		// Clearing the active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(send(ayc, "Curry Leaf", "04842555111").startsWith("Your data has been saved and NOT SENT as you are Offline!"));
		assertTrue(prefs.getString("aycList", "").contains("Curry Leaf"));
		// Reopening the form restores the unsent listing from the queue.
		assertEquals("Curry Leaf", ((EditText) open().findViewById(R.id.ayc_Name)).getText().toString());
	}

	@Test
	public void keptListingsGoUpAtTheNextOnlineStart() {
		// The queue is seeded by hand, which shows that starting the home screen is enough to
		// upload it.
		prefs.edit().putString("aycList", "[{\"cname\":\"Curry Leaf\",\"mobile\":\"9847000001\",\"areaid\":2,\"categoryid\":360}]").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Host.until(() -> prefs.getString("aycList", "").isEmpty(), 20000));
		assertTrue(StubServer.received.get("/calltrack.php").toString().contains("Curry+Leaf"));
	}

	@Test
	public void listingsStayQueuedWhenTheReplyIsNotOk() throws Exception {
		AppList kochi = new Gson().fromJson(prefs.getString("CurrentDB", ""), AppList.class);
		// a reply other than ok that holds its letters (the brand Nokia)
		kochi.setcalltrackupload("http://kochi.directory.example/calltrack.php?what=BrandCategory");
		String queued = "[{\"cname\":\"Curry Leaf\",\"mobile\":\"9847000001\",\"areaid\":2,\"categoryid\":360}]";
		prefs.edit().putString("CurrentDB", new Gson().toJson(kochi)).putString("aycList", queued).commit();
		new UploadAYC(Robolectric.buildActivity(Activity.class).get());
		CountDownLatch uploaded = new CountDownLatch(1);
		// The countdown is queued behind the upload on the same serial executor, so the latch
		// opens only after the upload task has run.
		AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
		assertTrue(uploaded.await(20, TimeUnit.SECONDS));
		Host.idle(100);
		assertTrue(StubServer.received.get("/calltrack.php").toString().contains("Curry+Leaf"));
		// The queue is left exactly as it was when the server's reply is not ok.
		assertEquals(queued, prefs.getString("aycList", ""));
	}
}
