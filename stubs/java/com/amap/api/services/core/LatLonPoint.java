package com.amap.api.services.core;

/**
 * Stand-in for AMap's LatLonPoint (the AMap geocoding service can't be reached here): a latitude
 * and longitude in degrees.
 */
public class LatLonPoint {

	/**
	 * Fixed once made, unlike AMap's LatLonPoint, which also has setLatitude and setLongitude.
	 */
	private final double mLatitude;
	private final double mLongitude;

	public LatLonPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
