/*
 * Full-width popup offering two actions for one service. One removes it from the user's list
 * through Service.removeFromUser and then closes; the other just closes. Dismissal is forwarded to
 * a TLOnDismissListener, the interface PopDomainUpdate also accepts. mPopIndex is static, so every
 * instance shares one value, starting at INDEX_INVALID.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.Service;

/**
 * UI: Pop- 主服务列表编辑功能
 * <p>参数：(数据：Service, View:  PopDialog)
 * <p>功能描述：从主服务列表删除指定的主服务图标,或者放弃当前的操作。
 *  */
public class PopMainServiceEdit extends PopWindowBase {

	/**
	 * -1 marks no valid popup index. It is the starting value of the shared static mPopIndex.
	 */
	private static int INDEX_INVALID = -1;
	//索引 - 静态
	public static int mPopIndex = INDEX_INVALID;
	public String domainEditItemName;
	private TLOnDismissListener mOnDismissListener;
	private Activity mActivity;
	private Service service;
	private int currentId;

	/**
	 * UI: 设当前视图 <br>
	 * 功能描述：构造函数，宽度为MATCH_PARENT，高度为WRAP_CONTENT
	 */
	public PopMainServiceEdit(Activity activity, Service service, int currentId) {
		super(activity, R.layout.main_service, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.mActivity = activity;
		this.service = service;
		this.currentId = currentId;
		// Both initView and the dismiss listener rely on mPopView and mPopupWindow, which the base
		// constructor prepares.
		initView();
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});
	}
	
	//监听窗口关闭
	public void setOnDismissListener(TLOnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
 
	/**
	 * Service;  
	 * <p>功能描述：FindViewById()_取得控件实例- 1.移除当前服务项 2.放弃当前操作-退出当前界面 
	 */
	private void initView() {
		((TextView)(mPopView.findViewById(R.id.remove_item))).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Removal happens before dismiss, so the dismiss listener runs after the
					// service list has changed.
					Service.removeFromUser(service);
					
					mPopupWindow.dismiss(); 
				}
			});
		
		((TextView)mPopView.findViewById(R.id.dismiss_item)).setOnClickListener(new View.OnClickListener()
				{
				@Override
				public void onClick(View v) {
					// Closes through the base class's dismiss without changing any service.
					dismiss(); // call pop window close method
				}
			});
	}
	
	//OnDismiss 
	public interface TLOnDismissListener {
		public void onDismiss();
	}
	
}
