package com.amap.api.services.geocoder;

import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's GeocodeSearch (the AMap geocoding service can't be reached here): a reverse
 * geocoding answers on the main thread through the listener, with result code 0 (success, as the
 * project reads it) and an address made from the coordinates, e.g. "北纬39.90865° 东经116.39751°".
 */
public class GeocodeSearch {

	/** The coordinate type of AMap's own (GCJ-02) coordinates. */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint p = query.getPoint();
				String address = String.format(Locale.US, "%s%.5f° %s%.5f°",
						p.getLatitude() >= 0 ? "北纬" : "南纬", Math.abs(p.getLatitude()),
						p.getLongitude() >= 0 ? "东经" : "西经", Math.abs(p.getLongitude()));
				// Always code 0 with an address here, while AMap's search reports an error code
				// and no address when its request fails.
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 0);
			}
		});
	}
}
