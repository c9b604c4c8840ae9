/*
 * Shows live heart and breath waves and rates. The constructor configures two WaveViews and resets
 * the rate texts. activate shows them and calls start, which launches a DataRequester thread only
 * while the link is connected. That thread loops about every 60 ms; roughly once a second it
 * spawns a short thread that fetches values from the device into the "new" points under
 * mPointLock. Each pass promotes new points to the shown points and posts a MESSAGE_NEW_DATA
 * snapshot to mHandler. disActivate hides the views and stops the thread through cancel.
 */
package com.bridezo.healthmonitor_md001;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bridezo.base.MResource;

import java.util.Random;

public class TabRealTime implements TabInterface {
	public static final String TAG = "TabRealTime";

	/**
	 * Message what-value carrying a DataProtocol.RealTimeValues snapshot, posted by DataRequester
	 * on every loop pass.
	 */
	public static final int MESSAGE_NEW_DATA = 10;

	private static final int DATA_POLL_RATE = 25;

	/**
	 * Together with the 60 ms loop sleep, this sets how many passes occur between device requests
	 * (see run).
	 */
	private static final int DATA_REQUEST_DELAY = 1000;

	private WaveView mHeartView;
	private WaveView mBreathView;

	private TextView mHeartRateText;
	private TextView mBreathRateText;

	/* References to our activity, handler and request thread. */
	private MainActivity mMainActivity;
	private Handler mHandler;
	private DataRequester mDataRequester;

	private BlueToothHelper mBtHelper;

	// Running counter used for the heart chart's x-axis labels.
	private int mScaleXLabelCount = 0;

	private GlobalInfo mGlobalInfo;

