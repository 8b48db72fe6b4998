/*
 * Drives the VerifyMobileNumber dialog over a plain Robolectric activity against StubServer, whose
 * request log lets each test read back the five-character code the dialog sent to
 * /crm/verifyme.php. One test delivers that code in a built SMS broadcast, one types it key by
 * key, and one clicks again with no code and waits for a second request. Each test starts after
 * Host.city("kochi_db") with the request log emptied. The outcome is read from the latest toast
 * and the chkCallUAE preferences.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyMobileNumberTest {

	/**
	 * The same preferences file the dialog writes MobileNo and Verifed to; mode 0 is
	 * Context.MODE_PRIVATE.
	 */
	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = context.getSharedPreferences("chkCallUAE", 0);

	@Before
	public void kochi() throws Exception {
		Host.city("kochi_db");
		// received is static and outlives each test, so it is emptied here; requested and the
		// retry count of 2 depend on it holding only this test's requests.
		StubServer.received.clear();
	}

	@Test
	public void theCodeThatArrivesBySmsVerifiesTheNumber() throws Exception {
		VerifyMobileNumber verify = new VerifyMobileNumber(Robolectric.buildActivity(Activity.class).setup().get());
		verify.show();
		EditText number = verify.findViewById(R.id.getM_PhoneNumber);
		verify.findViewById(R.id.getM_positiveButton).performClick();
		assertEquals("Invalid Mobile Number!", ShadowToast.getTextOfLatestToast());

		number.setText("9847000001");
		verify.findViewById(R.id.getM_positiveButton).performClick();
		assertTrue(Host.until(() -> StubServer.received.containsKey("/crm/verifyme.php"), 10000));
		// The code is taken from the recorded form: a form containing "verifycode=AB12C" gives
		// group(1) "AB12C".
		Matcher code = Pattern.compile("verifycode=(\\w{5})").matcher(StubServer.received.get("/crm/verifyme.php").get(0));
		assertTrue(code.find());
		// SMS_RECEIVED carries raw PDUs under "pdus" with "format" 3gpp, the shape Android's
		// SmsMessage.createFromPdu reads, so the dialog parses a real message body and not a plain
		// string.
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
				.putExtra("pdus", new Object[] {pdu("Your Just Call code is " + code.group(1))}));

		// Verification follows the broadcast rather than the call, so the test waits, up to 10000
		// in Host.until, for the dialog to close on its own.
		assertTrue(Host.until(() -> !verify.isShowing(), 10000));
		assertEquals("Thanks for verifying!", ShadowToast.getTextOfLatestToast());
		assertEquals("9847000001", prefs.getString("MobileNo", ""));
		assertEquals("Yes", prefs.getString("Verifed", ""));
	}

	@Test
	public void aTypedLetterAndDigitCodeVerifiesTheNumber() throws Exception {
		VerifyMobileNumber verify = requested("9847000002");
		Matcher code = Pattern.compile("verifycode=(\\w{5})").matcher(StubServer.received.get("/crm/verifyme.php").get(0));
		assertTrue(code.find());
		Host.idle(300);
		EditText typed = verify.findViewById(R.id.getM_Verify);
		typed.requestFocus();
		// KeyCharacterMap turns each character of the code into the down and up events a virtual
		// keyboard sends, so letters and digits pass through the field's key handling instead of
		// setText.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(code.group(1).toCharArray())) {
			typed.dispatchKeyEvent(key);
		}
		// Checks that every key landed before clicking, so a failed verification below points at
		// the dialog and not at the typing.
		assertEquals(code.group(1), typed.getText().toString());
		verify.findViewById(R.id.getM_positiveButton).performClick();

		assertEquals("Thanks for verifying!", ShadowToast.getTextOfLatestToast());
		assertEquals("Yes", prefs.getString("Verifed", ""));
	}

	@Test
	public void withNoSmsASecondRequestIsSentWhileTheCodeIsAwaited() throws Exception {
		VerifyMobileNumber verify = requested("9847000003");
		Host.idle(300);
		verify.findViewById(R.id.getM_positiveButton).performClick();
		// received keeps every form sent to /crm/verifyme.php, the first from requested and any
		// from this click, so a list size of 2 means the click sent exactly one more request.
		boolean retried = Host.until(() -> StubServer.received.get("/crm/verifyme.php").size() == 2, 10000);
		// Dismissed before the assertion so the dialog is closed whether or not the retry arrived.
		verify.dismiss();
		assertTrue(retried);
	}

	/** The dialog over an activity, once it has requested a code for number. */
	static VerifyMobileNumber requested(String number) {
		VerifyMobileNumber verify = new VerifyMobileNumber(Robolectric.buildActivity(Activity.class).setup().get());
		verify.show();
		((EditText) verify.findViewById(R.id.getM_PhoneNumber)).setText(number);
		verify.findViewById(R.id.getM_positiveButton).performClick();
		// Returns only once the stub has logged the request, so callers can read the code from
		// received straight away.
		assertTrue(Host.until(() -> StubServer.received.containsKey("/crm/verifyme.php"), 10000));
		return verify;
	}

	/** An SMS-DELIVER PDU from 5454 with a UCS-2 body, as the radio hands it to Android. */
	static byte[] pdu(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] {0, 4, 4, (byte) 0x81, 0x45, 0x45, 0, 8, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0});
		// UTF-16BE gives two bytes per character, the UCS-2 body layout: "Your Just Call code is
		// AB12C" has 28 characters and so 56 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The user-data length is one byte counting octets, 56 in the example; write keeps only
		// the low eight bits, so this holds for bodies under 256 bytes.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}
}
