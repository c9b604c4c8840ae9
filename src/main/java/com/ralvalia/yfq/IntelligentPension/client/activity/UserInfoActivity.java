/*
 * Lets the logged-in user edit their profile. The form is filled from the local user record whose
 * account matches the logged-in one. A submit is validated and copied into the shared
 * UserDetailInfo object. A worker thread then sends that object through NetManager and polls a
 * flag in it for the reply. The outcome goes back to the UI thread as handler messages 0–3. On
 * success, setMemory copies the submitted values into the logged-in UserInfo and the screen
 * closes. valueIsOk must fill userInfo before sendMessageToServer runs, which the click listener
 * ensures.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForUser;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectArea;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectBirthday;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectDialog;

import java.text.ParseException;
import java.util.List;

public class UserInfoActivity extends Activity {
	/**
	 * Province, city and county ids that get submitted. They stay 0 until the background loader
	 * copies them from the logged-in user, and valueIsOk rejects any submit while one is 0. The
	 * area text field only shows names; these ids are what is sent.
	 */
	public int     proId, cityId, xianId;
	private EditText mEditUserName
	               , mEditPhone
	               , mEditRealName
	               , mEditEmail
	               , mEditIdCard
	               , mEditAddress
	               , mEditWorkPlace
	               , mEditWork
	               , mEditArae
	               , mEditBrithday;
	private RadioGroup mRadioGroupSex, mRadioGroupActor;
	private Button mBtnSubmit;
	
	private NetManager netEngine;
	private SelectDialog selectAraeDialog      = null, 
			             selectBirthdayDialog  = null;
	
	/**
	 * Shared request object: valueIsOk fills it, sendMessageToServer sends it and polls its flag
	 * for the reply, and setMemory reads the submitted values back from it.
	 */
	private UserDetailInfo userInfo 	= UserDetailInfo.getInstance();
	private Dialog         submitDialog = null;
	
	/**
	 * Captured once when the activity is constructed. The loader thread and setDate read it
	 * without a null check, so a user must be logged in before this screen opens.
	 */
	private UserInfo       user    = UserSet.getInstance().getUserLogined();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.user_info);
		AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.user_info_id));
	    //将该Activity放到Activity的队列中
		TLApplication.getInstance().addActivity(this);
		
		initTitle();
		
		initView();
		//设置地区选择对象的省市县数据
		new Thread(){
			public void run(){
				SelectArea.getInstance().loadData(UserInfoActivity.this);
				SelectBirthday.getInstance().loadData();
				
				UserInfoActivity.this.runOnUiThread(new Runnable(){
					public void run(){
						proId  = user.getProvinceId();
						cityId = user.getCityId();
						xianId = user.getCountyId();
						// getNameById gives province, city and county names in that order, or null
						// when the ids don't resolve. For example, names A, B and C show as
						// "A-B-C".
						String[] res = SelectArea.getInstance().getNameById(user.getProvinceId(), user.getCityId(), user.getCountyId());
						if(res != null){
							mEditArae.setText(res[0] + "-" + res[1] + "-" + res[2]);
						}else{
							mEditArae.setText("");
						}
					}
				});
			}
		}.start();
		
		// Runs on the UI thread right after the loader thread starts, so the other fields are
		// usually filled before the area text.
		setDate();
	}
	
	private void initTitle(){
		TextView tv = (TextView) findViewById(R.id.tv_title);
		
		tv.setText("完善资料");
		LinearLayout llBack = (LinearLayout) this.findViewById(R.id.ll_back);

		llBack.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
	private void initView(){
		mEditUserName  = (EditText) findViewById(R.id.user_info_uername);
		mEditPhone     = (EditText) findViewById(R.id.user_info_phone);
		mEditRealName  = (EditText) findViewById(R.id.user_info_name);
		mEditEmail     = (EditText) findViewById(R.id.user_info_email);
		mEditIdCard    = (EditText) findViewById(R.id.user_info_idcard);
		mEditAddress   = (EditText) findViewById(R.id.user_info_address);
		mEditWorkPlace = (EditText) findViewById(R.id.user_info_work_place);
		mEditWork      = (EditText) findViewById(R.id.user_info_work);
		mEditArae	   = (EditText) findViewById(R.id.user_info_area);
		mEditBrithday  = (EditText) findViewById(R.id.user_info_birthday);

		mRadioGroupSex = (RadioGroup) findViewById(R.id.user_info_sex);
		mRadioGroupActor = (RadioGroup) findViewById(R.id.user_info_actor);


		mBtnSubmit = (Button) findViewById(R.id.user_info_submit);
		
		mBtnSubmit.setOnClickListener(submitListenner);
		
		// Returning true consumes every touch, so no keyboard opens for this field. Only ACTION_UP
		// shows the dialog, which is built on first use and then reused.
		mEditArae.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(selectAraeDialog == null){
						//类型0：地区选择
						selectAraeDialog = new SelectDialog(UserInfoActivity.this, 0, mEditArae);
					}
					selectAraeDialog.show();	
				}
				return true;
			}
		});
		
		// Same pattern as the area field: touches are consumed, and the birthday dialog is created
		// lazily on the first release.
		mEditBrithday.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(selectBirthdayDialog == null){
						//类型1：生日选择
						selectBirthdayDialog = new SelectDialog(UserInfoActivity.this, 1, mEditBrithday);
					}
					selectBirthdayDialog.show();
				}
				return true;
			}
		});
	}
	
	private void setDate(){
		
		// The database is closed right after the read; only the returned list is used. If no entry
		// matches the logged-in account, every field keeps its layout default.
		DbForUser dbForUser = new DbForUser();
		List<UserInfo> users = dbForUser.getAllUsers();
		dbForUser.close();
		UserInfo userInf = null;
		for (UserInfo u :users) {
			if(u.getAccount().equals(user.getAccount())){
				userInf = u;
				break;
			}
		}
		if(userInf != null){
			//私人信息
			mEditUserName.setText(userInf.getAccount()+"");//用户名
			mEditRealName.setText(userInf.getRealName()+"");//真实名字
			//根据性别设置单选框：1为第一项，0为第二项，其他都不选
			if(userInf.getSex()==0){
				((RadioButton)mRadioGroupSex.getChildAt(1)).setChecked(true);
				((RadioButton)mRadioGroupSex.getChildAt(0)).setChecked(false);
			}else if(userInf.getSex()==1){
				((RadioButton)mRadioGroupSex.getChildAt(1)).setChecked(false);
				((RadioButton)mRadioGroupSex.getChildAt(0)).setChecked(true);
			}else{
				((RadioButton)mRadioGroupSex.getChildAt(1)).setChecked(false);
				((RadioButton)mRadioGroupSex.getChildAt(0)).setChecked(false);
			}
			// Role radios follow the sex pattern: USER_YOUNG checks the first, USER_OLDER the
			// second, and any other value clears both, which valueIsOk then refuses.
			if(userInf.getRole() == Constant.USER_YOUNG){
				((RadioButton)mRadioGroupActor.getChildAt(0)).setChecked(true);
				((RadioButton)mRadioGroupActor.getChildAt(1)).setChecked(false);
			}else if(userInf.getRole() == Constant.USER_OLDER){
				((RadioButton)mRadioGroupActor.getChildAt(0)).setChecked(false);
				((RadioButton)mRadioGroupActor.getChildAt(1)).setChecked(true);
			}else{
				((RadioButton)mRadioGroupActor.getChildAt(0)).setChecked(false);
				((RadioButton)mRadioGroupActor.getChildAt(1)).setChecked(false);
			}
			mEditPhone.setText(userInf.getPhoneNo() + "");//电话号码
			// Null or empty values are shown as empty text, because appending "" to a null would
			// display the word "null".
			if(userInf.getEmail()!=null && !"".equals(userInf.getEmail())){
				mEditEmail.setText(userInf.getEmail()+"");//邮箱
			}else{
				mEditEmail.setText("");
			}
			if(userInf.getIDCard() != null && !"".equals(userInf.getIDCard())){
				mEditIdCard.setText(userInf.getIDCard()+"");//身份证
			}else{
				mEditIdCard.setText("");
			}
			if(userInf.getBirthDay() != null && !"".equals(userInf.getBirthDay())){
				mEditBrithday.setText(userInf.getBirthDay()+"");//生日
			}else{
				mEditBrithday.setText("");
			}
			if(userInf.getWorkplace() != null && !"".equals(userInf.getWorkplace())){
				mEditWorkPlace.setText(userInf.getWorkplace()+"");//工作单位
			}else{
				mEditWorkPlace.setText("");
			}
			if(userInf.getAddressDetail() != null && !"".equals(userInf.getAddressDetail())){
				mEditAddress.setText(userInf.getAddressDetail()+"");//详细地址
			}else{
				mEditAddress.setText("");
			}
			if(userInf.getJob() != null && !"".equals(userInf.getJob())){
				mEditWork.setText(userInf.getJob() + "");//职业
			}else{
				mEditWork.setText("");
			}
			
		}
	}
	
	/**
	 * Validation runs on the UI thread. Only when it passes is a progress dialog shown and the
	 * exchange moved to a new thread, since sendMessageToServer sleeps while it waits for a reply.
	 */
	View.OnClickListener submitListenner = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			if(valueIsOk()){
				//加载框
				submitDialog = new AlertDialog.Builder(UserInfoActivity.this).setMessage("信息提交中...").create();
				submitDialog.show();
				//另开个线程执行数据的发送
				new Thread(){
					public void run(){
						sendMessageToServer();
					}
				}.start();
			}
		}
	};
	
	//检验用户填写的个人信息是否ok
	private boolean valueIsOk(){
		// 从界面中得到相关个人信息的字段
		 String usernameStr  = mEditUserName.getText().toString().trim();
		 String phoneStr     = mEditPhone.getText().toString().trim();
		 String realNameStr  = mEditRealName.getText().toString().trim();
		 String emailStr     = mEditEmail.getText().toString().trim();
		 String worPlaceStr  = mEditWorkPlace.getText().toString().trim();
		 String workStr      = mEditWork.getText().toString().trim();
		 String idCardStr    = mEditIdCard.getText().toString().trim();
		 String birthdayStr  = mEditBrithday.getText().toString().trim();
		 String arae 		 = mEditArae.getText().toString().trim();
		 String addressStr   = mEditAddress.getText().toString().trim();
		 //单选框，根据用户所选择的性别来设置性别值
		 byte  sex;
		 //单选框，根据用户所选择的角色来设置角色值
		 byte actor;
		 
		 char tempChar;
		 // Required fields are checked in this order: ID card, birthday, area text, address. The
		 // first empty one shows a toast and stops the check. Username, phone, real name, email,
		 // job and workplace may be left empty.
		 if("".equals(idCardStr)){
			Toast.makeText(getApplicationContext(), "身份证不能为空!", Toast.LENGTH_SHORT).show();
			return false;
		 }else if("".equals(birthdayStr)){
				Toast.makeText(getApplicationContext(), "出生日期不能为空!", Toast.LENGTH_SHORT).show();
				return false;
		 }else if("".equals(arae)){
				Toast.makeText(getApplicationContext(), "地区不能为空!", Toast.LENGTH_SHORT).show();
				return false;
		 }else if("".equals(addressStr)){
				Toast.makeText(getApplicationContext(), "详细地址不能为空!", Toast.LENGTH_SHORT).show();
				return false;
		 }else{
			// Sex is coded 1 for the first radio, 0 for the second and 3 when neither is checked.
			// Unlike the role, no choice is required.
			if(((RadioButton)mRadioGroupSex.getChildAt(0)).isChecked()){
				sex = 1;
			}else if(((RadioButton)mRadioGroupSex.getChildAt(1)).isChecked()){
				sex = 0;
			}else{
				sex = 3;
			}
			//和上面一个是一样的，只不过这里是用来判断角色信息的
			if(((RadioButton) mRadioGroupActor.getChildAt(0)).isChecked()){
				actor = Constant.USER_YOUNG;
			} else if (((RadioButton) mRadioGroupActor.getChildAt(1)).isChecked()){
				actor = Constant.USER_OLDER;
			} else {
				Toast.makeText(getApplicationContext(), "请选择角色!",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		
			// All three area ids must be non-zero. A zero means the area was not resolved.
			if(proId != 0 && cityId != 0 && xianId != 0){
				// Email is optional; only a non-empty value is checked with Utils.isEmail.
				if((emailStr != null && !emailStr.equals("")) && ( !Utils.isEmail(emailStr))){
					Toast.makeText(getApplicationContext(), "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
					return false;
				}
				//将身份证最后一位字符转换为小写
				tempChar = idCardStr.charAt(idCardStr.length() - 1);
				// Adding 32 maps ASCII 'A'–'Z' onto 'a'–'z', so 'X' (88) becomes 'x' (120). The
				// string is known to be non-empty here, so charAt(length - 1) is in range.
				if (tempChar >= 'A' && tempChar <= 'Z')
					tempChar = (char) (((int) tempChar) + 32);
				idCardStr = idCardStr.substring(0, idCardStr.length() - 1);
				idCardStr = idCardStr + tempChar;
				//如果身份证的字符串不为空和不是空字符串的话则进行一下操作
				if(idCardStr != null && !idCardStr.equals("")){
						
					try {
						// IDCardValidate returns an empty string for a valid number and otherwise
						// the message to show. A ParseException also rejects the form, with only a
						// stack trace logged.
						String idCardTempStr = Utils.IDCardValidate(idCardStr);
						if(!"".equals(idCardTempStr)){
							Toast.makeText(getApplicationContext(), idCardTempStr, Toast.LENGTH_SHORT).show();
							return false;
						}
					} catch (ParseException e) {
						e.printStackTrace();
						return false;
					}
						
				}
				UserInfo info = UserSet.getInstance().getUserLogined();
				// If every compared field equals the logged-in user's current value, nothing is
				// sent. The role selection is not part of this comparison.
				if(usernameStr.equals(info.getAccount())
						&& realNameStr.equals(info.getRealName())
						&& sex == info.getSex()
						&& phoneStr.equals(info.getPhoneNo())
						&& idCardStr.equals(info.getIDCard())
						&& birthdayStr.equals(info.getBirthDay())
						&& proId == info.getProvinceId()
						&& cityId == info.getCityId()
						&& xianId == info.getCountyId()
						&& addressStr.equals(info.getAddressDetail())
						&& emailStr.equals(info.getEmail())
						&& workStr.equals(info.getJob())
						&& worPlaceStr.equals(info.getWorkplace()))
				{
					Toast.makeText(getApplicationContext(), "没有改变任何值",
							Toast.LENGTH_SHORT).show();
					return false;
				}else{
					// The user id comes from the user captured at construction and the rest comes
					// from the form. This object is what the worker thread sends.
					userInfo.setUserId(user.getUserId());
					userInfo.setPhone(phoneStr);
					userInfo.setRealName(realNameStr);
					userInfo.setSex(sex);
					userInfo.setEmail(emailStr);
					userInfo.setIdCard(idCardStr);
					userInfo.setBirthday(birthdayStr);
					userInfo.setProvinceId(proId);
					userInfo.setCityId(cityId);
					userInfo.setXianId(xianId);
					userInfo.setAddress(addressStr);
					userInfo.setWorkPlace(worPlaceStr);
					userInfo.setWorkJob(workStr);
					userInfo.setActor(actor);
					
					return true;
				}
				
			}else{
				Toast.makeText(getApplicationContext(), "省市县选择错误,或服务器不支持当前地区!", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}
	
	//将用户的数据发送到服务器
	public void sendMessageToServer(){
		int sendNum = 0;
		int count = 0;
		netEngine = NetManager.getInstance();
		while(true){
			// 0xFFFF marks "no reply yet". After each send, the loop polls this same object once a
			// second, up to three times, for the flag to change.
			userInfo.setIsUserNameFlag(0xFFFF);
			netEngine.send(userInfo);
			for(sendNum=0; sendNum<3; sendNum++){//读3次
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userInfo.getIsUserNameFlag() != 0xFFFF) break;
			}
			// Trace of the no-reply case: each silent round raises count. Rounds one to three
			// resend, and the fourth silent round makes count 4, so message 0 is posted. That is
			// at most four sends and about twelve seconds.
			if(sendNum>=3){
				if((++count) <= 3) continue;//三次都有问题的话，再做三次读取网络
				else{
					handler.sendEmptyMessage(0);
					break;
				}
			}else{
				//如果已经回复了，那么直接跳出循环，提示用户即可
				if(userInfo.getIsUserNameFlag() == 0){
					handler.sendEmptyMessage(1);
				}else if(userInfo.getIsUserNameFlag() == 55){
					Message msg = handler.obtainMessage();
					msg.what=2;
					handler.sendMessage(msg);
				}else if(userInfo.getIsUserNameFlag() == 56){
					Message msg = handler.obtainMessage();
					msg.what=3;
					handler.sendMessage(msg);
				} else if((++count) <= 3) continue;
				else handler.sendEmptyMessage(0);
				break;
			}
		}
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there. Each branch
	 * dismisses submitDialog, which the click listener creates before starting the worker.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message m){
			if(m.what == 0){
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "通讯失败!", Toast.LENGTH_SHORT).show();
			}else if(m.what == 1){
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "资料完善成功!", Toast.LENGTH_SHORT).show();
				//修改程序中内存
				setMemory();
				finish();
			}else if(m.what == 2){
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器端存储的个人资料的版本号，不比客户端更新，", Toast.LENGTH_SHORT).show();
			}else if(m.what == 3){
				submitDialog.dismiss();
				Toast.makeText(getApplicationContext(), "指定的角色不正确(更改个人资料的时候，不允许更改用户的角色)", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//修改程序中用户的内存
	public void setMemory(){
		
		// Only the in-memory logged-in UserInfo is changed here, not the local database that
		// setDate reads. The area ids come from the activity's fields.
		UserInfo loginUser = UserSet.getInstance().getUserLogined();
		
		if(loginUser != null){
			
			loginUser.setUserId(user.getUserId());
			loginUser.setPhoneNo(userInfo.getPhone());
			
			loginUser.setRealName(userInfo.getRealName());
			loginUser.setSex(userInfo.getSex());
			loginUser.setEmail(userInfo.getEmail());
			loginUser.setIDCard(userInfo.getIdCard());
			loginUser.setBirthDay(userInfo.getBirthday());
			loginUser.setProvinceId(proId);
			loginUser.setCityId(cityId);
			loginUser.setCountyId(xianId);
			loginUser.setAddressDetail(userInfo.getAddress());
			loginUser.setWorkplace(userInfo.getWorkPlace());
			loginUser.setJob(userInfo.getWorkJob());
			loginUser.setRole(userInfo.getActor());
			
		}
		
	}
}
