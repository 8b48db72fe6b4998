/*
 * Robolectric tests for EvEventsExhib and EventDetails over the Kochi data. The events screen
 * lists events and exhibitions together, with a tab grid that narrows the list to one kind, a day
 * grid plus a date picker that narrows it to one day, and a banner. Clicking a row records the
 * click in juzt_appcalltracking and opens EventDetails. EventDetails shows one event's fields,
 * starts call, map and share intents, checks for a network before the map, and shows a sorry
 * message for an unknown id. One test holds AsyncTask's serial executor with latches so that a tab
 * switch lands while an earlier load is still pending.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	/** EvEventsExhib as MainActivity's Events & Exhibition tile opens it, its first list loaded. */
	static EvEventsExhib events() {
		// Built with an empty intent, as the home tile starts it; the short idle lets the first
		// list load before a test reads it.
		EvEventsExhib ev = Robolectric.buildActivity(EvEventsExhib.class, new Intent()).setup().get();
		Host.idle(500);
		return ev;
	}

	static List<String> titles(EvEventsExhib ev) {
		ListView list = (ListView) ev.findViewById(R.id.ev_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built through the adapter's getView, not read from the ListView's children,
			// so every row counts whether or not it fits on screen.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.evr_title)).getText().toString());
		}
		return titles;
	}

	static void tap(GridView grid, int position) {
		// performItemClick fires the grid's item listener for that position, and the idle lets the
		// reload that follows finish.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Host.idle(500);
	}

	@Test
	public void listsActiveEventsEarliestFirstAndOpensOne() {
		EvEventsExhib ev = events();
		List<String> titles = titles(ev);
		assertEquals(List.of("Book Fair", "Kochi Music Fest"), titles.subList(0, 2));
		// The mixed list holds five rows; the subList checks only the first two.
		assertEquals(5, titles.size());

		ListView list = (ListView) ev.findViewById(R.id.ev_list);
		list.getAdapter().getView(1, null, list).performClick();
		Intent details = Host.next(0);
		assertEquals(EventDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("cid", 0));
		assertEquals("Events", details.getStringExtra("what"));
		// The click is logged as company 301, with the event title in the mobileno column and the
		// kind ev.
		assertEquals("301 Kochi Music Fest ev", new DataBaseReader(context).open().getQueryResult(
				"select companyid||' '||mobileno||' '||whre from juzt_appcalltracking", 0));
		// the first list holds both kinds; an exhibition there opens as one
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("Exhibitions", Host.next(0).getStringExtra("what"));
		// The newest tracking row, by rowid, records the exhibition click as ex.
		assertEquals("ex", new DataBaseReader(context).open().getQueryResult("select whre from juzt_appcalltracking order by rowid desc", 0));

		ev.findViewById(R.id.homebut).performClick();
		Intent home = Host.next(0);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Home goes back to MainActivity with CLEAR_TOP set; the mask ignores any other flags.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ev.findViewById(R.id.ev_settings).performClick();
		assertEquals(Settings.class.getName(), Host.next(0).getComponent().getClassName());
		// Back on the list screen finishes the activity.
		ev.onBackPressed();
		assertTrue(ev.isFinishing());
	}

	@Test
	public void tabsNarrowTheListToEventsOrExhibitions() {
		EvEventsExhib ev = events();
		GridView tabs = (GridView) ev.findViewById(R.id.grid);
		tap(tabs, 1);
		// Tab 1 holds exhibitions only; its second row opens cid 5 and is logged as ex.
		assertEquals(List.of("Book Fair", "Auto Expo"), titles(ev));
		ListView list = (ListView) ev.findViewById(R.id.ev_list);
		list.getAdapter().getView(1, null, list).performClick();
		Intent details = Host.next(0);
		assertEquals(5, details.getIntExtra("cid", 0));
		assertEquals("Exhibitions", details.getStringExtra("what"));
		assertEquals("ex", new DataBaseReader(context).open().getQueryResult("select whre from juzt_appcalltracking", 0));

		tap(tabs, 0);
		// Tab 0 holds events only, without the exhibitions of the mixed list.
		assertEquals(List.of("Kochi Music Fest", "Food Carnival", "Flower Show"), titles(ev));
	}

	static void await(CountDownLatch latch) {
		try {
			// An interrupt only ends the wait, and the test carries on from whatever state it
			// reached.
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void aTabTappedWhileAnotherLoadRunsShowsItsOwnRows() throws Exception {
		EvEventsExhib ev = events();
		GridView tabs = (GridView) ev.findViewById(R.id.grid);
		// go holds back the exhibitions load, read signals that its background step has run, and
		// resume keeps the executor blocked after it.
		CountDownLatch go = new CountDownLatch(1), read = new CountDownLatch(1), resume = new CountDownLatch(1);
		// the tasks' background steps wait their turn until the latches let them run
		AsyncTask.SERIAL_EXECUTOR.execute(() -> await(go));
		try {
			tabs.performItemClick(tabs.getChildAt(1), 1, 0);
			// the list is scrolled while the exhibitions are read
			ListView list = (ListView) ev.findViewById(R.id.ev_list);
			list.scrollListBy(100);
			// Nothing is shown while the held load is pending, even after scrolling.
			assertEquals(List.of(), Host.shown(list, R.id.evr_title));
			// Queued behind the exhibitions load on the serial executor, this task signals once
			// that load's background step is done and then blocks, so the events load from the
			// next tap cannot start until resume opens.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> { read.countDown(); await(resume); });
			go.countDown();
			read.await();
			// the exhibitions are read, and the events tab is tapped before they are shown
			tabs.performItemClick(tabs.getChildAt(0), 0, 0);
			// Runs what the finished exhibitions load posted to the main thread after the events
			// tab is already picked; the final check shows that those rows do not replace the
			// events rows.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// later tests' tasks run on the same executor
			go.countDown();
			resume.countDown();
		}
		// Waits up to 3000 for the events load, released in finally, to show its three rows.
		Host.until(() -> titles(ev).size() == 3, 3000);
		assertEquals(List.of("Kochi Music Fest", "Food Carnival", "Flower Show"), titles(ev));
	}

	@Test
	public void aDayOfTheWeekNarrowsTheListToThatDay() {
		EvEventsExhib ev = events();
		// Calendar numbers days from 1 for Sunday to 7, so subtracting 1 gives a 0-based column;
		// for example Wednesday, 4, becomes 3.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// two days away within this week: Kochi Music Fest runs then, the three-day Food Carnival does not
		GridView days = (GridView) ev.findViewById(R.id.griddate);
		// Going back two days when that stays within the week, and forward two otherwise, keeps
		// the column within 0..6; for example Monday, column 1, taps column 3.
		tap(days, today >= 2 ? today - 2 : today + 2);
		List<String> titles = titles(ev);
		assertTrue(titles.toString(), titles.contains("Kochi Music Fest") && !titles.contains("Food Carnival")
				&& !titles.contains("Book Fair"));

		// Column 7 lies past the seven days and opens a date picker instead.
		tap(days, 7);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 6);
		// A date six days ahead is set and confirmed with the positive button, and only Flower
		// Show matches it.
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(500);
		assertEquals(List.of("Flower Show"), titles(ev));
	}

	static void assertOpensCompany301(Intent company) {
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("ba", company.getStringExtra("what"));
		assertEquals(301.0, company.getDoubleExtra("cid", 0), 0);
	}

	@Test
	public void bannersOpenTheirCompany() throws Exception {
		// The banner file is copied into external storage before either screen opens.
		File banners = new File(Environment.getExternalStorageDirectory(), "listings.example/banners");
		banners.mkdirs();
		Files.copy(Paths.get("stubs/data/img/ban1big.png"), new File(banners, "ban1big.png").toPath());
		EvEventsExhib ev = events();
		// Lets 200 ms of posted main-thread work run before the banner is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ev.findViewById(R.id.ev_imgBanner).performClick();
		// Both banners lead to company 301 under the kind ba.
		assertOpensCompany301(Host.next(0));

		EventDetails details = details(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		details.findViewById(R.id.ed_imgBanner).performClick();
		assertOpensCompany301(Host.next(0));
	}

	static EventDetails details(int cid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetails.class).putExtra("what", "Events").putExtra("cid", cid);
		// EventDetails is opened directly with an int cid and the Events kind.
		return (EventDetails) Host.open(intent);
	}

	static String text(EventDetails details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void eventDetailsShowTheEventAndCallMapAndShareIt() {
		EventDetails details = details(1);
		// The expected date line is read from the same row in the same format, so it matches
		// whatever dates the data holds.
		String dates = new DataBaseReader(context).open().getQueryResult("select date(datefrom)||' to '||date(dateto) from juzt_events where eventid=1", 0);
		assertEquals(List.of("Events", "Kochi Music Fest", dates, "Marine Drive", "6pm - 10pm", "Rs 200", "0484 2400001"),
				List.of(text(details, R.id.ed_genetitle), text(details, R.id.ed_companyName), text(details, R.id.ed_eventdate),
						text(details, R.id.ed_location), text(details, R.id.ed_timings), text(details, R.id.ed_entryfee),
						text(details, R.id.ed_contact)));

		details.findViewById(R.id.ed_callButton).performClick();
		Intent call = Host.next(0);
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		assertEquals("0484 2400001", call.getStringExtra("phonenumber"));
		assertEquals("Kochi Music Fest", call.getStringExtra("name"));
		// MakeCall gets the string 301, the event's company id, not the event id 1.
		assertEquals("301", call.getStringExtra("cid"));

		details.findViewById(R.id.ed_mapButton).performClick();
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map opens as a view intent that carries the event's coordinates and title.
		assertEquals("http://maps.google.com/maps?daddr=9.977,76.277&q=Kochi Music Fest", map.getDataString());

		details.findViewById(R.id.ed_tellButton).performClick();
		// Sharing starts a chooser; its EXTRA_INTENT is the send intent, whose text starts with
		// two blank lines followed by the title, phone, location and dates.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\nKochi Music Fest\n0484 2400001\nMarine Drive\n" + dates));

		// Without a network, the map button shows a toast and starts nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		details.findViewById(R.id.ed_mapButton).performClick();
		assertEquals("You need to be Online to view the Map!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		details.findViewById(R.id.ed_settings).performClick();
		// The settings button shows a panel inside the screen; the first back hides it without
		// finishing the activity.
		assertTrue(details.findViewById(R.id.s_btnChangeCity).isShown());
		details.onBackPressed();
		assertFalse(details.findViewById(R.id.s_btnChangeCity).isShown() || details.isFinishing());
		details.findViewById(R.id.homebut).performClick();
		assertEquals(MainActivity.class.getName(), Host.next(0).getComponent().getClassName());
		// With the panel closed, back finishes the activity.
		details.onBackPressed();
		assertTrue(details.isFinishing());
	}

	@Test
	public void unknownEventSaysSorry() {
		// An id with no row in the data puts the fallback message in the name and date fields.
		EventDetails details = details(99);
		assertEquals("Sorry!", text(details, R.id.ed_companyName));
		assertEquals("Unable to fetch the data\n\nPlease UPDATE the App from Settings Menu on Top!", text(details, R.id.ed_eventdate));
	}
}
