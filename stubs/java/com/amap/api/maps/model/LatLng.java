package com.amap.api.maps.model;

/**
 * Stand-in for AMap's LatLng (the map SDK's native libraries can't load in this JVM host): a
 * latitude and longitude in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
