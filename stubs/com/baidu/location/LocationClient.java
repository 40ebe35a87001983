/* Plain stand-in for the Baidu location SDK: no device is asked. Every fix it reports is the one
 * the setting baidu.location names (a Java system property "latitude,longitude[,address]"; with an
 * address it is a network fix). Fixes come on the main thread, repeated every scan span while the
 * client is started. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			String[] fix = System.getProperty("baidu.location", "39.915,116.404").split(",", 3);
			BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim()),
					30f, fix.length > 2 ? BDLocation.TypeNetWorkLocation : BDLocation.TypeGpsLocation,
					fix.length > 2 ? fix[2] : null);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}
}
