/*
 * Holds one drawn waveform: its x and y pixel arrays plus a horizontal offset, which
 * PageOneTableOne shifts left as the chart scrolls.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

public class MattPosition {
	private float[] yRealOneData;
	private float[] xRealOneData;
	private float xOffset;

	/**
	 * @param yRealOneData 呼吸率一组数据，用于画波形。
	 */
	public MattPosition(float[] xRealOneData, float[] yRealOneData, float xOffset) {
		super();
		// Both arrays are kept by reference, not copied, so changes the caller makes afterwards
		// show up here.
		this.xRealOneData = xRealOneData;
		this.yRealOneData = yRealOneData;
		this.xOffset = xOffset;
	}

	public float[] getyRealOneData() {
		return yRealOneData;
	}

	public void setyRealOneData(float[] yRealOneData) {
		this.yRealOneData = yRealOneData;
	}

	public float[] getxRealOneData() {
		return xRealOneData;
	}

	public void setxRealOneData(float[] xRealOneData) {
		this.xRealOneData = xRealOneData;
	}

	public float getxOffset() {
		return xOffset;
	}


    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }
}
