package au.com.normerio.justcall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;
import java.util.Locale;

/**
 * Location helper over LocationManager and Geocoder. Built on a thread with a Looper, which
 * receives the updates. Each fix is broadcast as DISPLAY_GPS_MESSAGE with its place as title.
 */
public class GPSTracker extends Service implements LocationListener {
	private static final long MIN_TIME_BW_UPDATES = 60000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private final Context mContext;
	private LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Location last = locationManager.getLastKnownLocation(provider);
					if (location == null && last != null)
						onLocationChanged(last);
				}
			}
		} catch (SecurityException e) {
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	// The address of a point, or null when the Geocoder finds none.
	public List<Address> getCity(double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0)
				return addresses;
		} catch (Exception e) {
		}
		return null;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		List<Address> city = getCity(location.getLatitude(), location.getLongitude());
		if (city != null) {
			String title = city.get(0).getSubAdminArea() != null ? city.get(0).getSubAdminArea() : city.get(0).getAdminArea();
			mContext.sendBroadcast(new Intent("au.com.normerio.justcall.DISPLAY_GPS_MESSAGE").putExtra("title", title));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
