/*
 * Exercises the tourist places list, the place details screen and their background loads against
 * the kochi_db data. The h2000dp qualifier gives every test a tall screen, and kochi() selects the
 * city before each test. The list test follows a row, the search and hotels buttons, and a city
 * change. The details test checks the downloaded photo, the call, map and share actions, and
 * paging between places. Two more tests either block AsyncTask's serial executor, to pick a city
 * before the first load, or remove the network, to page offline; both check that the banner
 * Runnable r leaves its handler on destroy.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TouristTest {

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	@Test
	public void touristPlacesWithCityPickerSearchAndHotels() {
		Tourist screen = Robolectric.buildActivity(Tourist.class, new Intent().putExtra("cityid", 1).putExtra("cityname", "Kochi"))
				.setup().get();
		Host.idle(1500);
		ListView list = (ListView) screen.findViewById(R.id.tp_list);
		// City 1 has two places, in this order.
		assertEquals(List.of("Fort Kochi Beach", "Mattancherry Palace"), Host.shown(list, R.id.text));
		Host.row(list, R.id.text, "Fort Kochi Beach").performClick();
		Intent details = Host.next(500);
		assertEquals(TouristDetails.class.getName(), details.getComponent().getClassName());
		// The details intent carries the place id as a double, 1.0, and the city as the int locid
		// 1.
		assertEquals(List.of("tp", 1.0, 1), List.of(details.getStringExtra("what"), details.getDoubleExtra("cid", 0), details.getIntExtra("locid", 0)));

		screen.findViewById(R.id.tp_btnSearch).performClick();
		Intent places = Host.next(500);
		// Search starts a screen with what "tp" for the same city.
		assertEquals(List.of("tp", 1), List.of(places.getStringExtra("what"), places.getIntExtra("locid", 0)));
		screen.findViewById(R.id.tp_btnLoadHotels).performClick();
		Intent hotels = Host.next(500);
		assertEquals(EmergencyList.class.getName(), hotels.getComponent().getClassName());
		assertEquals(List.of("ho", 1), List.of(hotels.getStringExtra("what"), hotels.getIntExtra("locid", 0)));

		// The city box opens a dialog list; picking Aluva reloads this list with that city's
		// places.
		screen.findViewById(R.id.tp_cmbCity).performClick();
		Host.idle(1000);
		Host.row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.new_acListview), R.id.textAutoCompleteListItem, "Aluva").performClick();
		Host.idle(1000);
		assertEquals(List.of("Aluva Manappuram"), Host.shown(list, R.id.text));
		// The next started intent after the pick carries the new city id, 2.
		assertEquals(2, Host.next(500).getIntExtra("locid", 0));
	}

	@Test
	public void placeDetailsWithDownloadedPhotoCallMapShareAndNext() {
		TouristDetails screen = Robolectric.buildActivity(TouristDetails.class,
				new Intent().putExtra("what", "tp").putExtra("cid", 1.0).putExtra("locid", 1)).setup().get();
		Host.idle(1500);
		assertEquals(List.of("Fort Kochi Beach", "Beach Road, Fort Kochi", "tourism@kochi.directory.example"),
				List.of(text(screen, R.id.tpd_genetitle), text(screen, R.id.tpd_description), text(screen, R.id.tpd_email)));
		// The photo is requested from the server's tourist_pics path and saved into the tourist
		// folder before it is shown.
		assertTrue(StubServer.received.containsKey("/images/tourist_pics/tour1.png"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "listings.example/tourist/tour1.png").length() > 0);
		assertTrue(((ImageView) screen.findViewById(R.id.tpd_photo)).getDrawable() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.tpd_progress).getVisibility());

		screen.findViewById(R.id.tpd_callButton).performClick();
		Intent call = Host.next(500);
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		// Here cid is a string extra, "1.0", which is the double id written as text.
		assertEquals(List.of("tp", "1.0", "0484 2215001"), List.of(call.getStringExtra("what"), call.getStringExtra("cid"), call.getStringExtra("phonenumber")));
		screen.findViewById(R.id.tpd_mapButton).performClick();
		// The map intent's data names the place's coordinates and its name as the destination.
		assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?daddr=9.964,76.237&q=Fort Kochi Beach"));
		screen.findViewById(R.id.tpd_tellButton).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Fort Kochi Beach\n0484 2215001\ntourism@kochi.directory.example\n"));

		// Next moves to the second and last place and hides itself; a call from there sends cid
		// 2.0, and Previous returns to the first place.
		screen.findViewById(R.id.tpd_nextButton).performClick();
		Host.idle(1000);
		assertEquals("Mattancherry Palace", text(screen, R.id.tpd_genetitle));
		assertEquals(View.GONE, screen.findViewById(R.id.tpd_nextButton).getVisibility());
		screen.findViewById(R.id.tpd_callButton).performClick();
		assertEquals("2.0", Host.next(500).getStringExtra("cid"));
		screen.findViewById(R.id.tpd_previousButton).performClick();
		assertEquals("Fort Kochi Beach", text(screen, R.id.tpd_genetitle));
	}

	@Test
	public void cityPickedBeforeTheFirstLoadShowsItsPlacesAndRotationEndsWithTheScreen() {
		CompletableFuture<Void> held = new CompletableFuture<Void>();
		// Blocks AsyncTask's serial executor, so the first load is still queued when the city is
		// picked.
		AsyncTask.SERIAL_EXECUTOR.execute(held::join);
		ActivityController<Tourist> tourist = Robolectric.buildActivity(Tourist.class,
				new Intent().putExtra("cityid", 1).putExtra("cityname", "Kochi")).setup();
		Tourist screen = tourist.get();
		screen.findViewById(R.id.tp_cmbCity).performClick();
		held.complete(null);
		// Called directly with id 2 and the name Aluva, as a row in the picker would be;
		// afterwards only Aluva's place may show.
		screen.onCityClick(2, "Aluva");
		Host.idle(1000);
		assertEquals(List.of("Aluva Manappuram"), Host.shown((ListView) screen.findViewById(R.id.tp_list), R.id.text));
		Handler banners = screen.btnBanner.getHandler();
		tourist.destroy();
		assertFalse(banners.hasCallbacks(screen.r));
	}

	@Test
	public void offlineNextToAPlaceWithoutPhotoClearsTheLastAndRotationEndsWithTheScreen() throws Exception {
		File photos = new File(Environment.getExternalStorageDirectory(), "listings.example/tourist");
		photos.mkdirs();
		// The first place's photo is copied in and the network is removed, so its picture can only
		// come from the cached file; Files.copy fails if tour1.png already exists.
		Files.copy(Paths.get("stubs/data/img/tour1.png"), new File(photos, "tour1.png").toPath());
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<TouristDetails> details = Robolectric.buildActivity(TouristDetails.class,
				new Intent().putExtra("what", "tp").putExtra("cid", 1.0).putExtra("locid", 1)).setup();
		TouristDetails screen = details.get();
		Host.idle(1000);
		assertTrue(screen.tpImage.getDrawable() != null);
		// The second place has no cached photo and there is no network, so its image must be empty
		// and the progress view hidden.
		screen.findViewById(R.id.tpd_nextButton).performClick();
		assertEquals("Mattancherry Palace", text(screen, R.id.tpd_genetitle));
		assertEquals(null, screen.tpImage.getDrawable());
		assertEquals(View.GONE, screen.tpd_progress.getVisibility());
		Handler banners = screen.btnBanner.getHandler();
		details.destroy();
		assertFalse(banners.hasCallbacks(screen.r));
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