	public TabRealTime(MainActivity activity, Handler handler) {
		mMainActivity = activity;
		mHandler = handler;

		mHeartView = ((WaveView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"layout_realtime")).findViewById(MResource
				.getIdByName(mMainActivity, "id", "heart_chart")));
		mBreathView = ((WaveView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"layout_realtime")).findViewById(MResource
				.getIdByName(mMainActivity, "id", "breath_chart")));
		mHeartRateText = ((TextView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"layout_realtime")).findViewById(MResource
				.getIdByName(mMainActivity, "id", "heart_rate")));
		mBreathRateText = ((TextView) mMainActivity
				.findViewById(MResource.getIdByName(mMainActivity, "id",
						"layout_realtime")).findViewById(MResource
				.getIdByName(mMainActivity, "id", "breath_rate")));

		// Four x positions, paired with the four labels below. pushOneHeartPoint overwrites those
		// labels on every point.
		mHeartView.setScaleX(new float[] { 100, 200, 300, 500 });
		mHeartView.setScaleY(new float[] { -3, 0, 3 });
		mHeartView.setScaleXText(new String[] { "1", "2", "3", " 123" });
		mHeartView.setAxisColor(1, 0, 0, 0);
		// The 0..160 span equals the 160-point capacity set just below.
		mHeartView.setRange(0, 160, 0, 256);
		mBreathView.setRange(0, 160, 0, 256);
		mHeartView.setCapacity(160);
		mBreathView.setCapacity(160);
		mHeartView.setWaveColor(1, 0, 0, 1);
		mBreathView.setWaveColor(1, 0, 0, 1);
		mHeartView.requestRender();

		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mGlobalInfo.get(mMainActivity, mGlobalInfo);

		// With rate 0, each rate text shows "0" when connected and "--" otherwise.
		updateView();
	}

	private void updateView() {
		updateBreathRate((char) 0);
		updateHeartRate((char) 0);

		FakeHeartWave.reset();
		FakeBreathWave.reset();
	}

	public void pushOneHeartPoint(float fl) {
		if (mHeartView != null) {
			mHeartView.addWavePoint(fl);
		}
		// Each point advances the counter by 4, so the labels are always four consecutive numbers.
		// For example, counter 8 gives labels "9", "10", "11", "12" and leaves the counter at 12.
		for (int ii = 0; ii < 4; ++ii) {
			++mScaleXLabelCount;
			mHeartView.mScaleXText[ii] = String.valueOf(mScaleXLabelCount);
		}
		mHeartView.requestRender();
	}

	public void pushOneBreathPoint(float fl) {
		if (mBreathView != null) {
			mBreathView.addWavePoint(fl);
		}
		mBreathView.requestRender();
	}

	public void start() {
		// Both charts start empty on every start call.
		mBreathView.clear();
		mHeartView.clear();
		// The requester thread starts only when the helper state is STATE_CONNECTED, and only if none is
		// running, so repeated calls do not start a second thread.
		if (mBtHelper == null) {
			mBtHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler,
					null);
		}
		if (mBtHelper.getState() == BlueToothHelper.STATE_CONNECTED) {
			if (mDataRequester == null) {
				mDataRequester = new DataRequester();
				mDataRequester.start();
			}
		}
	}

	/**
	 * Flags the thread to stop, then waits 40 ms. Dropping the reference afterwards lets a later
	 * start create a fresh thread.
	 */
	public void cancel() {
		if (mDataRequester != null) {
			mDataRequester.cancel();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mDataRequester = null;
		}
	}

	@Override
	public void activate() {
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_realtime"))
				.setVisibility(View.VISIBLE);

		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id",
				"layout_realtime")).findViewById(
				MResource.getIdByName(mMainActivity, "id", "heart_chart"))
				.setVisibility(View.VISIBLE);
		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id",
				"layout_realtime")).findViewById(
				MResource.getIdByName(mMainActivity, "id", "breath_chart"))
				.setVisibility(View.VISIBLE);

		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mGlobalInfo.get(mMainActivity, mGlobalInfo);

		updateView();

		// The helper reference is refreshed before start so the connection check uses the current
		// helper.
		mBtHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler, null);
		start();
	}

	@Override
	public void disActivate() {
		mMainActivity.findViewById(
				MResource.getIdByName(mMainActivity, "id", "layout_realtime"))
				.setVisibility(View.INVISIBLE);
		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id",
				"layout_realtime")).findViewById(
				MResource.getIdByName(mMainActivity, "id", "heart_chart"))
				.setVisibility(View.INVISIBLE);
		mMainActivity.findViewById(MResource.getIdByName(mMainActivity, "id",
				"layout_realtime")).findViewById(
				MResource.getIdByName(mMainActivity, "id", "breath_chart"))
				.setVisibility(View.INVISIBLE);
		mBreathView.clear();
		mHeartView.clear();
		// The charts are cleared before the thread is stopped, so the thread may still post one
		// more snapshot afterwards.
		cancel();
	}

	public void updateBreathRate(char rate) {
		// Only the low byte is used; 255 or more, or a state other than STATE_CONNECTED, shows "--". For
		// example 0x0150 gives 0x50, shown as 80.
		int bR = (int) (rate & 0x00FF);

		if ((bR < 255)
				&& (BlueToothHelper.getDefaultBlueToothHelper().getState() == BlueToothHelper.STATE_CONNECTED)) {
			mBreathRateText.setText(String.valueOf(bR));
		} else {
			mBreathRateText.setText("--");
		}
	}

	public void updateHeartRate(char rate) {
		// Same low-byte mask and "--" rule as updateBreathRate.
		int hR = (int) (rate & 0x00FF);

		if ((hR < 255)
				&& (BlueToothHelper.getDefaultBlueToothHelper().getState() == BlueToothHelper.STATE_CONNECTED)) {
			mHeartRateText.setText(String.valueOf(hR));
		} else {
			mHeartRateText.setText("--");
		}
	}

	/**
	 * Polling loop; one instance exists per start, held in mDataRequester.
	 */
	private class DataRequester extends Thread {

		/**
		 * Loop condition; cancel sets it false.
		 */
		private Boolean mShouldRunning = true;
		private DataProtocol mProtocol = new DataProtocolBlueTooth();
		/**
		 * Replaced by each request thread with the latest received values, even when the receive
		 * fails.
		 */
		DataProtocol.RealTimeValues mRealTimeValues = new DataProtocol.RealTimeValues();

		/**
		 * The New points are written by request threads, and the Show points are read by the loop;
		 * both are accessed under mPointLock.
		 */
		DataProtocol.CurrentPoint breathPointNew = new DataProtocol.CurrentPoint();
		DataProtocol.CurrentPoint heartPointNew = new DataProtocol.CurrentPoint();
		DataProtocol.CurrentPoint breathPointShow = new DataProtocol.CurrentPoint();
		DataProtocol.CurrentPoint heartPointShow = new DataProtocol.CurrentPoint();
		private final Object mPointLock = new Object();

		public DataRequester() {

		}

		/**
		 * Forces a request on the first pass, whatever frameCount holds.
		 */
		boolean firstFrame = true;

		@Override
		public void run() {

			// A single object reused for every MESSAGE_NEW_DATA, so the handler receives the same
			// instance each time.
			DataProtocol.RealTimeValues mRealTimeValuesTmp = new DataProtocol.RealTimeValues();
			int frameCount = 0;

			long beginMicro = 0;

			while (mShouldRunning) {
				beginMicro = System.nanoTime() / 1000;

				if (mProtocol != null) {
					// Request new values from the device about once per DATA_REQUEST_DELAY ms.
					if (frameCount * 60 < DATA_REQUEST_DELAY
							&& !firstFrame) {
						// Between requests frameCount climbs from 0 to 17. At 16, 960 < 1000 and
						// it becomes 17; at 17, 1020 fails the test. A request is therefore made
						// every 18th pass, about 1080 ms of sleep.
						++frameCount;
					} else {
						firstFrame = false;
						frameCount = 0;
						if (mBtHelper == null) {
							mBtHelper = BlueToothHelper
									.getDefaultBlueToothHelper(mHandler, null);
						}

						if (mBtHelper.getState() == BlueToothHelper.STATE_CONNECTED) {

							// The blocking send and receive run off the loop thread, so the 60 ms
							// cadence continues. Each request gets a new thread.
							new Thread() {
								@Override

								public void run() {
									if (DataProtocolBlueTooth
											.sendGetCurrentCmd(100)) {
										synchronized (mPointLock) {
											breathPointNew.clear();
											heartPointNew.clear();
										}
										DataProtocol.RealTimeValues values = new DataProtocol.RealTimeValues();
										int result = DataProtocolBlueTooth
												.recvGetCurrent(100, 100, values);

										synchronized (mPointLock) {
										mRealTimeValues = values;
										// Values are applied only when the receive call returns
										// RECV_OK; otherwise the new points stay cleared.
										if (result == DataProtocol.RECV_OK) {

											// Values above 0x7f are kept. Anything else becomes
											// 127 plus a random 0..49, so the range always falls
											// in 127..176.
											breathPointNew.mRange = (char) (mRealTimeValues.mBreath > 0x7f ? mRealTimeValues.mBreath
													: (127 + new Random()
															.nextInt(50)));
											heartPointNew.mRange = (char) (mRealTimeValues.mHeartBeat > 0x7f ? mRealTimeValues.mHeartBeat
													: (127 + new Random()
															.nextInt(50)));

											breathPointNew
													.setRate(
															mRealTimeValues.mBreathRate,
															DataProtocol.CurrentPoint.BREATH);
											heartPointNew
													.setRate(
															mRealTimeValues.mHeartBeatRate,
															DataProtocol.CurrentPoint.HEART);

										}
										}

										// These read mRealTimeValues outside the lock, after it
										// was replaced whether or not the receive succeeded.
										if (mRealTimeValues.mLeave > 0) {
											mHandler.obtainMessage(1110)
													.sendToTarget();
										} else {
											mHandler.obtainMessage(1111)
													.sendToTarget();
										}
										if (mRealTimeValues.mBodyMove > 0) {
											mHandler.obtainMessage(2220)
													.sendToTarget();
										} else {
											mHandler.obtainMessage(2221)
													.sendToTarget();
										}
									}
								}
							}.start();

						} else {
							// When the link is not in STATE_CONNECTED, the displayed points are cleared.
							breathPointShow.clear();
							heartPointShow.clear();
						}
					}
				}

				synchronized (mPointLock) {
				// A cleared New point (mRange 0) is skipped. When cmpPoint accepts its offset, a
				// clone becomes the shown point and the New point is cleared, so each received
				// point is promoted once.
				if (breathPointNew.mRange > 0) {
					if (breathPointShow.cmpPoint(breathPointNew.mOffset)) {
						breathPointShow = (DataProtocol.CurrentPoint) breathPointNew
								.clone();
						breathPointNew.clear();
					}
				}

				if (heartPointNew.mRange > 0) {
					if (heartPointShow.cmpPoint(heartPointNew.mOffset)) {
						heartPointShow = (DataProtocol.CurrentPoint) heartPointNew
								.clone();
						heartPointNew.clear();
					}
				}

				// Wave and rate fields come from the Show points; the status fields are copied
				// from the latest received values.
				mRealTimeValuesTmp.mBreath = breathPointShow.getPoint();
				mRealTimeValuesTmp.mHeartBeat = heartPointShow.getPoint();
				mRealTimeValuesTmp.mBreathRate = breathPointShow.getRate();
				mRealTimeValuesTmp.mHeartBeatRate = heartPointShow.getRate();
				mRealTimeValuesTmp.mBodyMove = mRealTimeValues.mBodyMove;
				mRealTimeValuesTmp.mLeave = mRealTimeValues.mLeave;
				mRealTimeValuesTmp.mBreathStop = mRealTimeValues.mBreathStop;
				mRealTimeValuesTmp.mHeartStop = mRealTimeValues.mHeartStop;
				mRealTimeValuesTmp.mAlarm = mRealTimeValues.mAlarm;
				}

				// Posted on every pass, whether or not a request was made in it.
				mHandler.obtainMessage(MESSAGE_NEW_DATA, mRealTimeValuesTmp)
						.sendToTarget();

				try {
					// An interrupt from cancel ends the sleep early; the exception is ignored and
					// the loop then rechecks mShouldRunning.
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
			}

		}

		/**
		 * Nulling mProtocol stops new requests on the next pass. The flag ends the loop, and the
		 * interrupt cuts the current sleep short.
		 */
		public void cancel() {
			if (mDataRequester != null) {
				if (mDataRequester.mProtocol != null) {
					mDataRequester.mProtocol = null;
				}
			}
			mShouldRunning = false;
			this.interrupt();
		}

	}

	@Override
	public int getCurrentTabId() {
		// Always returns 0.
		return 0;
	}
}
