/*
 * Reduces a high/low pair to its midpoint, so high 8 and low 2 give value 5 at xIndex.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

/**
 * An entry of a candle (high/low) series; its value is the middle of high and low.
 */
public class CandleEntry extends Entry {

	public CandleEntry(int xIndex, float high, float low) {
		super((high + low) / 2f, xIndex);
	}
}
