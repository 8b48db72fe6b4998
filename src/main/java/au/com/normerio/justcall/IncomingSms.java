package au.com.normerio.justcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the 5-character verification code (digits and capitals, see VerifyMobileNumber.random)
 * from an incoming SMS and stores it in preference verifycode, which VerifyMobileNumber polls.
 */
public class IncomingSms extends BroadcastReceiver {
	public static String verifycode = "";
	private static final Pattern CODE = Pattern.compile("\\b[0-9A-Z]{5}\\b");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null)
			return;
		String code = null;
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			Matcher m = CODE.matcher(SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format")).getMessageBody());
			while (m.find())
				code = m.group();
		}
		if (code == null)
			return;
		verifycode = code;
		context.getSharedPreferences("chkCallUAE", 0).edit().putString("verifycode", verifycode).commit();
	}
}
