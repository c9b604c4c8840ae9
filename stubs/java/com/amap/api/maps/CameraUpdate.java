package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's CameraUpdate (the map SDK's native libraries can't load in this JVM host):
 * the centre and zoom level the map view moves to.
 */
public class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
