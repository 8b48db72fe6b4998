/*
 * Robolectric tests that feed GCMIntentService intents shaped like push-client broadcasts, then
 * check the notifications it posts, the Activity each notification's tap would open, and what
 * registration posts to the stub server. Each test starts from the kochi catalogue city installed
 * by Host.city. deliver starts the service, idles until it stops itself, and returns every
 * notification posted so far. push builds a message intent, and tap unwraps the intent a
 * notification's tap would launch.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Before
	public void kochi() throws Exception {
		// The service runs against the current city and posts to the stub server, and Host.city
		// sets up both before any test delivers a message.
		Host.city("kochi_db");
		// the image folder a city download leaves (OfflineTouristClass)
		new File(Environment.getExternalStorageDirectory(), "listings.example/tourist").mkdirs();
	}

	/** Hands an intent to the service as the push client does, and waits until the service has handled it. */
	static List<Notification> deliver(Intent intent) {
		// startCommand passes flags 0 and start id 1. The service finishes its work off the test
		// thread, so the loop idles in 50 ms steps until it calls stopSelf. There is no timeout,
		// so a service that never stops itself hangs the test.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		while (!shadowOf(service.get()).isStoppedBySelf()) {
			Host.idle(50);
		}
		// getAllNotifications returns everything posted during the test, not only this delivery's
		// notifications; the two-image test counts on that.
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	static Intent push(String price, String imageurl) {
		// The message text travels in the price extra. imageurl is added only when non-null, so a
		// text-only push carries no imageurl extra at all.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", price);
		return imageurl == null ? push : push.putExtra("imageurl", imageurl);
	}

	static Intent tap(Notification notification) {
		// getSavedIntents gives the whole stack the PendingIntent would launch. The last entry is
		// the Activity that ends up on top, which is the one the user sees.
		Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
		return stack[stack.length - 1];
	}

	@Test
	public void pushedMessageIsNotifiedAndItsTapShowsIt() {
		// The shown text keeps "Lunch buffet " with its trailing space and drops "CID:301". The
		// 301 reappears as the companyid extra of the tap intent.
		Notification notification = deliver(push("Lunch buffet CID:301", null)).get(0);
		assertEquals("Lunch buffet ", notification.extras.getString(Notification.EXTRA_TEXT));

		Intent news = tap(notification);
		assertEquals(NotifyNews.class.getName(), news.getComponent().getClassName());
		assertEquals("301", news.getStringExtra("companyid"));
		TextView text = (TextView) Host.open(news).findViewById(R.id.txtNews);
		// The text view is checked only after idling, so the message may be set asynchronously
		// after the Activity is created.
		Host.idle(500);
		assertEquals("Lunch buffet ", text.getText().toString());
	}

	@Test
	public void eachPushedImageIsNotifiedWithItsPictureAndOpensItsOwnMessage() {
		deliver(push("News gold", "http://kochi.directory.example/deals/deal2.png"));
		List<Notification> shown = deliver(push("News silver", "http://kochi.directory.example/deals/deal3.png"));
		// Two entries prove the second notification did not replace the first.
		assertEquals(2, shown.size());
		for (Notification notification : shown) {
			assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
			Intent news = tap(notification);
			assertEquals(notification.extras.getString(Notification.EXTRA_TEXT), news.getStringExtra("msg"));
			// Each tap must carry its own message's image: "News gold" pairs with deal2.png and
			// "News silver" with deal3.png. A shared PendingIntent holding the other message's
			// extras would fail this.
			assertTrue(news.getStringExtra("imageurl").endsWith(news.getStringExtra("msg").equals("News gold") ? "deal2.png" : "deal3.png"));
		}
	}

	@Test
	public void registrationAndUnregistrationReachTheServer() {
		Context context = RuntimeEnvironment.getApplication();
		GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		// register makes the app start a registration service intent. The test hands that same
		// intent to GCMIntentService, standing for the platform's reply, before reading the
		// registration id.
		deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		String regId = GCMRegistrar.getRegistrationId(context);
		// An intent with the unregistered extra is what the service gets after unregistration;
		// handling it must post unregister with the id saved above.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "YOUR_GCM_SENDER_ID"));
		List<String> posts = StubServer.received.get("/web-service.php");
		// No MobileNo or email preference is set in this class, so both name and email post empty.
		assertTrue(posts.contains("register=1&regId=" + regId + "&name=&email="));
		assertTrue(posts.contains("unregister=1&regId=" + regId));
	}
}
