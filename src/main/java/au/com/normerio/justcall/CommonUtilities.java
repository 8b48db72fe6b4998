package au.com.normerio.justcall;

import android.content.Context;

import com.google.gson.Gson;

public final class CommonUtilities {

	/** The current city's AppList, kept as JSON in the chkCallUAE preference CurrentDB. */
	static AppList getCurrentDB(Context context) {
		return new Gson().fromJson(context.getSharedPreferences("chkCallUAE", 0).getString("CurrentDB", ""), AppList.class);
	}

	/** The current city's database file. */
	public static String getDBName(Context context) {
		return getCurrentDB(context).getdbname() + ".sqlite";
	}

	/** The current city's name. */
	public static String getAppName(Context context) {
		return getCurrentDB(context).getappname();
	}
}
