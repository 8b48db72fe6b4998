package au.com.normerio.justcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

/** The host's part in tests: what a user tapping Allow and Android's activity manager do. */
final class Host {

	/** Makes a catalogue city current with its database in place, as a finished download leaves them. */
	static AppList city(String dbname) throws Exception {
		StubServer.start();
		// a card of the test's own, so no image of another run is found under /data/data
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		DataBaseReader all = new DataBaseReader(context, "alldb.sqlite").createDatabase().open();
		for (AppList app : all.GetAppsList()) {
			if (app.getdbname().equals(dbname)) {
				all.close();
				context.getSharedPreferences("chkCallUAE", 0).edit().putString("CurrentDB", new Gson().toJson(app)).commit();
				Files.copy(StubServer.tmp.resolve("city.sqlite"), context.getDatabasePath(dbname + ".sqlite").toPath(),
						StandardCopyOption.REPLACE_EXISTING);
				return app;
			}
		}
		throw new IllegalArgumentException(dbname);
	}

	/** Grants what the activity asked for and answers its request, as a user tapping Allow does. */
	static void allow(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
	}

	/** Lets the main looper and the app's own threads run for about ms milliseconds. */
	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** The next of its own Activities the app starts within ms milliseconds, or null. */
	static Intent next(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				return started;
			}
			if (started == null && System.currentTimeMillis() >= end) {
				return null;
			}
			idle(50);
		}
	}

	/** Creates, starts and resumes the Activity an intent names, as Android would. */
	static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of TextView textId in the rows a list shows, laying it out first. */
	static java.util.List<String> shown(android.widget.ListView list, int textId) {
		idle(0);
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The shown row of a list whose TextView textId reads text. */
	static android.view.View row(android.widget.ListView list, int textId, String text) {
		int i = shown(list, textId).indexOf(text);
		if (i < 0) {
			throw new AssertionError("no row " + text);
		}
		return list.getChildAt(i);
	}

	/** Lets the app run until done holds, for at most ms milliseconds; returns done's last answer. */
	static boolean until(java.util.function.BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			idle(100);
		}
		return true;
	}
}
