/*
 * Keeps at most one wake lock, in a static field shared by all callers.
 */
package au.com.normerio.justcall;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the screen on while a runtime message is shown. */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Releasing first means repeated acquire calls never stack locks; the previous lock is
		// dropped before the new one is taken.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "justcall:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = null;
	}
}
