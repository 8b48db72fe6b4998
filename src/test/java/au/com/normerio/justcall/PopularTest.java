/*
 * Checks the Popular and Entertain screens against the kochi_db and uae_db_demo city data. Each of
 * Popular's category buttons opens an ACKeywordsNew dialog whose what field names a group. Its
 * arrow buttons open lists whose rows start CategoryListNew or CompanyDetails, and its
 * entertainment button starts Entertain for the same city. Entertain lists the entertainment
 * categories and starts CategoryListNew for the one picked. Two tests check that the banner
 * rotation Runnable r leaves its Handler when the activity is destroyed; one of them also blocks
 * AsyncTask's serial executor so that a city pick comes before the first load.
 */
package au.com.normerio.justcall;

import static au.com.normerio.justcall.CompanyListsTest.assertExtras;
import static au.com.normerio.justcall.CompanyListsTest.names;
import static au.com.normerio.justcall.CompanyListsTest.pick;
import static au.com.normerio.justcall.CompanyListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The popular categories and entertainment screens, started by the host. */
@RunWith(RobolectricTestRunner.class)
public class PopularTest {

	@Test
	public void popularRowsOpenTheirGroupAndEntertainment() throws Exception {
		Host.city("kochi_db");
		// setup() takes the activity through create, start and resume, so its rows can be clicked
		// straight away.
		Popular screen = Robolectric.buildActivity(Popular.class, new Intent().putExtra("cityid", 1)).setup().get();
		// With kochi_db both of these rows are hidden; the demo-city test below expects Malabar to
		// be visible.
		assertEquals(View.GONE, screen.findViewById(R.id.layoutMalabar).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.layoutProperty).getVisibility());
		// rows and groups are parallel arrays: each index pairs a button with the group its dialog
		// must carry.
		int[] rows = { R.id.btnBank, R.id.btnDoctor, R.id.btnEducation, R.id.btnElectronics, R.id.btnFitness, R.id.btnFlower,
				R.id.btnHotels, R.id.btnKids, R.id.btnRestaurant, R.id.btnShopping, R.id.btnTavel };
		String[] groups = { "bank", "doctor", "education", "electronics", "fitness", "flower", "hotels", "kids", "restaurant",
				"shopping", "travel" };
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(rows[i]).performClick();
			// Each click opens a new dialog, so the latest one is the one this button just opened.
			assertEquals(groups[i], ((ACKeywordsNew) ShadowDialog.getLatestDialog()).what);
		}

		// pick yields the adapter of the list behind the restaurant arrow; its first row reads
		// Cafes.
		ListAdapter restaurants = pick(screen, R.id.btnRestaurantArrow);
		assertEquals("Cafes", CompanyListsTest.text(restaurants.getView(0, null, new FrameLayout(screen))));
		row(restaurants, new FrameLayout(screen), "Restaurants").performClick();
		// The category id arrives as a double, 360.0, and locid carries the city id 1 taken from
		// the cityid extra.
		assertExtras(Host.next(500), CategoryListNew.class, "what", "ca", "cid", 360.0, "locid", 1, "catname", "Restaurants");

		// Category 4, named Aluva Clubs, and a service row for it are written before Entertain
		// opens; the list checked below must still hold only the three city-1 names.
		DataBaseReader db = new DataBaseReader(screen).openWrite();
		db.executeSql("insert into juzt_entertainment_category values(4,'Aluva Clubs',4)");
		db.executeSql("insert into juzt_entertainment_services values(9001,2,4,1201,0,4,0)");
		db.close();
		screen.findViewById(R.id.btnEntertainImg).performClick();
		Intent entertain = Host.next(500);
		assertExtras(entertain, Entertain.class, "cityid", 1);
		Entertain en = (Entertain) Host.open(entertain);
		Host.idle(500);
		// The intent carries only cityid, yet the city box must show the city's name.
		assertEquals("Kochi", ((TextView) en.findViewById(R.id.en_cmbCity)).getText().toString());
		assertEquals(List.of("Hotel Bars", "Leisure Resorts", "Lounges"), names(en.list));
	}

	@Test
	public void malabarRowOnlyOnTheDemoCityOpensTheCompany() throws Exception {
		Host.city("uae_db_demo");
		Popular screen = Robolectric.buildActivity(Popular.class, new Intent().putExtra("cityid", 1)).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutMalabar).getVisibility());
		row(pick(screen, R.id.btnMalabar), new FrameLayout(screen), "Malabar Gold 3").performClick();
		assertExtras(Host.next(500), CompanyDetails.class, "what", "co", "cid", 1203.0, "locid", 0);
	}

	@Test
	public void entertainListsCategoriesAndOpensThePickedOne() throws Exception {
		Host.city("kochi_db");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Entertain.class).putExtra("cityid", 1)
				.putExtra("cityname", "Kochi");
		Entertain screen = Robolectric.buildActivity(Entertain.class, intent).setup().get();
		Host.idle(500);
		assertEquals(List.of("Hotel Bars", "Leisure Resorts", "Lounges"), names(screen.list));
		// A row click sends what "en" with the category id as a double, here 2.0 for Lounges.
		row(screen.list.getAdapter(), screen.list, "Lounges").performClick();
		assertExtras(Host.next(500), CategoryListNew.class, "what", "en", "cid", 2.0, "locid", 1, "catname", "Lounges");

		// The keywords box offers the same categories in a popup; picking Hotel Bars sends cid
		// 3.0.
		row(pick(screen, R.id.en_txtKeywords), new FrameLayout(screen), "Hotel Bars").performClick();
		assertExtras(Host.next(500), CategoryListNew.class, "what", "en", "cid", 3.0, "catname", "Hotel Bars");
	}

	@Test
	public void bannerRotationEndsWithThePopularScreen() throws Exception {
		Host.city("kochi_db");
		ActivityController<Popular> popular = Robolectric.buildActivity(Popular.class, new Intent().putExtra("cityid", 1)).setup();
		// The handler is read through the banner view while the activity is alive, so it can be
		// checked after destroy.
		Handler banners = popular.get().btnBanner.getHandler();
		assertTrue(banners.hasCallbacks(popular.get().r));
		popular.destroy();
		// After destroy no pending run of r stays on the handler.
		assertFalse(banners.hasCallbacks(popular.get().r));
	}

	@Test
	public void entertainCityPickedBeforeTheFirstLoadKeepsOneListAndOneRotation() throws Exception {
		Host.city("kochi_db");
		// A task that blocks on held is queued on AsyncTask's serial executor, so the screen's own
		// load queues behind it until held completes.
		CompletableFuture<Void> held = new CompletableFuture<Void>();
		AsyncTask.SERIAL_EXECUTOR.execute(held::join);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Entertain.class).putExtra("cityid", 1)
				.putExtra("cityname", "Kochi");
		ActivityController<Entertain> controller = Robolectric.buildActivity(Entertain.class, intent).setup();
		Entertain screen = controller.get();
		Handler banners = screen.btnBanner.getHandler();
		// The rotation Runnable in place before the city pick.
		Runnable first = screen.r;
		screen.findViewById(R.id.en_cmbCity).performClick();
		held.complete(null);
		// Picks city 2 while the first load may still be pending; the list must then hold the same
		// three categories, once each.
		screen.onCityClick(2, "Aluva");
		Host.idle(500);
		assertEquals(List.of("Hotel Bars", "Leisure Resorts", "Lounges"), names(screen.list));
		// The earlier Runnable has left the handler, so only one rotation is running.
		assertFalse(banners.hasCallbacks(first));
		controller.destroy();
		assertFalse(banners.hasCallbacks(screen.r));
	}
}
