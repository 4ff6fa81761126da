// Stand-in for the Baidu location SDK's client: no GPS or network. start() reports one fix, on the
// main thread, to every registered BDLocationListener, taken from system properties:
//   location.latitude, location.longitude  (decimal degrees; both needed, else nothing is reported)
//   location.city, location.address        (optional; getCity() / getAddrStr(), null when unset)
// stop() drops a fix not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String lat = System.getProperty("location.latitude");
			String lon = System.getProperty("location.longitude");
			if (!started || lat == null || lon == null) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lon),
					System.getProperty("location.city"), System.getProperty("location.address"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
