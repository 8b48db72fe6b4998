/*
 * Launches WelcomeActivity under Robolectric and checks both outcomes of its permission request.
 * Granted through Host.allow, it opens AppsListActivity with downloadmore=1 once and finishes;
 * denied, it shows a toast, finishes and starts nothing.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void firstRunOpensTheCityChooserOnce() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Host.allow(welcome);

		Intent chooser = Host.next(0);
		assertEquals(AppsListActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(1, chooser.getIntExtra("downloadmore", 0));
		// A null from Host.next(1500) is taken as no second launch after the chooser, which is the
		// "once" being tested.
		assertNull(Host.next(1500));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void refusedPermissionClosesTheApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
		int[] denied = new int[asked.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// The result is delivered by hand, every requested permission denied, with request code
		// 100 standing for the activity's own request.
		welcome.onRequestPermissionsResult(100, asked, denied);

		assertEquals("Sorry We need this essential permission to save data!", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
		assertNull(Host.next(1500));
	}
}
