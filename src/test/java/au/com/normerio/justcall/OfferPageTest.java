/*
 * Opens OfferPage for a mall's offer in the kochi_db data and follows each of its buttons. After
 * idling, it checks the mall, the offer title and text, a validity line of the form "Valid:
 * yyyy-mm-dd to yyyy-mm-dd", and that the loading view is gone. The share button's chooser wraps a
 * text that carries the dial line. The call button starts MakeCall with the company's id, name and
 * numbers. The view-offer button starts NotifyNews with extras of the same shape the NotifyNews
 * tests use.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferPageTest {

	/**
	 * Reads the text of the TextView with the given id; the cast fails if the id belongs to
	 * another kind of view.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void offerShowsTheDealCallsTheMallAndFindsMoreImages() throws Exception {
		Host.city("kochi_db");
		Activity offer = Host.open(new Intent(RuntimeEnvironment.getApplication(), OfferPage.class).putExtra("what", "productlist")
				.putExtra("offername", "Oberon Mall").putExtra("locid", "0").putExtra("shoppingmallid", "2"));
		Host.idle(500);
		assertEquals("Oberon Mall", text(offer, R.id.od_shoppingmall));
		assertEquals("No making charge", text(offer, R.id.od_offertitle));
		assertEquals("No making charge on gold coins", text(offer, R.id.od_offertext));
		assertEquals(true, text(offer, R.id.od_offervalidity).matches("Valid: \\d{4}-\\d\\d-\\d\\d to \\d{4}-\\d\\d-\\d\\d"));
		assertEquals(View.GONE, offer.findViewById(R.id.od_loading).getVisibility());

		offer.findViewById(R.id.od_nextbtn).performClick();
		// Sharing starts a chooser, so the text intent is read from its EXTRA_INTENT extra.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\nDial: 0484 2301102,9847101102\n"));

		offer.findViewById(R.id.od_callbtn).performClick();
		Intent call = Host.next(0);
		assertEquals(MakeCall.class.getName(), call.getComponent().getClassName());
		// Joining the four extras with spaces checks them all in one comparison; an absent extra
		// would show up as the word null.
		assertEquals("dl 1102 Oberon Mall 0484 2301102,9847101102", call.getStringExtra("what") + " " + call.getStringExtra("cid") + " "
				+ call.getStringExtra("name") + " " + call.getStringExtra("phonenumber"));

		offer.findViewById(R.id.btnViewOffer).performClick();
		Intent news = Host.next(0);
		assertEquals(NotifyNews.class.getName(), news.getComponent().getClassName());
		assertEquals("1102 2 productlist No making charge on gold coins", news.getStringExtra("companyid") + " " + news.getStringExtra("cid") + " "
				+ news.getStringExtra("what") + " " + news.getStringExtra("msg"));
	}
}
