/*
 * Holds one static data callback with two overloads, one for text and one for raw bytes, each
 * tagged with a data type code. When none is set, the getter installs and keeps an empty
 * implementation, so callers never receive null.
 */
package com.bridezo.base;

/** 向用户提供数据更新的回调接口 */
public class TLOnDataChangedListener {
	
	private static TLOnDataChangedCallBack mOnDataChangedCallBack;
	
	public static void setOnDataChangedCallBack(TLOnDataChangedCallBack onDataChangedCallBack){
		mOnDataChangedCallBack = onDataChangedCallBack;
	}
	
	public static TLOnDataChangedCallBack getOnDataChangedCallBack(){
		if (mOnDataChangedCallBack == null) {
			mOnDataChangedCallBack = new TLOnDataChangedCallBack() {
				@Override
				public void onDataChanged(int dataType, String data) {

				}
				@Override
				public void onDataChanged(int dataType, byte[] dataBuffer) {

				}
			};
		}
		return mOnDataChangedCallBack;
	}
	
	public interface TLOnDataChangedCallBack {
		public void onDataChanged(int dataType, String data);
		public void onDataChanged(int dataType, byte[] dataBuffer);
	}
}
