/*
 * Copies latitude and longitude unchanged from an AMap search point into a map LatLng, with no
 * coordinate conversion.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	private AMapUtil() {
	}

	/** The search service's point as a map position. */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
