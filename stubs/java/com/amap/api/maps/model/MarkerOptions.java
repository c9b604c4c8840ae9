package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions (the map SDK's native libraries can't load in this JVM host):
 * the icon of a marker and the point of it that lies on the marker's position.
 */
public class MarkerOptions {

	float anchorU = 0.5f;
	float anchorV = 1f;
	BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0);

	/** The point of the icon on the position, as fractions of its width and height. */
	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
