/*
 * Walks the app from its launcher entry through each screen it opens on its own, printing every
 * screen's visible text and saving a PNG of it. start() builds WelcomeActivity and then loops: it
 * grants any pending permission request, takes the next started intent, opens it and idles. When
 * no further intent arrives, it records the dialog that is showing, if there is one, and stops.
 * show() gathers the text with collect(), which walks the view tree depth first, and draws the
 * root view into a bitmap.
 */
package au.com.normerio.justcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * Starts the app as a phone would (README): the stand-in server, the launcher's intent, Allow on the
 * permission prompt, and each Activity the app opens, until a screen waits for the user. Each screen's
 * text is printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The server is started before the first activity, so the app's first requests already
		// have something to answer them.
		StubServer.start();
		// show() writes into this folder, so it has to exist before the first picture is saved.
		new File("target/screens").mkdirs();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(screen.getWindow().getDecorView(), "1-" + screen.getClass().getSimpleName());
		// The welcome screen is saved as number 1, so n starts at 2 and grows by one per screen;
		// the loop is left through the return below.
		for (int n = 2; screen != null; n++) {
			// A screen that asked for a permission gets Allow before the test looks for its next
			// screen.
			if (shadowOf(screen).getLastRequestedPermission() != null) {
				Host.allow(screen);
			}
			Intent next = Host.next(8000);
			// No new screen within the wait means the app is waiting for the user; a showing
			// dialog, if any, becomes the last picture.
			if (next == null) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					show(dialog.getWindow().getDecorView(), n + "-" + screen.getClass().getSimpleName() + "-dialog");
				}
				return;
			}
			screen = Host.open(next);
			Host.idle(3000);
			show(screen.getWindow().getDecorView(), n + "-" + screen.getClass().getSimpleName());
		}
	}

	/**
	 * Prints the text as "== name: [a] [b]" and saves the PNG; a root that was never laid out has
	 * a width or height of 0, so both are raised to at least 1, which createBitmap needs.
	 */
	static void show(View root, String name) throws Exception {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + ":" + text);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void collect(View view, StringBuilder text) {
		// Only shown TextViews with text are collected, so hidden or empty labels leave no
		// brackets; buttons count too, being TextViews.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
