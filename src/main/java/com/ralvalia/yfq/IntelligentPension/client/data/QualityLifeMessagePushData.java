/*
 * Decodes a quality-of-life report pushed by the server into fields, then stores it as a
 * QualityLifeMessage through QualityLifeMessageHelper, filed under its report type. Decoding runs
 * one way only: convertObjectToBytes returns null, so this type is only received. The shared
 * instance from getInstance holds the most recently decoded report. Each successful parse also
 * tells the helper that the message count changed, but only while MainUI.instance exists.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.bean.QualityLifeMessage;
import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class QualityLifeMessagePushData extends BaseData {
	/**
	 * These are field widths in bytes, and the decoder sums them to find where each field starts.
	 * The two measurement text fields are read with a fixed width of 150 instead of these
	 * constants.
	 */
	private final static short MSG_USER_ID_LEN = 64;
	private final static short MSG_REPORT_TYPE_LEN = 1;
	private final static short MSG_USER_DATE_LEN = 20;
	private final static short MSG_USER_NAME_LEN = 20;
	private final static short MSG_USER_SEX_LEN = 1;
	private final static short MSG_USER_AGE_LEN = 1;
	private final static short MSG_NIGHT_CARE_LEN = 100;
	private final static short MSG_MAIN_SIGNS_LEN = 100;
	private final static short MSG_BODY_MEASUREMENT_LEN = 100;
	private final static short MSG_DIETARY_NUTRITION_LEN = 1;
	private final static short MSG_ACTIVITY_STATUS_LEN = 1;
	private final static short MSG_EMOTIONAL_STATE_LEN = 1;
	private final static short MSG_EXPERT_ADVICE_LEN = 200;
	private final static short MSG_SEND_OPTION_LEN = 1;

	
	public final static short MSG_ID = 307;
	
	private String name;
	private String userAccountId;
	private byte reportType;
	private String date;
	private byte age;
	private byte sex;
	private String healthMeasurement;
	private String bodyMeasurement;
	private String dietaryNutrition;
	private String activityStatus;
	private String emotionalState;
	private String expertAdvice;
	private byte sendOption;
	
	/**
	 * The instance is created lazily and shared, so each parse overwrites the previous report's
	 * fields.
	 */
	private static QualityLifeMessagePushData mUser = null;

	public static QualityLifeMessagePushData getInstance() {
		if (mUser == null) {
			mUser = new QualityLifeMessagePushData();
		}
		return mUser;
	}

	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	@Override
	public byte[] convertObjectToBytes() {
		return null;
	}

	@Override
	public BaseData convertBytesToObject(byte[] cs, int len, int offset) {
		// A null array or a window outside the array is logged and returns null without storing
		// anything.
		if (cs == null || offset < 0 || offset > cs.length - 1 || len < 0 || offset + len > cs.length) {
			Log.e("服务器没有数据传过来或参数有误==================>", "服务器没有数据传过来或参数有误");
			return null;
		}
		// Layout relative to offset: the account id takes 0–63, the report type is at 64, the date
		// takes 65–84, the name 85–104, sex is at 105 and age at 106.
		userAccountId = BinaryUtil.ConvertBytesToString(cs, offset, MSG_USER_ID_LEN);
		reportType = cs[offset + MSG_USER_ID_LEN];
		date = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN), MSG_USER_DATE_LEN);
		name = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN), MSG_USER_NAME_LEN);
		sex = cs[offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN];
		age = cs[offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN];
		// The body measurement takes 107–256 and the health measurement 257–406. The next field's
		// start is computed as 107 plus three 100-byte widths, which also lands on 407.
		bodyMeasurement = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN), 150);
		healthMeasurement = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + 150), 150);
		// Dietary nutrition takes 407–506, activity status 507–606 and emotional state 607–706,
		// each a 1 × 100 byte width. Expert advice takes 707–906 and the send option byte is at
		// 907, so a full report spans 908 bytes from offset.
		dietaryNutrition = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + MSG_NIGHT_CARE_LEN + MSG_MAIN_SIGNS_LEN + MSG_BODY_MEASUREMENT_LEN), MSG_DIETARY_NUTRITION_LEN * MSG_NIGHT_CARE_LEN);
		activityStatus = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + MSG_NIGHT_CARE_LEN + MSG_MAIN_SIGNS_LEN + MSG_BODY_MEASUREMENT_LEN + MSG_DIETARY_NUTRITION_LEN * MSG_NIGHT_CARE_LEN), MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN);
		emotionalState = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + MSG_NIGHT_CARE_LEN + MSG_MAIN_SIGNS_LEN + MSG_BODY_MEASUREMENT_LEN + MSG_DIETARY_NUTRITION_LEN * MSG_NIGHT_CARE_LEN+MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN), MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN);
		expertAdvice = BinaryUtil.ConvertBytesToString(cs, (offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + MSG_NIGHT_CARE_LEN + MSG_MAIN_SIGNS_LEN + MSG_BODY_MEASUREMENT_LEN + MSG_DIETARY_NUTRITION_LEN * MSG_NIGHT_CARE_LEN+MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN+MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN), MSG_EXPERT_ADVICE_LEN);
		sendOption = cs[offset + MSG_USER_ID_LEN + MSG_REPORT_TYPE_LEN + MSG_USER_DATE_LEN + MSG_USER_NAME_LEN + MSG_USER_SEX_LEN + MSG_USER_AGE_LEN + MSG_NIGHT_CARE_LEN + MSG_MAIN_SIGNS_LEN + MSG_BODY_MEASUREMENT_LEN + MSG_DIETARY_NUTRITION_LEN * MSG_NIGHT_CARE_LEN + MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN+MSG_ACTIVITY_STATUS_LEN * MSG_NIGHT_CARE_LEN+MSG_EXPERT_ADVICE_LEN];
		
		TLog.v("服务器解析过来的用户id==================>", userAccountId +"");
		TLog.v("QualityLifeMessagePushData", reportType + "");
		TLog.v("QualityLifeMessagePushData", sex + "");
		TLog.v("QualityLifeMessagePushData", date + "");
		TLog.v("QualityLifeMessagePushData", age + "");
		
		TLog.v("QualityLifeMessagePushData", bodyMeasurement + "");
		TLog.v("QualityLifeMessagePushData", dietaryNutrition + "");
		TLog.v("QualityLifeMessagePushData", activityStatus + "");
		TLog.v("QualityLifeMessagePushData", emotionalState + "");
		TLog.v("QualityLifeMessagePushData", expertAdvice + "");
		
		TLog.v("qualityservice","插入周报告");
		QualityLifeMessage message = new QualityLifeMessage(userAccountId, reportType, date, healthMeasurement, bodyMeasurement, dietaryNutrition, activityStatus, emotionalState, expertAdvice, age, sex);
		// The message is inserted under its report type first, so the count change below is
		// signalled only after the message is stored.
		QualityLifeMessageHelper.getInstance().InsertTypeMessage(reportType, message);
		// The count change is signalled only while MainUI.instance is set; otherwise the message
		// is stored without that call.
		if(MainUI.instance!=null){
			QualityLifeMessageHelper.getInstance().messageCountChanged();
		}
		return this;
	}
	
}
