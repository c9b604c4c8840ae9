package org.achartengine.model;

/**
 * Stand-in for achartengine's Point (the chart library is not served by any registry): a point of
 * two float coordinates.
 */
public class Point {

	private final float mX;
	private final float mY;

	public Point(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
