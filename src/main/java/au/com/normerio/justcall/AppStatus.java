/*
 * Reports whether the device has a working network; one shared instance is returned, and isOnline
 * queries the system connectivity service.
 */
package au.com.normerio.justcall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {

	private static AppStatus instance = new AppStatus();
	static Context context;
	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;

	public static AppStatus getInstance(Context ctx) {
		// The context is kept in a static field but is not used here, since isOnline takes its own
		// context.
		context = ctx;
		return instance;
	}

	public boolean isOnline(Context con) {
		try {
			connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// True only when an active network exists, is available and is connected. After an
			// exception, the method returns the value from the previous call, which is false at
			// first.
			connected = networkInfo != null && networkInfo.isAvailable()&& networkInfo.isConnected();
			return connected;

		} catch (Exception e) {
		}
		return connected;
	}
}
