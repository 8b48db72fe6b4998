/*
 * Opens CompanyDetails on Kochi data with the extras a list screen sends. The tests check the
 * fields shown, stepping next and previous through the company's list, the hand-off to the call
 * screen, and the fallback for an unknown id.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailsTest {

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
	}

	/** As a list screen opens a company (CategoryListNew.onItemClick). */
	static Activity open(String what, double cid, double categoryid) {
		// cid and categoryid travel as doubles, while areaid and locid are ints set to 0.
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), CompanyDetails.class).putExtra("what", what)
				.putExtra("cid", cid).putExtra("areaid", 0).putExtra("locid", 0).putExtra("categoryid", categoryid));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCompanyAndNextShowsTheFollowingOneOfItsList() {
		Activity details = open("co", 101.0, 1102.0);
		assertEquals("Federal Bank 1|Banks|1 Main Road, Edappally|0484 2300101", text(details, R.id.cd_name) + "|"
				+ text(details, R.id.cd_category) + "|" + text(details, R.id.cd_address) + "|" + text(details, R.id.cd_phone));
		// The first company of a list has no previous button; after next is tapped the button
		// appears.
		assertEquals(View.GONE, details.findViewById(R.id.cd_previousButton).getVisibility());

		details.findViewById(R.id.cd_nextButton).performClick();
		assertEquals("Federal Bank 2", text(details, R.id.cd_name));
		assertEquals(View.VISIBLE, details.findViewById(R.id.cd_previousButton).getVisibility());

		details.findViewById(R.id.cd_callButton).performClick();
		Intent call = Host.next(0);
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		// The call screen gets cid as the text of the double, 102.0, with both phone numbers
		// joined by a comma.
		assertEquals("102.0|0484 2300102,9847100102|co", call.getStringExtra("cid") + "|" + call.getStringExtra("phonenumber")
				+ "|" + call.getStringExtra("what"));
	}

	@Test
	public void unknownIdSaysSorry() {
		// An id with no row shows Sorry! and hides both the call and next buttons.
		Activity details = open("ba", 999.0, 0.0);
		assertEquals("Sorry!", text(details, R.id.cd_name));
		assertEquals(View.GONE, details.findViewById(R.id.cd_callButton).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.cd_nextButton).getVisibility());
	}
}
