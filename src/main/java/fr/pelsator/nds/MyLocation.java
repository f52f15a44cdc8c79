package fr.pelsator.nds;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Asks the LocationManager for one location and hands it to a LocationResult.
 * The result is called back on the looper of the thread that made the request
 * (the main looper when that thread has none).
 */
public class MyLocation {

	/** log tag for class **/
	protected static final String TAG = "MyLocation";

	/** Time given to a single update before the request is given up (result null) **/
	private static final long UPDATE_TIMEOUT = 30000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Uses the last known fix of an enabled provider, otherwise asks that provider for
	 * a single update. Returns false when no provider can be used.
	 */
	public boolean requestLocation(Context context, final LocationResult result) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			Log.w(TAG, "no location manager");
			return false;
		}

		try {
			List<String> providers = locationManager.getProviders(true);
			if (providers.isEmpty()) {
				Log.w(TAG, "no location provider enabled");
				return false;
			}

			// Most recent last known fix of the enabled providers
			Location best = null;
			for (String provider : providers) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			if (best != null) {
				Log.d(TAG, "last known location from " + best.getProvider());
				result.gotLocation(best);
				return true;
			}

			String provider = providers.contains(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : providers.get(0);
			Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
			final Handler handler = new Handler(looper);

			final LocationListener listener = new LocationListener() {
				private boolean done = false;

				@Override
				public void onLocationChanged(Location location) {
					if (!done) {
						done = true;
						handler.removeCallbacksAndMessages(null);
						locationManager.removeUpdates(this);
						result.gotLocation(location);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};

			locationManager.requestSingleUpdate(provider, listener, looper);
			// No fix in time: the request is dropped and the fallback reported
			handler.postDelayed(() -> {
				Log.w(TAG, "no location received in time");
				listener.onLocationChanged((Location) null);
			}, UPDATE_TIMEOUT);
			Log.d(TAG, "single update requested from " + provider);
			return true;
		} catch (SecurityException | IllegalArgumentException e) {
			Log.e(TAG, "location request failed", e);
			return false;
		}
	}
}
