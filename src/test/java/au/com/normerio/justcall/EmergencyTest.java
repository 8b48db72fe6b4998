/*
 * Robolectric tests for the Emergency screen over the Kochi data, opened with a city id, a city
 * name and a 'what' of emergency or public. The list mixes upper-case category headers with their
 * services. Tapping a header opens EmergencyList for that category, a service with a company opens
 * CompanyDetails, and a plain service starts MakeCall. The public-services test also switches city
 * through the picker dialog, checks that the banner Runnable held in the field r is replaced and
 * not doubled, and opens the category search for the new city.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EmergencyTest {

	Emergency screen;
	ListView list;

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	/** Started by the host, as nothing in the app starts it, with the extras it reads. */
	void open(String what) {
		// The tall screen qualifier and the idle let every header and service row load and lay out
		// before the list is read.
		screen = Robolectric.buildActivity(Emergency.class,
				new Intent().putExtra("cityid", 1).putExtra("cityname", "Kochi").putExtra("what", what)).setup().get();
		Host.idle(1500);
		list = (ListView) screen.findViewById(R.id.em_list);
	}

	Intent tap(String name) {
		Host.row(list, R.id.text, name).performClick();
		return Host.next(500);
	}

	@Test
	public void emergencyHomeGroupsServicesUnderTheirCategories() {
		open("emergency");
		assertEquals(List.of("AMBULANCE", "Ambulance", "City Hospital Ambulance", "FIRE", "Fire Station Kochi", "POLICE", "Police Control Room"),
				Host.shown(list, R.id.text));
		// A header row opens EmergencyList with kind em, category 3 as a double and location 1,
		// the same extras that EmergencyListTest passes.
		Intent category = tap("AMBULANCE");
		assertEquals(EmergencyList.class.getName(), category.getComponent().getClassName());
		assertEquals(List.of("em", 3.0, 1), List.of(category.getStringExtra("what"), category.getDoubleExtra("cid", 0), category.getIntExtra("locid", 0)));
		Intent company = tap("City Hospital Ambulance");
		assertEquals(CompanyDetails.class.getName(), company.getComponent().getClassName());
		assertEquals("embassy", company.getStringExtra("what"));
		assertEquals(701.0, company.getDoubleExtra("cid", 0), 0);
		Intent call = tap("Ambulance");
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		assertEquals("108", call.getStringExtra("phonenumber"));
	}

	@Test
	public void publicServicesOfAnotherCityAndTheCategorySearch() {
		open("public");
		assertEquals("Public Services", ((TextView) screen.findViewById(R.id.em_title)).getText().toString());
		assertEquals(List.of("ELECTRICITY", "KSEB Kochi", "WATER SUPPLY", "Water Authority Kochi"), Host.shown(list, R.id.text));

		// Keeps the first city's banner Runnable so the test can later check that it is no longer
		// pending.
		Runnable first = screen.r;
		screen.findViewById(R.id.em_cmbCity).performClick();
		Host.idle(1000);
		Host.row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.new_acListview), R.id.textAutoCompleteListItem, "Aluva").performClick();
		Host.idle(1000);
		assertEquals("Aluva", ((TextView) screen.findViewById(R.id.em_cmbCity)).getText().toString());

		// the banner rotation starts again for the city, not a second time beside the first
		Handler banner = screen.findViewById(R.id.em_imgBanner).getHandler();
		// hasCallbacks inspects the posts pending on the banner view's Handler: the old Runnable
		// is gone and the new one is queued.
		assertFalse(banner.hasCallbacks(first));
		assertTrue(banner.hasCallbacks(screen.r));

		// The services search opens a picker dialog that lists the categories of the newly picked
		// city, here only Electricity.
		screen.findViewById(R.id.em_txtServices).performClick();
		Host.idle(1000);
		assertEquals(List.of("Electricity"), Host.shown((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.new_acListview), R.id.textAutoCompleteListItem));
	}
}
