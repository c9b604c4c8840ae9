package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's RegeocodeQuery (the AMap geocoding service can't be reached here): the point
 * to find an address for. The search radius and coordinate type are taken and not used, since the
 * address is made from the point itself.
 */
public class RegeocodeQuery {

	private final LatLonPoint mPoint;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		mPoint = point;
	}

	public LatLonPoint getPoint() {
		return mPoint;
	}
}
