/*
 * Sends the push registration id to the current city's server as a URL-encoded form POST and
 * records the outcome with GCMRegistrar. register and unregister each call post with their own
 * query flag and form body. Each sets the registered-on-server flag only when post succeeds, then
 * broadcasts a success or failure message either way.
 */
package au.com.normerio.justcall;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers and unregisters the push id on the city's server (CurrentDB bannerurl) and reports
 * the outcome through the DISPLAY_MESSAGE broadcast.
 */
public final class ServerUtilities {

	static void register(Context context, String name, String email, String regId) {
		// Each value is encoded, so a name such as A & B arrives as A+%26+B and cannot split the
		// form into extra fields.
		boolean ok = post(context, "?register=1", "regId=" + enc(regId) + "&name=" + enc(name) + "&email=" + enc(email));
		if (ok)
			GCMRegistrar.setRegisteredOnServer(context, true);
		displayMessage(context, ok ? "Your device is registered with the server" : "Could not register your device with the server");
	}

	static void unregister(Context context, String regId) {
		boolean ok = post(context, "?unregister=1", "regId=" + enc(regId));
		if (ok)
			GCMRegistrar.setRegisteredOnServer(context, false);
		displayMessage(context, ok ? "Your device is unregistered from the server" : "Could not unregister your device from the server");
	}

	private static String enc(String value) {
		try {
			// A null value is sent as an empty field rather than failing the request.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// POSTs the form to the city's server; true when it answers 200
	private static boolean post(Context context, String query, String body) {
		try {
			// The query is appended directly to the banner URL, giving for example
			// base?register=1. Any exception, including a 5000 ms connect or read timeout, makes
			// post return false.
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtilities.getCurrentDB(context).getbannerurl() + query).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			// Only status 200 counts as success; a 201 or a redirect is reported as a failure.
			return status == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	private static void displayMessage(Context context, String message) {
		context.sendBroadcast(new Intent("au.com.normerio.justcall.DISPLAY_MESSAGE").putExtra("message", message));
	}
}
