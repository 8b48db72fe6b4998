package au.com.normerio.justcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Watches connectivity and posts the registered message to its handler on every change. The
 * message is also posted once on registration, standing in for the initial sticky broadcast.
 */
public class NetworkConnectivityListener {
	private Context mContext;
	private Handler mHandler;
	private int mWhat;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mHandler != null && !isInitialStickyBroadcast())
				mHandler.sendEmptyMessage(mWhat);
		}
	};

	public void startListening(Context context) {
		mContext = context;
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void registerHandler(Handler target, int what) {
		mHandler = target;
		mWhat = what;
		mHandler.sendEmptyMessage(mWhat);
	}

	public NetworkInfo.State getState() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
	}
}
