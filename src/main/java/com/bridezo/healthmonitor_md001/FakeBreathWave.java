/*
 * Turns a stream of detection values into a synthetic breath waveform, one sample per filter call.
 * A positive input scales the 46-point template through getOneWave into mRealWaveBuf and restarts
 * playback; the first positive input after reset is the exception. Later calls return the next
 * sample until the buffer ends, then 0. All state is static and shared.
 */
package com.bridezo.healthmonitor_md001;

import java.util.Random;

public class FakeBreathWave 
{
	private static final String TAG = "FakeBreathWave";
	public final static float RAND_SEED = 0;
	private static final int BREATH_MIN = 70;
	private static final int DECTECTED_SKIP_NUM = 1;
	private static final int STATE_OUT_NO_WAVE = 3;
	private static final int STATE_OUT_HAS_WAVE = 4;
	public static double[] mfakeWave = {
		0.0587,0.1123,0.1614,0.2065,0.2484,
		0.2876,0.3248,0.3606,0.3954,0.4293,
		0.4622,0.4943,0.5257,0.5567,0.5876,
		0.6187,0.6500,0.6813,0.7123,0.7428,
		0.7725,0.8009,0.8275,0.8519,0.874,
		0.8936,0.9108,0.9255,0.9385,0.9505,
		0.9624,0.9744,0.9857,0.9953,1.,
		1.,0.9826,0.9366,0.8531,0.7345,
		0.5950,0.4495,0.3125,0.1918,0.0907,
		0.0126};
	private static float mRealWaveBuf[] = new float[mfakeWave.length];
	private static int mDectectedIndex = 0;
	private static int mWaveIndex = 0;
	private static int mOutState = STATE_OUT_NO_WAVE;
	public FakeBreathWave()
	{
		super();
	}
	public static int getFakeWaveLenght()
	{
		return mfakeWave.length;
	}
	public static void reset()
	{
		mOutState = STATE_OUT_NO_WAVE;
		mWaveIndex = 0;
		mDectectedIndex = 0;
	}
	/**
	 * The do-while runs only once, and its break statements just exit early. The first positive
	 * input after reset is swallowed and returns 0.
	 */
	public static float filter(float in)
	{

		float out = 0;
		do
		{
			if (in > 0)
			{

				if (mDectectedIndex < DECTECTED_SKIP_NUM)
				{
					mDectectedIndex++;
					break;
				}
				getOneWave(in);
				mOutState = STATE_OUT_HAS_WAVE;
			}
			switch (mOutState)
			{
			case STATE_OUT_NO_WAVE:
				if (mWaveIndex >= mRealWaveBuf.length)
				{
					mWaveIndex = 0;
				}
				break;
			case STATE_OUT_HAS_WAVE:
				
				if (mWaveIndex >= mRealWaveBuf.length)
				{
					mOutState = STATE_OUT_NO_WAVE;
					break;
				}
				out = mRealWaveBuf[mWaveIndex++];				
				break;
			default:
				break;
			}
			break;
		}while(true);
		return out;
	}
	public static void getOneWave(float max)
	{
		mWaveIndex = 0;
		Random rand = new Random();
		float val = max;
		// Inputs below 70 are replaced by a random 70–84 and inputs above 164 are capped. With the
		// 1.25 gain the peak ranges from 87.5 to 205, and an input of 100 gives a peak of 125.
		if (val < BREATH_MIN)
		{
			val = BREATH_MIN + rand.nextInt(15);
		}
		if (val > 164)
		{
			val = 164;
		}
		for(int i=0; i<mfakeWave.length; i++)
		{
			float out = (float) (val*mfakeWave[i]*1.25);
			mRealWaveBuf[i] = out;
		}
	}
}
