/*
 * Pairs two public int fields, mAsp and mHea, set by the constructor.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

public class MyRunData {
	public int	mAsp;
	public int	mHea;
	public MyRunData(int asp, int hea) {
		mAsp = asp;
		mHea = hea;
	}
}
