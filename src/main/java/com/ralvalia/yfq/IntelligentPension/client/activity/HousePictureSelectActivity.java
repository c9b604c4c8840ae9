/*
 * Lets the user pick a room picture from a grid for the domain passed in the launching intent,
 * then sends a room-modification request to the host and reports the outcome. A grid click toggles
 * a single selection, updating the static picSelectId, the room type (position plus one) and the
 * title. The confirm button reads domainId from the intent and, after a 100 ms timer delay, fills
 * the shared RoomSetting singleton and sends it from the timer thread. The send loop polls the
 * setting's error flag until it leaves the 65535 sentinel, then posts a code to the handler, which
 * dismisses the progress dialog and either records the Room and finishes or shows a toast.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.HousePictureSelectGridViewAdapter;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HousePictureSelectItemData;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RoomSetting;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.Divide;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HousePictureSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

	private GridView mGridView;
	private HousePictureSelectGridViewAdapter adapter;
	private RadioGroup rg_group_service;
	private LinearLayout view_usering,view_no;
	private LinearLayout mLlBack;
	private Button  btnEnter;
	/**
	 * Public and static, so other screens can read the chosen picture; 0 means no picture is
	 * selected.
	 */
	public static int picSelectId = 0;
	private List<HousePictureSelectItemData> mHousePictureSelectList;
	HousePictureSelectItemData mData = null;
	private TextView menuText;
	private int domainId;
	private Dialog mDialog;
	private NetManager netEngine = NetManager.getInstance();
	private int roomType;
	private Room mRoom;
	/**
	 * Shared singleton; every field it sends is overwritten in pictureModifyAndAssociate before
	 * each request.
	 */
	RoomSetting room = RoomSetting.getRoomSeting();
	private ShowToast show = new ShowToast(this);
	/**
	 * Host reply codes checked in this order by sendMessageToSerivce; entry k maps to handler
	 * message k + 3, so reordering the array changes which toast is shown.
	 */
	private short[] errors={0x20,10,11,12,0x2a,0x35,0x0d};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		TLApplication.getInstance().addActivity(this);
		setContentView(R.layout.house_domain_picture_select);
		TLApplication.context=this;
		housePictureSelectInit();  
	}

	void housePictureSelectInit() {
		
		rg_group_service = (RadioGroup) findViewById(R.id.rg_group_service);
		rg_group_service.setOnCheckedChangeListener(this);
		view_usering = (LinearLayout) findViewById(R.id.ll_view_1);
		view_no = (LinearLayout) findViewById(R.id.ll_view_2);
		
		mLlBack = (LinearLayout)findViewById(R.id.ll_back);
		mLlBack.setVisibility(View.VISIBLE);
		mLlBack.setOnClickListener(this);
		
		btnEnter = (Button)findViewById(R.id.btn_enter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(this);
		menuText = (TextView) findViewById(R.id.tv_title);
		menuText.setText("选择图片");
		
		mGridView = (GridView) findViewById(R.id.house_picture_select_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认背景
		mHousePictureSelectList = HousePictureSelectItemData.getItemDataLists();
		adapter = new HousePictureSelectGridViewAdapter(this, mHousePictureSelectList);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				int itemIndex = adapter.getItemSelected();
				
				// Clicking the already selected cell deselects it: selected 2, click 2 gives -1;
				// selected 2, click 4 gives 4.
				itemIndex=itemIndex==position?-1:position;
				
				if(itemIndex == -1)
				{
					btnEnter.setEnabled(false);
					btnEnter.setTextColor(getResources().getColor(R.color.gray));
					menuText.setText("图片选择");
					
					picSelectId = 0;
					
					// Passes 0 to HouseAreaEditorActivity; this local shadows the field, so the
					// field keeps its last value.
					int roomType = 0;
					HouseAreaEditorActivity.setRoomType(roomType);
				}
				else
				{
					btnEnter.setEnabled(true);
					btnEnter.setTextColor(getResources().getColor(R.color.global_title_text));
					
					mData = mHousePictureSelectList.get(itemIndex);
					picSelectId = mData.getmDomainPic();
					menuText.setText(HousePictureSelectItemData.getNameByPicId(picSelectId));
					// Room types start at 1 because 0 means nothing chosen: position 0 gives type
					// 1, position 3 gives type 4.
					roomType = itemIndex + 1;
					HouseAreaEditorActivity.setRoomType(roomType);
				}
				 adapter.setItemSelected(itemIndex);
				 adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TLApplication.getInstance().removeActivity(this);
	}

	
	/**
	 * Left empty; the grid uses its own anonymous listener set in housePictureSelectInit.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
		
	private void pictureModifyAndAssociate()
	{
		// The house id is the upper 16 bits of domainId: 0x00030005 gives 3. The same value is
		// sent as the house type.
		int houseId = ((domainId >> 16) & 0xffff);
		
		room.setMsgId((short)34);
		room.setUserName(User.getInstance().getmUserName());
		room.setDomainId(domainId);
		room.setHouseType((domainId >> 16) & 0xffff);
		// mData holds the last item chosen by a grid click; it is only assigned when a click
		// selects an item.
		room.setRoomName(HousePictureSelectItemData.getNameByPicId(mData.getmDomainPic()).toString());
		room.setRoomType(roomType);
		
		// Built now, but stored in Room.roomMap only when the handler receives the success code 1.
		mRoom = new Room(domainId,roomType,HousePictureSelectItemData.getNameByPicId(mData.getmDomainPic()).toString(),houseId);
		
		sendMessageToSerivce();
	}
	
	public void sendMessageToSerivce()
	{
		// Each round resends and then polls up to three times at 5 s. Rounds j = 0 to 3 give four
		// sends, so with no reply the user waits about 60 s before code 0.
		for(int j = 0; ; j++)
		{
			// Resetting the sentinel before each send keeps a reply code from an earlier round
			// from being read as this round's answer.
			room.setIsErrorFlag(65535);
			netEngine.send(room);
			int i = 0;
			for(i =0;i<3;i++)
			{
				try
				{
					// Blocks the timer thread, not the UI thread; an interrupt is only logged, and
					// polling continues.
					Thread.sleep(5000);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				if(room.getIsErrorFlag() != 65535)
					break;
			}
			
			// i below 3 means the inner loop broke early because a reply code arrived.
			if (i < 3) {
				TLog.v("HousePictureSelect sendMessageToSerivce", "收到主机回复的修改关联房间的错误码:"+ room.getIsErrorFlag());
				if(room.getIsErrorFlag() == 0){
					handler.sendEmptyMessage(1);		//修改成功
				}else if(room.getIsErrorFlag() == errors[0]){
					handler.sendEmptyMessage(3);
				}else if(room.getIsErrorFlag() == errors[1]){
					handler.sendEmptyMessage(4);    //指定的户型与实际户型不一致
				}else if(room.getIsErrorFlag() == errors[2]){
					handler.sendEmptyMessage(5);
				}else if(room.getIsErrorFlag() == errors[3]){
					handler.sendEmptyMessage(6);
				}else if(room.getIsErrorFlag() == errors[4]){
					handler.sendEmptyMessage(7);    //指定的账号和指定的主机没有关联关系
				}else if(room.getIsErrorFlag() == errors[5]){
					handler.sendEmptyMessage(8);    //指定的主机未登录服务器
				}else if(room.getIsErrorFlag() == errors[6]){
					handler.sendEmptyMessage(9);    //房间ID不匹配
				}else{
					handler.sendEmptyMessage(2);    // 修改失败
				}
				break;
			}
			
			if(j>=3)
			{
				handler.sendEmptyMessage(0);//发送失败，通信失败
				break;
			}
		}
	}

	/**
	 * Created during activity construction on the main thread, so codes posted from the timer
	 * thread are handled where the dialog and toasts may be touched. Only code 1 closes the
	 * screen; every other code leaves it open for another try.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				mDialog.dismiss();
				show.getToast("通信失败").show();
			}
			else if(msg.what== 1)
			{
				Room.roomMap.put(room.getDomainId(), mRoom);
				mDialog.dismiss();
				finish();
			}
			else if(msg.what == 2)
			{
				mDialog.dismiss();
				show.getToast("修改失败").show();
			}
			else if(msg.what == 3)
			{
				mDialog.dismiss();
				show.getToast("不存在指定序列号的主机").show();
			}
			else if(msg.what ==4)
			{
				mDialog.dismiss();
				show.getToast("指定的户型与实际户型不一致").show();
			}
			else if(msg.what ==5)
			{
				mDialog.dismiss();
				show.getToast("房间类型不存在").show();
			}
			else if(msg.what ==6)
			{
				mDialog.dismiss();
				show.getToast("房间所关联的区域不存在").show();
			}
			else if(msg.what == 7)
			{
				mDialog.dismiss();
				show.getToast("指定的账号和指定的主机没有关联关系").show();
			}
			else if(msg.what == 8)
			{
				mDialog.dismiss();
				show.getToast("主机未登录").show();
			}
			else if(msg.what == 9)
			{
				mDialog.dismiss();
				show.getToast("房间ID不匹配").show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_enter:		
			// A missing extra yields DOMAIN_ID_INVALID, in which case the screen just closes
			// without sending.
			domainId = getIntent().getIntExtra("domainId", Divide.Domain.DOMAIN_ID_INVALID);
			if (domainId != Divide.Domain.DOMAIN_ID_INVALID) {
				mDialog = ProgressDialogUtil.getDialog("正在修改关联数据", this);
				// The network exchange blocks for seconds, so it runs on a Timer thread after 100
				// ms rather than on the main thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						pictureModifyAndAssociate();
					}
				}, 100);
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows exactly one of the two panels, depending on which radio button is checked.
		switch (checkedId) {
		case R.id.rb_usering:
			view_usering.setVisibility(View.VISIBLE);
			view_no.setVisibility(View.GONE);
			break;
		case R.id.rb_no_service:
			view_no.setVisibility(View.VISIBLE);
			view_usering.setVisibility(View.GONE);
			break;
		}
	}
	
}
