/*
 * Tests of the MakeCall dialog and of UploadCallTrack. MakeCall takes a company id,
 * comma-separated numbers and a name; it logs the call when it opens, shows a radio button for
 * each number, and dials the chosen one with country and city prefixes. upload points the kochi
 * city's call-track URL at a stub path and runs UploadCallTrack. It waits for the serial AsyncTask
 * queue to drain, then returns the last body posted to that path. log reads the call-tracking
 * table to check what was kept.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MakeCallTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The kochi entry Host.city returns. upload changes its call-track URL and writes it back as
	 * the current city.
	 */
	AppList kochi;

	@Before
	public void kochi() throws Exception {
		kochi = Host.city("kochi_db");
	}

	String log() {
		// Each row reads "companyid|mobileno|whre" and rows are joined with commas. group_concat
		// over an empty table yields NULL, so log returns null once every call is cleared.
		return new DataBaseReader(context).open().getQueryResult("select group_concat(companyid||'|'||mobileno||'|'||whre) from juzt_appcalltracking", 0);
	}

	@Test
	public void dialsTheChosenNumberWithTheCityPrefixesAndLogsTheCall() {
		Activity call = Host.open(new Intent(context, MakeCall.class).putExtra("what", "co").putExtra("cid", "101.0")
				.putExtra("phonenumber", "0484 2300101,9847100101,2400001").putExtra("name", "Federal Bank 1"));
		// The call is logged as soon as the dialog opens, before any number is chosen.
		assertEquals("101|0484 2300101,9847100101,2400001|co", log());

		RadioGroup numbers = (RadioGroup) call.findViewById(R.id.radiobuttons);
		// A leading 0 becomes +91, so "0484 2300101" dials "+91484 2300101" and "9847100101" dials
		// "+919847100101". "2400001" has no area code, so it gets the city's +91484 prefix.
		String[] dialled = { "tel:+91484 2300101", "tel:+919847100101", "tel:+914842400001" };
		for (int i = 0; i < dialled.length; i++) {
			numbers.getChildAt(i).performClick();
			call.findViewById(R.id.positiveButton).performClick();
			Intent dial = shadowOf(call).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL + " " + dialled[i], dial.getAction() + " " + dial.getDataString());
		}
		call.findViewById(R.id.negativeButton).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void aClosedDialogNoLongerListensToCallState() {
		ActivityController<MakeCall> call = Robolectric.buildActivity(MakeCall.class, new Intent(context, MakeCall.class).putExtra("what", "co")
				.putExtra("cid", "101").putExtra("phonenumber", "0484 2300101").putExtra("name", "Federal Bank 1")).setup();
		call.get().findViewById(R.id.negativeButton).performClick();
		call.pause().stop().destroy();
		// phoneStateRegistrations is the telephony shadow's private map of call-state listeners.
		// Emptiness after destroy means MakeCall unregistered its listener.
		Map<?, ?> listening = ReflectionHelpers.getField(shadowOf(context.getSystemService(TelephonyManager.class)), "phoneStateRegistrations");
		assertTrue(listening.isEmpty());
	}

	/** What happens while an upload waits for its reply. */
	Runnable meanwhile = () -> {};

	/** Uploads the call log to url as MainActivity does when online; returns what the server received. */
	String upload(String url) throws InterruptedException {
		kochi.setcalltrackupload(url);
		// The upload is checked at url's path, and the city saved in CurrentDB carries that url.
		context.getSharedPreferences("chkCallUAE", 0).edit().putString("CurrentDB", new Gson().toJson(kochi)).commit();
		new UploadCallTrack(Robolectric.buildActivity(Activity.class).get());
		CountDownLatch uploaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after the
		// upload queued ahead of it. The 20-second wait's result is ignored.
		AsyncTask.SERIAL_EXECUTOR.execute(uploaded::countDown);
		uploaded.await(20, TimeUnit.SECONDS);
		meanwhile.run();
		// Idling lets the upload's result run on the main looper; that is where the log is cleared
		// or kept.
		Host.idle(100);
		// getPath drops the query string, so "...calltrack.php?what=BrandCategory" is looked up
		// under "/calltrack.php".
		List<String> posts = StubServer.received.get(java.net.URI.create(url).getPath());
		return posts.get(posts.size() - 1);
	}

	@Test
	public void uploadClearsTheCallLogOnlyWhenTheServerSaysOk() throws InterruptedException {
		new DataBaseReader(context).openWrite().SaveCall(101, "0484 2300101", "", "co");
		assertTrue(upload("http://kochi.directory.example/initcall.php").contains("%220484+2300101%22"));
		assertEquals("101|0484 2300101|co", log());

		assertTrue(upload("http://kochi.directory.example/calltrack.php").contains("%220484+2300101%22"));
		assertEquals(null, log());
	}

	@Test
	public void uploadKeepsTheCallsTheServerDidNotTake() throws InterruptedException {
		new DataBaseReader(context).openWrite().SaveCall(101, "0484 2300101", "", "co");
		// a reply other than ok that holds its letters (the brand Nokia)
		upload("http://kochi.directory.example/calltrack.php?what=BrandCategory");
		assertEquals("101|0484 2300101|co", log());

		// Call 102 is saved after the upload has sent only call 101.
		meanwhile = () -> new DataBaseReader(context).openWrite().SaveCall(102, "0484 2300102", "", "co");
		assertTrue(upload("http://kochi.directory.example/calltrack.php").contains("%220484+2300101%22"));
		// Only 102 is left, so a successful upload removes the calls it sent, not every row in the
		// table.
		assertEquals("102|0484 2300102|co", log());
	}
}
