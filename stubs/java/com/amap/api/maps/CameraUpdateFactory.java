package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's CameraUpdateFactory (the map SDK's native libraries can't load in this JVM
 * host).
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
