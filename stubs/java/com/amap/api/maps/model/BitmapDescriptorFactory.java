package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptorFactory (the map SDK's native libraries can't load in this
 * JVM host).
 */
public class BitmapDescriptorFactory {

	/** A marker dot of the colour of hue (0 to 360 degrees, 0 is red). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
