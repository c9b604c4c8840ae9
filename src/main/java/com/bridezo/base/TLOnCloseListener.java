/*
 * Holds one static close callback; the getter installs an empty one when none is set, so onClose
 * can always be called on its result.
 */
package com.bridezo.base;

/** 像用户提供关闭动作的回调接口 */
public class TLOnCloseListener {

	private static TLOnCloseCallBack mOnCloseCallBack;
	
	public static void setOnCloseCallBack(TLOnCloseCallBack onCloseCallBack){
		mOnCloseCallBack = onCloseCallBack;
	}
	
	public static TLOnCloseCallBack getOnCloseCallBack(){
		if (mOnCloseCallBack == null) {
			mOnCloseCallBack = new TLOnCloseCallBack() {
				@Override
				public void onClose() {
					
				}
			};
		}
		return mOnCloseCallBack;
	}
	
	public interface TLOnCloseCallBack {
		public void onClose();
	}
}
