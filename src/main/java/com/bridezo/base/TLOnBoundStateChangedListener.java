/*
 * Holds one process-wide callback, in a static field, that reports binding state changes with a
 * state code and the device's name and address. The getter never returns null: when nothing was
 * set, or null was set, it installs and keeps an empty callback, so callers can invoke it without
 * checking.
 */
package com.bridezo.base;

/** 向用户提供绑定改变的回调接口 */
public class TLOnBoundStateChangedListener {
	
	//设备绑定状态 - （0：绑定 、1：解绑）
	/** 绑定 */
	public static final int BOUND = 0;
	/** 解绑 */
	public static final int UNBOUND = 1;
	/** 正在绑定 */
	public static final int BOUNDING = 2;
	/** 正在解绑 */
	public static final int UNBOUNDING = 3;
		
	private static TLOnBoundStateChangedCallBack mOnBoundStateChangedCallBack;
	
	public static void setOnBoundStateChangedCallBack(TLOnBoundStateChangedCallBack onBoundStateChangedCallBack){
		mOnBoundStateChangedCallBack = onBoundStateChangedCallBack;
	}
	
	public static TLOnBoundStateChangedCallBack getOnBoundStateChangedCallBack(){
		if (mOnBoundStateChangedCallBack == null) {
			mOnBoundStateChangedCallBack = new TLOnBoundStateChangedCallBack() {
				@Override
				public void onBoundStateChanged(int boundState,String deviceName,
						String deviceAddr) {
					//绑定状态 - （0：绑定 、1：解绑、2：正在绑定 、3：正在解绑）
					//设备名称
					//设备地址
				}
			};
		}
		return mOnBoundStateChangedCallBack;
	}

	public interface TLOnBoundStateChangedCallBack {
		public void onBoundStateChanged(int boundState,String deviceName,
				String deviceAddr);
	}
}
