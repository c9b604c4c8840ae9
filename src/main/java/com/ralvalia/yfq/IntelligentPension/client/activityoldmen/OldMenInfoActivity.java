/*
 * Profile form for a logged-in elderly user. onCreate lays out the screen, and initTitle (through
 * BaseActivity) binds views and listeners. loadDataFromDB then fills the fields from the logged-in
 * user and resolves the area ids to names on a worker thread. On submit, valueIsOk checks the
 * input and, if anything changed, copies it into userOldMenInfo; sendMessageToServer then sends
 * that object on a worker thread and polls its reply flag. handler brings the result back to the
 * UI thread, and on success it writes the new values into the logged-in user through setInMemory
 * and closes the screen.
 */
package com.ralvalia.yfq.IntelligentPension.client.activityoldmen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.OldMenSpinnerAdapter;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectArea;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectBirthday;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectDialog;

import java.text.ParseException;

public class OldMenInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText et_old_men_username;
	private EditText et_old_men_realName;
	private EditText et_old_men_phone;
	private EditText et_old_men_idCard;
	private EditText et_old_men_birthday;
	private EditText et_old_men_area;
	private EditText et_old_men_address;
	private EditText et_old_men_height;
	private EditText et_old_men_weight;
	private EditText et_old_men_eatNum;
	private EditText et_old_men_medicalHistory;
	private EditText et_old_men_hobby;
	private EditText et_old_men_bloodType;
	
	private RadioGroup rg_old_men_sex;
	private RadioGroup rg_old_men_bodyState;
	private RadioGroup rg_old_men_usePhone;
	private RadioGroup rg_old_men_chineseLang;
	
	private Button btn_old_men_submit;
	
	private Spinner spinner_old_men_liveState;
	/**
	 * Spinner entries. Their positions 0 to 2 are the live-state values stored on the user and
	 * sent to the server.
	 */
	private String[] liveStateDatas = {"伴居","独居","众居"};
	
	/**
	 * The picker dialogs are built on the first tap and reused after that. submitDialog is built
	 * anew for each submit and dismissed by handler.
	 */
	private SelectDialog selectAraeDialog = null;
	private SelectDialog selectBirthdayDialog = null;
	private Dialog submitDialog = null;
	
	private NetManager netEngine;
	
	/**
	 * Province, city and county ids of the chosen area. They stay 0 until loadDataFromDB's worker
	 * thread sets them, and valueIsOk rejects a submit while any of them is 0. Being public, they
	 * can be written from outside this class.
	 */
	public int proId;
	public int cityId;
	public int xianId;
	
	/**
	 * Request object that valueIsOk fills and sendMessageToServer sends. Its user-name flag is
	 * read back as the server's reply code.
	 */
	private UserOldMenDetailInfo userOldMenInfo = UserOldMenDetailInfo.getInstance_2();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initTitle, because initTitle calls initView, which
		// looks up these views.
		super.setContentView(R.layout.activity_oldmen_user_info);

		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.ll_older_info_ui));
		initTitle("个人资料", R.id.tv_title);
		
		// Runs after initTitle because it writes into the fields that initView bound.
		loadDataFromDB();

	}
	@Override
	public void initTitle(String title, int layoutId) {
		super.initTitle(title, layoutId);
	}
	/**
	 * Fills the form only when the logged-in user is an elderly-user account; otherwise every
	 * field stays empty.
	 */
	private void loadDataFromDB() {
		UserInfo tUser = UserSet.getInstance().getUserLogined();
		if(tUser != null && UserSet.getInstance().isOldMen() && tUser instanceof UserOldMenInfo) {
			final UserOldMenInfo user = (UserOldMenInfo)tUser;
			
			et_old_men_username.setText(user.getAccount()+"");
			et_old_men_realName.setText(user.getRealName()+"");
			
			// Sex 1 checks child 0 and sex 0 checks child 2. valueIsOk reads the same children
			// back, so the two mappings must change together.
			if(user.getSex() == 0) {
				setRadioButton(rg_old_men_sex, 2);
			} else if (user.getSex() == 1) {
				setRadioButton(rg_old_men_sex, 0);
			}
			
			et_old_men_phone.setText(user.getPhoneNo()+"");
			et_old_men_idCard.setText(user.getIDCard()== null ? "":user.getIDCard());
			et_old_men_birthday.setText(user.getBirthDay() == null ? "" : user.getBirthDay());
			
			et_old_men_address.setText(user.getAddressDetail() == null ? "":user.getAddressDetail());
			
			// Codes 0 to 2 map straight to the child index. Any other code leaves the group
			// unchecked, which valueIsOk reads back as -1.
			if(user.getBodyState() == 0) {
				setRadioButton(rg_old_men_bodyState, 0);
			} else if(user.getBodyState() == 1) {
				setRadioButton(rg_old_men_bodyState, 1);
			} else if (user.getBodyState() == 2) {
				setRadioButton(rg_old_men_bodyState, 2);
			}
			// Floats print with a decimal point, so 165 shows as "165.0". valueIsOk parses that
			// back to the same float.
			et_old_men_height.setText(user.getHeight()+"");
			et_old_men_weight.setText(user.getWeight()+"");
			et_old_men_eatNum.setText(user.getEatNum()==null ? "":user.getEatNum());
			
			if(user.getUsePhoneState() == 0) {
				setRadioButton(rg_old_men_usePhone, 0);
			} else if(user.getUsePhoneState() == 1) {
				setRadioButton(rg_old_men_usePhone, 1);
			} else if(user.getUsePhoneState() == 2) {
				setRadioButton(rg_old_men_usePhone, 2);
			}
			et_old_men_medicalHistory.setText(user.getMedicalHistory() == null ? "":user.getMedicalHistory());
			if(user.getChineseLang() == 0) {
				setRadioButton(rg_old_men_chineseLang, 0);
			} else if(user.getChineseLang() == 1) {
				setRadioButton(rg_old_men_chineseLang, 1);
			} else if(user.getChineseLang() == 2) {
				setRadioButton(rg_old_men_chineseLang, 2);
			}
			et_old_men_hobby.setText(user.getHobby() == null ? "":user.getHobby());
			et_old_men_bloodType.setText(user.getBloodType() == null ? "":user.getBloodType());
			
			// The stored live state is used directly as the spinner position, so it is expected to
			// be 0 to 2 for the three entries.
			spinner_old_men_liveState.setSelection(user.getLiveState());
			
			// Area and birthday data load off the UI thread. Only the id fields and the area text
			// are then set back through runOnUiThread, because views may only be touched on the UI
			// thread.
			new Thread() {
				public void run() {
					SelectArea.getInstance().loadData(OldMenInfoActivity.this);
					SelectBirthday.getInstance().loadData();
					OldMenInfoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							proId = user.getProvinceId();
							cityId = user.getCityId();
							xianId = user.getCountyId();
							String area[];
							// The three names are joined as province-city-county, so names A, B
							// and C show as "A-B-C". A null result leaves the field empty.
							area = SelectArea.getInstance().getNameById(user.getProvinceId(), user.getCityId(), user.getCountyId());
							if(area != null) {
								et_old_men_area.setText(area[0]+"-"+area[1]+"-"+area[2]);
							} else {
								et_old_men_area.setText("");
							}
							
						}
					});
				}
			}.start();
		}
	}
	/**
	 * Checks the child at index of the group, which is expected to be a RadioButton.
	 */
	private void setRadioButton(RadioGroup radioGroup, int index) {
		RadioButton rb= (RadioButton) radioGroup.getChildAt(index);
		rb.setChecked(true);
	}
	
	@Override
	public void initView() {
		// BaseActivity.initTitle calls this before registerListener, so every view is bound before
		// any listener is attached.
		et_old_men_username = (EditText) findViewById(R.id.et_old_men_username);
		et_old_men_realName = (EditText) findViewById(R.id.et_old_men_realName);
		rg_old_men_sex = (RadioGroup) findViewById(R.id.rg_old_men_sex);
		et_old_men_phone = (EditText) findViewById(R.id.et_old_men_phone);
		et_old_men_idCard = (EditText) findViewById(R.id.et_old_men_idCard);
		et_old_men_birthday = (EditText) findViewById(R.id.et_old_men_birthday);
		et_old_men_area = (EditText) findViewById(R.id.et_old_men_area);
		et_old_men_address = (EditText) findViewById(R.id.et_old_men_address);
		rg_old_men_bodyState = (RadioGroup) findViewById(R.id.rg_old_men_bodyState);
		et_old_men_height = (EditText) findViewById(R.id.et_old_men_height);
		et_old_men_weight = (EditText) findViewById(R.id.et_old_men_weight);
		et_old_men_eatNum = (EditText) findViewById(R.id.et_old_men_eatNum);
		rg_old_men_usePhone = (RadioGroup) findViewById(R.id.rg_old_men_usePhone);
		et_old_men_medicalHistory = (EditText) findViewById(R.id.et_old_men_medicalHistory);
		rg_old_men_chineseLang = (RadioGroup) findViewById(R.id.rg_old_men_chineseLang);
		et_old_men_hobby = (EditText) findViewById(R.id.et_old_men_hobby);
		et_old_men_bloodType = (EditText) findViewById(R.id.et_old_men_bloodType);

		spinner_old_men_liveState = (Spinner) findViewById(R.id.spinner_old_men_liveState);
		spinner_old_men_liveState.setAdapter(new OldMenSpinnerAdapter(liveStateDatas, this));
		btn_old_men_submit = (Button) findViewById(R.id.btn_old_men_submit);
	}

	@Override
	public void registerListener() {
		btn_old_men_submit.setOnClickListener(this);
		
		// Returning true consumes every touch, so the field opens the picker instead of taking
		// keyboard input. The dialog opens on ACTION_UP, which makes it once per tap.
		et_old_men_area.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(selectAraeDialog == null) {
						// type 0: area picker
						selectAraeDialog = new SelectDialog(OldMenInfoActivity.this, 0, et_old_men_area);
					}
					selectAraeDialog.show();
				}
				return true;
			}
		});
		et_old_men_birthday.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(selectBirthdayDialog == null) {
						// type 1: birthday picker
						selectBirthdayDialog = new SelectDialog(OldMenInfoActivity.this, 1, et_old_men_birthday);
					}
					selectBirthdayDialog.show();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_old_men_submit:
			// Validation runs on the UI thread, and the worker thread starts only if it passes,
			// because sendMessageToServer sleeps while it polls.
			if(valueIsOk()) {
				submitDialog = new AlertDialog.Builder(OldMenInfoActivity.this).setMessage("信息提交中...").create();
				submitDialog.show();
				new Thread() {
					public void run() {
						sendMessageToServer();
					}
				}.start();
			}
			break;
		}
	}
	/**
	 * Runs on a worker thread. The do-while sends up to four times (count 0 to 3), and each send
	 * polls the reply flag three times at 2 s, so with no reply the failure message goes out after
	 * about 24 s. Any reply ends the method at once.
	 */
	public void sendMessageToServer() {
		netEngine = NetManager.getInstance();
		int count = 0;
		do{
			netEngine.send(userOldMenInfo);
			int i = 0;
			// poll for the server reply; 0xFFFF means no reply yet
			for(i = 0; i < 3; i++) 
			{
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userOldMenInfo.getIsUserNameFlag() != 0xFFFF) break;
			}
			// i below 3 means a reply came during polling. Any flag other than 0, 55 or 56 is
			// reported as a failure.
			if(i < 3) {
				// Flag 0 is success and posts message 1. Flags 55 and 56 post messages 2 and 3.
				if(userOldMenInfo.getIsUserNameFlag()  == 0){
					handler.sendEmptyMessage(1);
				} else if(userOldMenInfo.getIsUserNameFlag() == 55) {
					Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessage(message);
				} else if(userOldMenInfo.getIsUserNameFlag() == 56) {
					Message message = handler.obtainMessage();
					message.what = 3;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(0);
				}
				return;
			}
		}while(++count <= 3);
		// Reached only when none of the four sends got a reply within its polling window.
		handler.sendEmptyMessage(0);
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the UI thread, so these branches may touch views. Message 0 means failure, 1 success, and 2
	 * and 3 carry server rejections. Each branch dismisses the submitDialog that onClick showed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "通讯失败!", Toast.LENGTH_SHORT).show();
			} else if(msg.what == 1) {
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "资料完善成功!", Toast.LENGTH_SHORT).show();
				// The saved values are copied into the logged-in user before the screen closes.
				setInMemory();
				finish();
			}
			else if(msg.what == 2) {
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器端存储的个人资料的版本号，不比客户端更新，", Toast.LENGTH_SHORT).show();
			} else if(msg.what == 3) {
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "指定的角色不正确(更改个人资料的时候，不允许更改用户的角色)", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Copies the values the server just accepted from the request object into the logged-in user,
	 * so later screens read them without reloading. Getter and setter names differ between the two
	 * types; for example, getXianId feeds setCountyId.
	 */
	private void setInMemory() {
		UserInfo loginUser = UserSet.getInstance().getUserLogined();
		if(loginUser != null && loginUser instanceof UserOldMenInfo) {
			UserOldMenInfo user = (UserOldMenInfo)loginUser;
			user.setUserId(UserSet.getInstance().getUserLogined().getUserId());
			user.setPhoneNo(userOldMenInfo.getPhone());
			user.setRealName(userOldMenInfo.getRealName());
			user.setSex(userOldMenInfo.getSex());
			user.setIDCard(userOldMenInfo.getIdCard());
			user.setBirthDay(userOldMenInfo.getBirthday());
			user.setProvinceId(userOldMenInfo.getProvinceId());
			user.setCityId(userOldMenInfo.getCityId());
			user.setCountyId(userOldMenInfo.getXianId());
			user.setAddressDetail(userOldMenInfo.getAddress());
			user.setBodyState(userOldMenInfo.getBodyState());
			user.setHeight(userOldMenInfo.getHeight());
			user.setWeight(userOldMenInfo.getWeight());
			user.setEatNum(userOldMenInfo.getEatNum());
			user.setUsePhoneState(userOldMenInfo.getUsePhoneState());
			user.setMedicalHistory(userOldMenInfo.getMedicalHistory());
			user.setChineseLang(userOldMenInfo.getChineseLang());
			user.setHobby(userOldMenInfo.getHobby());
			user.setBloodType(userOldMenInfo.getBloodType());
			user.setLiveState(userOldMenInfo.getLiveState());
		}
		
	}
	/**
	 * Reads the form, shows a toast and returns false at the first problem, and returns true only
	 * after copying every value into userOldMenInfo. The checks run in order: required fields, ID
	 * card, area ids, height and weight, then whether anything changed.
	 */
	private boolean valueIsOk() {
		String usernameStr = et_old_men_username.getText().toString().trim();
		String realNameStr = et_old_men_realName.getText().toString().trim();
		String phoneStr = et_old_men_phone.getText().toString().trim();
		String idCardStr = et_old_men_idCard.getText().toString().trim();
		String birthdayStr = et_old_men_birthday.getText().toString().trim();
		String areaStr = et_old_men_area.getText().toString().trim();
		String addressStr = et_old_men_address.getText().toString().trim();
		String heightStr = et_old_men_height.getText().toString().trim();
		String weightStr = et_old_men_weight.getText().toString().trim();
		String eatNumStr = et_old_men_eatNum.getText().toString().trim();
		String medicalHistoryStr = et_old_men_medicalHistory.getText().toString().trim();
		String hobbyStr = et_old_men_hobby.getText().toString().trim();
		String bloodStr = et_old_men_bloodType.getText().toString().trim();
		
		byte sex;
		// Sex is 1 from child 0, 0 from child 2, and 3 when neither is checked.
		if(((RadioButton)rg_old_men_sex.getChildAt(0)).isChecked()) sex = 1;
		else if(((RadioButton)rg_old_men_sex.getChildAt(2)).isChecked()) sex = 0;
		else sex = 3;
		
		// -1 marks an unchecked group, for this code and the two below.
		byte bodyState = -1;
		if(((RadioButton)rg_old_men_bodyState.getChildAt(0)).isChecked()) bodyState = 0;
		else if(((RadioButton)rg_old_men_bodyState.getChildAt(1)).isChecked()) bodyState = 1;
		else if(((RadioButton)rg_old_men_bodyState.getChildAt(2)).isChecked()) bodyState = 2;
		
		byte usePhoneState = -1;
		if(((RadioButton)rg_old_men_usePhone.getChildAt(0)).isChecked()) usePhoneState = 0;
		else if(((RadioButton)rg_old_men_usePhone.getChildAt(1)).isChecked()) usePhoneState = 1;
		else if(((RadioButton)rg_old_men_usePhone.getChildAt(2)).isChecked()) usePhoneState = 2;
		
		byte chineseLang = -1;
		if(((RadioButton)rg_old_men_chineseLang.getChildAt(0)).isChecked()) chineseLang = 0;
		else if(((RadioButton)rg_old_men_chineseLang.getChildAt(1)).isChecked()) chineseLang = 1;
		else if(((RadioButton)rg_old_men_chineseLang.getChildAt(2)).isChecked()) chineseLang = 2;
		
		int liveStr = spinner_old_men_liveState.getSelectedItemPosition();
		
		// Only the user name, ID card, birthday, area and address are required; the other text
		// fields may be empty.
		if("".equals(usernameStr)) {
			Toast.makeText(getApplicationContext(), "用户名为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(idCardStr)) {
			Toast.makeText(getApplicationContext(), "身份证号码为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(birthdayStr)) {
			Toast.makeText(getApplicationContext(), "请选择生日", Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(areaStr)) {
			Toast.makeText(getApplicationContext(), "请选地区", Toast.LENGTH_SHORT).show();
			return false;
		} else if("".equals(addressStr)) {
			Toast.makeText(getApplicationContext(), "详细地址为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// lower-case a trailing check letter of the ID card number
		char ch = idCardStr.charAt(idCardStr.length()-1);
		if(ch >= 'A' && ch <= 'Z') ch = (char)(ch+('a'-'A'));
		idCardStr = idCardStr.substring(0, idCardStr.length()-1);
		idCardStr = idCardStr + ch;
		if(idCardStr != null && !idCardStr.equals("")) {
			try {
				// The validator returns an empty string when the number passes and a message to
				// show otherwise. A ParseException rejects the input without a toast.
				String idCardTempStr = Utils.IDCardValidate(idCardStr);
				if(!"".equals(idCardTempStr)) {
					Toast.makeText(getApplicationContext(), idCardTempStr, Toast.LENGTH_SHORT).show();
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}
		} 
		// An id of 0 means the area was not resolved to a known province, city and county.
		if(proId == 0 || cityId == 0 || xianId == 0) {
			Toast.makeText(getApplicationContext(), "省市县选择错误,或服务器不支持当前地区!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// An empty or non-numeric height or weight throws here. The parsed values are not kept and
		// are parsed again below.
		try {
			Float.parseFloat(heightStr);
			Float.parseFloat(weightStr);
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "身高或体重格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Expects the logged-in user to be an elderly-user account, as loadDataFromDB checks;
		// otherwise this cast throws.
		UserOldMenInfo info = (UserOldMenInfo) UserSet.getInstance().getUserLogined();
		// Nothing is submitted when every field equals the logged-in user's value. For example,
		// height text "165.0" parses to 165.0f and matches a stored 165.0f. A stored null never
		// equals the trimmed text, so that field counts as changed.
		if(usernameStr.equals(info.getAccount()) && realNameStr.equals(info.getRealName()) && sex == info.getSex()
				&& phoneStr.equals(info.getPhoneNo()) && idCardStr.equals(info.getIDCard()) && birthdayStr.equals(info.getBirthDay())
				&& proId == info.getProvinceId() && cityId == info.getCityId() && xianId == info.getCountyId() && addressStr.equals(info.getAddressDetail())
				&& bodyState == info.getBodyState() && Float.parseFloat(heightStr) == info.getHeight() && Float.parseFloat(weightStr) == info.getWeight()
				&& eatNumStr.equals(info.getEatNum()) && usePhoneState == info.getUsePhoneState() && medicalHistoryStr.equals(info.getMedicalHistory())
				&& chineseLang == info.getChineseLang() && hobbyStr.equals(info.getHobby()) && bloodStr.equals(info.getBloodType())
				&& info.getLiveState() == (byte)liveStr) {
			Toast.makeText(getApplicationContext(), "没有改变任何值", Toast.LENGTH_SHORT).show();
			return false;
		}
		// From here the checked values go into the request object that sendMessageToServer sends
		// and setInMemory later copies.
		userOldMenInfo.setUserId(UserSet.getInstance().getUserLogined().getUserId());
		userOldMenInfo.setPhone(phoneStr);
		userOldMenInfo.setRealName(realNameStr);
		userOldMenInfo.setSex(sex);
		userOldMenInfo.setIdCard(idCardStr);
		userOldMenInfo.setBirthday(birthdayStr);
		userOldMenInfo.setProvinceId(proId);
		userOldMenInfo.setCityId(cityId);
		userOldMenInfo.setXianId(xianId);
		userOldMenInfo.setAddress(addressStr);
		userOldMenInfo.setBodyState(bodyState);
		userOldMenInfo.setHeight(Float.parseFloat(heightStr));
		userOldMenInfo.setWeight(Float.parseFloat(weightStr));
		userOldMenInfo.setEatNum(eatNumStr);
		userOldMenInfo.setUsePhoneState(usePhoneState);
		userOldMenInfo.setMedicalHistory(medicalHistoryStr);
		userOldMenInfo.setChineseLang(chineseLang);
		userOldMenInfo.setHobby(hobbyStr);
		userOldMenInfo.setBloodType(bloodStr);
		// The spinner position, 0 to 2 for the three entries, is sent as the live-state byte.
		userOldMenInfo.setLiveState((byte)liveStr);
		// Email and the work fields have no input on this form and go out as empty strings.
		userOldMenInfo.setEmail("");
		userOldMenInfo.setWorkJob("");
		userOldMenInfo.setWorkPlace("");
		return true;
	}
}
