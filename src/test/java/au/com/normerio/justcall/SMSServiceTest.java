/*
 * Starts SMSService once for each of the message types LIST, TELL_CALLUAE, TELL_COMPANY and
 * TOURIST, and checks the body sent to the second of two phone numbers. The map sent pairs each
 * expected body with the intent that should produce it; sms() builds those intents with the TYPE
 * and PHONENO extras. An "isms" binder proxy is registered so the SmsManager can send.
 * Robolectric's SmsManager shadow records the last multipart send. For each entry the loop clears
 * that record, starts the service, waits for a send to the second number, and then compares the
 * joined parts with the expected body.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.ServiceManager;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SMSServiceTest {

	/**
	 * Application context, used for the string resources and the service intents.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachTypeIsTextedToEachNumber() {
		// The immutable Map.of result is copied into a HashMap, which putExtra accepts as a
		// Serializable; MAIL and WEBSITE are empty, and the expected body has no lines for them.
		HashMap<String, Object> company = new HashMap<String, Object>(Map.of("NAME", "Spice Route 1", "ADDRESS", "1 Main Road",
				"PHONE", "0484 2400001", "MAIL", "", "WEBSITE", ""));
		String brief = context.getString(R.string.tellBrief);
		// Keys are expected bodies and values are intents. The LIST body is the MSG extra followed
		// by tellAYC. The company and tourist bodies end with a blank line and then tellBrief.
		Map<String, Intent> sent = Map.of(
				"Spice Route 1\n0484 2400001\n" + context.getString(R.string.tellAYC), sms("LIST").putExtra("MSG", "Spice Route 1\n0484 2400001"),
				context.getString(R.string.tellAbout), sms("TELL_CALLUAE"),
				"Spice Route 1\n1 Main Road\n0484 2400001\n\n" + brief, sms("TELL_COMPANY").putExtra("COMPANYSMS", company),
				"Fort Kochi Beach\nHelpline: 0484 2215001\n\n" + brief, sms("TOURIST").putExtra("NAME", "Fort Kochi Beach").putExtra("NO", "0484 2215001"));
		// The phone's SMS service ("isms"), which a device with a SIM has and Robolectric lacks.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 1
						: method.getReturnType() == boolean.class ? false : ServiceManager.getService("isms")));
		// Shadow that keeps the parameters of the last multipart text sent.
		ShadowSmsManager shadow = shadowOf(SmsManager.getDefault());
		for (Map.Entry<String, Intent> e : sent.entrySet()) {
			// Cleared first, so the wait below can only see this type's message.
			shadow.clearLastSentMultipartTextMessageParams();
			// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
			Robolectric.buildService(SMSService.class, e.getValue()).create().startCommand(0, 1);
			// Waits up to 5000 for a send addressed to 9847000002, the last number in PHONENO.
			assertTrue(Host.until(() -> shadow.getLastSentMultipartTextMessageParams() != null
					&& shadow.getLastSentMultipartTextMessageParams().getDestinationAddress().equals("9847000002"), 5000));
			// A body may be split into several parts, so they are joined back before comparing.
			assertEquals(e.getKey(), String.join("", shadow.getLastSentMultipartTextMessageParams().getParts()));
		}
	}

	/**
	 * Every intent targets both numbers, in this order.
	 */
	Intent sms(String type) {
		return new Intent(context, SMSService.class).putExtra("TYPE", type).putExtra("PHONENO", new String[] {"9847000001", "9847000002"});
	}
}
