/*
 * Runs a looper thread that fetches the device location on request and reports it to a network
 * listener. Callers post QUIT or REQUEST_LOCATION messages to the handler made in run(), and that
 * handler asks MyLocation for a fix. The result callback stores the coordinates in volatile fields
 * and forwards them to the listener. Until a result arrives, the getters return 0 for both
 * coordinates and -1 for accuracy.
 */
package fr.pelsator.nds;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import fr.pelsator.nds.network.TNetwork;

import javax.inject.Inject;

/**
 * start() must run before requestLocation() or quit(). mHandler is created inside run(), and
 * both wait for it.
 */
public class LocationFetcherThread extends Thread {

	/** log tag for class **/
	protected static final String TAG = "LocationFetcherThread";

	private final int QUIT = 0;
	private final int REQUEST_LOCATION = 1;
	public NhdsApplication nhdsApplication;
	
	// local location object
	private volatile double longitude, latitude;
	private volatile float accuracy;
	
	private MyLocation myLocation;
	private MyLocation.LocationResult locationResult;
	private volatile boolean gotLocation;
	
	private Handler mHandler;

	 @Inject
	public LocationFetcherThread(final TNetwork.NHDSLocationListener myLocationListener, NhdsApplication nhdsApplication) {
		setName("Location fetcher");
		myLocation = new MyLocation();
		locationResult = new MyLocation.LocationResult(){
	        @Override
	        public void gotLocation(Location location){	       		
	            Log.d(TAG,"on location changed");
	            // A null location means no fix. It is stored as 0, 0 with accuracy -1, and the
	            // listener is still called.
	            if (location == null) {
	            	latitude = 0;
	            	longitude = 0;
	            	accuracy = -1;
	            } else {    
		            latitude = location.getLatitude();
		            longitude = location.getLongitude();
		            accuracy = location.getAccuracy();
	            }
	            gotLocation = true;
	            myLocationListener.gotLocation(latitude, longitude, accuracy);
	        }
	    };
	    gotLocation = false;
	    this.nhdsApplication = nhdsApplication;
	}

	public void run() {
		Looper.prepare();
		
		// Looper.prepare() above must run first so that this handler binds to this thread's
		// looper; without it, creating the handler throws.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case QUIT:
					Looper.myLooper().quit();
					break;
				case REQUEST_LOCATION:
					// Cleared before each request, so the getters return the defaults until the
					// new result arrives.
					gotLocation = false;
					boolean result = myLocation.requestLocation(nhdsApplication.getApplicationContext(), locationResult);
					Log.d(TAG, "location requested");
					// When no request could be started, a null result is delivered at once, so the
					// listener always hears back.
					if (result == false){
						locationResult.gotLocation(null);
					}
					break;
				default:
					Log.i(TAG, "unhandled message type : msg.what=" + msg.what);
				}
			}
		};
		// The handler is published under the lock, and notifyAll wakes any callers blocked in
		// getHandler().
		synchronized (this) {
			mHandler = handler;
			notifyAll();
		}

		// Processes messages on this thread until a QUIT message stops the looper.
		Looper.loop();
	}
	
	public void requestLocation() {
		Message msg = Message.obtain(getHandler(), REQUEST_LOCATION);
		msg.sendToTarget();
	}
	
	public void quit() {
		Message msg = Message.obtain(getHandler(), QUIT);
		msg.sendToTarget();
	}

	/** The handler of run(), once it is made */
	private synchronized Handler getHandler() {
		// The loop rechecks after each wake-up. An interrupt is only logged and waiting continues,
		// so callers block until run() has published the handler.
		while (mHandler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				Log.w(TAG, "interrupted while waiting for the handler", e);
			}
		}
		return mHandler;
	}
	
	public double getLatitude(){
		if (gotLocation)
			return latitude;
		else
			return 0;
	}
	
	public double getLongitude(){
		if (gotLocation)
			return longitude;
		else
			return 0;
	}
	
	public float getAccuracy(){
		if (gotLocation)
			return accuracy;
		else
			return -1;
	}
}
