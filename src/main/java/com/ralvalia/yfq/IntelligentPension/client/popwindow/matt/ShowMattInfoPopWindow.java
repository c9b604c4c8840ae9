/*
 * Popup that lists a mattress's settings as label and value pairs. The constructor lets the base
 * class inflate the layout at wrap size with outside-touch dismissal, then initView looks up eight
 * label views (tv_ ids) and eight value views (et_ ids). doMattInfo reads the time, device, user
 * and version parts of info.getMattInfo() and writes them only into the value views, while the
 * label views keep the layout's text. A null info only logs, so the popup keeps whatever values it
 * showed before.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow.matt;

import android.app.Activity;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendSetMattInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.SetAndGetInfo;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopWindowBase;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 显示床垫信息的PopupWindow
 * 
 */
public class ShowMattInfoPopWindow extends PopWindowBase {

	/**
	 * Holds the same activity as the base class's mActivity, which this field hides within this
	 * class.
	 */
	private Activity mActivity;

	private TextView mTVWorldTime; // 当前时间
	private TextView mETWorldTime;

	private TextView mTVOffsetTime; // 时区
	private TextView mETOffsetTime;

	private TextView mTVMattDevId; // 床垫ID
	private TextView mETMattDevId;

	private TextView mTVMattDevKey; // 床垫秘钥
	private TextView mETMattDevKey;

	private TextView mTVMattUserName; // 床垫用户姓名
	private TextView mETMattUserName;

	private TextView mTVMattUserSex; // 床垫用户性别
	private TextView mETMattUserSex;

	private TextView mTVMattUserAge; // 床垫用户年龄
	private TextView mETMattUserAge;

	private TextView mTVMattVersion; // 床垫版本号
	private TextView mETMattVersion;

	public ShowMattInfoPopWindow(Activity mContext) {
		// -2 for both sizes is WRAP_CONTENT.
		super(mContext, R.layout.show_matt_info_pop, -2, -2, true);
		this.mActivity = mContext;
		initView();
	}

	private void initView() {
		mTVWorldTime = (TextView) mPopView.findViewById(R.id.tv_worldTime);
		mTVOffsetTime = (TextView) mPopView.findViewById(R.id.tv_offsetTime);
		mTVMattDevId = (TextView) mPopView.findViewById(R.id.tv_mattId);
		mTVMattDevKey = (TextView) mPopView.findViewById(R.id.tv_mattKey);
		mTVMattUserName = (TextView) mPopView.findViewById(R.id.tv_mattUserName);
		mTVMattUserSex = (TextView) mPopView.findViewById(R.id.tv_userSex);
		mTVMattUserAge = (TextView) mPopView.findViewById(R.id.tv_userAge);
		mTVMattVersion = (TextView) mPopView.findViewById(R.id.tv_mattVersion);

		mETWorldTime = (TextView) mPopView.findViewById(R.id.et_worldTime);
		mETOffsetTime = (TextView) mPopView.findViewById(R.id.et_offsetTime);
		mETMattDevId = (TextView) mPopView.findViewById(R.id.et_mattId);
		mETMattDevKey = (TextView) mPopView.findViewById(R.id.et_mattKey);
		mETMattUserName = (TextView) mPopView.findViewById(R.id.et_mattUserName);
		mETMattUserSex = (TextView) mPopView.findViewById(R.id.et_userSex);
		mETMattUserAge = (TextView) mPopView.findViewById(R.id.et_userAge);
		mETMattVersion = (TextView) mPopView.findViewById(R.id.et_mattVersion);
	}

	/*
	 * 将床垫信息显示到弹窗中
	 */
	public void doMattInfo(HostSendSetMattInfo info) {
		// A null argument is only logged, and the value views are left unchanged.
		if (info == null) {
			TLog.v("MattressViewPager > doMattInfo", "mattInfo == null");
		} else {

			String userName = info.getUserName();
			// This name is only checked for logging; the popup shows mattInfo.userInfo.userName,
			// read below.
			if (userName == null) {
				TLog.v("MattressViewPager > doMattInfo", "userName == null");
			}

			// Precondition: getMattInfo() and its timeInfo, devInfo, userInfo and versionInfo must
			// be non-null, or the reads below throw a NullPointerException.
			SetAndGetInfo mattInfo = info.getMattInfo();
			int wordTime = mattInfo.timeInfo.timeStamp;
			int offsetTime = mattInfo.timeInfo.localTimeOffset;

			String mattId = mattInfo.devInfo.devId;
			String mattKey = mattInfo.devInfo.secretKey;

			String mattUserName = mattInfo.userInfo.userName;
			int userSex = mattInfo.userInfo.sex;
			int userAge = mattInfo.userInfo.age;

			int mattVersion = mattInfo.versionInfo.version;

			// The secret key is logged as *** rather than its value.
			TLog.v("ShowMattInfoPopWindow > doMattInfo",
					"worldTime = " + wordTime + ", offsetTime = " + offsetTime + ", devId = " + mattId + ", devKey = ***" + ", mattUserName = "
							+ mattUserName + ", sex = " + userSex + ", age = " + userAge + ", version = " + mattVersion);

			// 当前时间戳
			mETWorldTime.setText(wordTime + "(秒)");
			// Both time values are shown as raw second counts with a seconds suffix.
			mETOffsetTime.setText(offsetTime + "(秒)");
			// The leading "" turns the value into text: a null id or key shows as "null", and an
			// int is not taken as a resource id.
			mETMattDevId.setText("" + mattId);
			mETMattDevKey.setText("" + mattKey);
			mETMattUserName.setText("" + mattUserName);
			// Any sex value above 0 shows 男; 0 or a negative value shows 女.
			mETMattUserSex.setText("" + (userSex > 0 ? "男" : "女"));
			mETMattUserAge.setText("" + userAge);
			mETMattVersion.setText("" + mattVersion);

		}
	}

}
