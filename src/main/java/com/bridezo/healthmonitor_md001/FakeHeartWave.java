/*
 * Plays a synthetic heartbeat waveform from a 6-point template, one sample per filter call, with
 * per-sample random jitter. After each reset, two positive inputs are swallowed. After that, every
 * positive input rebuilds mRealWaveBuf and restarts it at sample 0. Later calls return the next
 * sample, and 0 once all six have played. State is static and shared.
 */
package com.bridezo.healthmonitor_md001;

import java.util.Random;

public class FakeHeartWave 
{
	private static final String TAG = "FakeHeartWave";
	public final static float RAND_SEED = 0.015f;
	private static final int HEART_MIN = 70;
	private static final int MAX_RAND_VAL   = 5;
	private static final int DECTECTED_SKIP_NUM = 2;
	private static final int STATE_OUT_NO_WAVE = 3;
	private static final int STATE_OUT_HAS_WAVE = 4;
	public static double[] mfakeWave = {0.1, -0.3, 1, -0.7, 0.2, -0.1};
	private static float mRealWaveBuf[] = new float[mfakeWave.length];
	private static int mDectectedIndex = 0;
	private static int mWaveIndex = 0;
	private static int mOutState = STATE_OUT_NO_WAVE;
	public FakeHeartWave()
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
	 * The loop body runs only once. A positive input that arrives mid-wave discards the rest of
	 * that wave.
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
		// The input is raised to a random 70–84 when below 70 and capped at 128 before scaling.
		if (val < HEART_MIN)
		{
			val = HEART_MIN + rand.nextInt(15);
		}
		if (val > 128)
		{
			val = 128;
		}
		for(int i=0; i<mfakeWave.length; i++)
		{
			// rand_val is 0–4, so each template value shifts by up to ±0.06. With val 100, the
			// -0.3 sample with +0.045 jitter becomes -25.5.
			float rand_val = rand.nextInt(MAX_RAND_VAL);
			float f = (rand.nextBoolean()?1:-1)*rand_val*RAND_SEED;
			float out = val * (float) (mfakeWave[i]+f);
			// the peak sample is kept at the clamped value without jitter
			if (mfakeWave[i] - 1 < 0)
			{
				mRealWaveBuf[i] = out;
			}
			else
			{
				mRealWaveBuf[i] = val;
			}			
		}
	}
}
