/*
 * Popup for renaming a room: it shows the room's current name and image from Room.roomMap. On
 * confirm it fills the shared RoomSetting and starts a worker thread that sends it, polls its
 * error flag, and posts a result code to handler, which shows a toast on the handler's thread.
 * Tapping the image opens HousePictureSelectActivity for the same domainId and closes the popup.
 * showAtLocation must run before any click, because initPopDomainUpdate sets domainId, looks up
 * room and attaches the listeners.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.HousePictureSelectActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.HousePictureSelectItemData;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RoomSetting;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.Iterator;

/**
 * UI: popup 修改房间
 * <p>功能描述：弹出对话框，修改房间名称或选择房间图片。
 */
public class PopDomainUpdate extends PopWindowBase {
	private String mActivity = "PopDomainUpdate";
	private int domainId; // domainID
	private Room room = null; // 房间对象
	private String roomName; // 房间名称
	private PopMainServiceEdit.TLOnDismissListener mOnDismissListener;
	/**
	 * One shared object is used both to send the request and to read the reply's error flag.
	 */
	RoomSetting roomSet = RoomSetting.getRoomSeting();  //封装RoomSeting的各个域信息
	private ShowToast show;  //吐司类
	private Activity activity;  //活动类引用
	//错误码
	private short[] errors = {0x0020, 0x000A, 0x000B, 0x000C,
			0x002A, 0x0035};

	public PopDomainUpdate(Activity activity) {
		super(activity, R.layout.domain_update, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		show = new ShowToast(activity);
		// Forwarding at dismiss time lets setOnDismissListener be called after construction.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});
	}

	// 监听pop对话框关闭操作
	public void setOnDismissListener(PopMainServiceEdit.TLOnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}

	/**
	 * UI: 
	 * <p>功能描述：弹出对话框
	 * @param parent- 父布局
	 * @param gravity-对齐方式
	 * @param x
	 * @param y
	 * @param domainId- 房间ID
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, int domainId) {
		// Skips re-initialising while the popup is shown, so domainId and the listeners do not
		// change mid-display.
		if (!mPopupWindow.isShowing()) {
			this.domainId = domainId;  //赋值
			initPopDomainUpdate();
			mPopupWindow.showAtLocation(parent, gravity, x, y);  //弹出对话框
		}
	}
 
	// 根据消息码提示操作结果
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{show.getToast("通信失败").show();}
			else if(msg.what == 1)
			{show.getToast("修改成功").show();mPopupWindow.dismiss();}
			else if(msg.what == 2)
			{show.getToast("修改失败").show();}
			else if(msg.what==3)
			{show.getToast("不存在指定序列号的主机").show();}
			else if(msg.what==4)
			{show.getToast("指定的户型与实际户型不一致").show();}
			else if(msg.what==5)
			{show.getToast("房间类型不存在").show();}
			else if(msg.what==6)
			{show.getToast("房间所关联的区域不存在").show();}
			else if(msg.what==7)
			{show.getToast("指定的账号和指定的主机没有关联关系").show();}
			else if(msg.what==8)
			{show.getToast("主机未登录").show();}
			else if(msg.what==9)
			{show.getToast("房间ID不匹配").show();}
		}
		
		
	};
	
	/**
	 * wireless communication:  
	 * <p>功能描述：发送房间设置消息，轮询等待回复的错误码并提示结果(在工作线程里调用)
	 */
	public void sendMessageToSerivce()
	{
		NetManager net = NetManager.getInstance();  //获取单例管理类
		int k = 0;
		do
		{
			// Set to 0xFFFF before each send. Any other value seen afterwards is taken as the
			// reply's error code.
			roomSet.setIsErrorFlag(0xFFFF);
			net.send(roomSet);
			int i=0;
			// Each round sleeps up to three times for 4 seconds, so up to 12s, before resending.
			// Four rounds add up to at most 48s before code 0 is posted.
			for( ; i < 3; i++) //轮询等待，重复3次
			{
				try
				{
					Thread.sleep(4000);
				} catch (InterruptedException e)
				{
					// An interrupted sleep is only printed, and polling continues with the next
					// check.
					e.printStackTrace();
				}
				//如果收到回复，直接结束
				if(roomSet.getIsErrorFlag() != 0xFFFF)
				{
					break;
				}
			}
			// i is below 3 only when the loop broke on a reply.
			if(i<3) 
			{
				TLog.v("PopDomainUpdate sendMessageToSerivce","修改房间名称回复的错误码:"+roomSet.getIsErrorFlag());
				// On 0 the local Room record is renamed before the UI is told. Codes not found in
				// errors fall through to code 2.
				if(roomSet.getIsErrorFlag()==0) 
				{						
					Room.updateRoomeName(domainId, roomName); 
					handler.sendEmptyMessage(1);
				}
				else if(roomSet.getIsErrorFlag()==errors[0]) 
				{handler.sendEmptyMessage(3);} //不存在指定序列号的主机
				else if(roomSet.getIsErrorFlag()==errors[1]) 
				{handler.sendEmptyMessage(4);} //指定的户型与实际户型不一致
				else if(roomSet.getIsErrorFlag()==errors[2]) 
				{handler.sendEmptyMessage(5);} 
				else if(roomSet.getIsErrorFlag()==errors[3]) 
				{handler.sendEmptyMessage(6); } 
				else if(roomSet.getIsErrorFlag()==errors[4]) 
				{handler.sendEmptyMessage(7); } 
				else if(roomSet.getIsErrorFlag()==errors[5]) 
				{handler.sendEmptyMessage(8); } 
				else {handler.sendEmptyMessage(2);}
				
				return ;
			}
		}while(++k <=3);
		// After four rounds with no reply the communication failure is shown.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * UI:  
	 * <p>功能描述：设置监听器，显示该房间的名称和图片。
	 */
	public void initPopDomainUpdate() {
		
		//监听器, 响应房间名称修改按钮
		mPopView.findViewById(R.id.domain_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {  // 修改按钮
				// An unchanged or empty name does nothing.
				roomName = ((EditText)mPopView.findViewById(R.id.domain_name)).getText().toString().trim();
				if(roomName.equals(room.getRoomName())||roomName.equals("")) {
					
				}else if(room!=null){
					// Message id 34 is the room-setting request.
					roomSet.setMsgId((short)34);
					roomSet.setUserName(User.getInstance().getmUserName());
					roomSet.setDomainId(domainId);
					roomSet.setHouseType(room.getmHouseId());	
					roomSet.setRoomName(roomName);
					roomSet.setRoomType(room.getRoomType());
					//正式发送, 在工作线程里等待回复
					new Thread(new Runnable() { public void run() { sendMessageToSerivce(); } }).start();
				}
			}
		});
		
		mPopView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		//根据domainID查找房间
		for(Integer key : Room.roomMap.keySet()) {
			if(key==domainId)
			{
				room = Room.roomMap.get(key); break;
			}
		}
		//初始化房间名称,房间图片
		((ImageView)mPopView.findViewById(R.id.domain_image)).setImageResource(HousePictureSelectItemData.picArray[room.getRoomType()-1]);
		((EditText)mPopView.findViewById(R.id.domain_name)).setText(room.getRoomName());
		//点击房间图片进入图片选择界面
		((ImageView)mPopView.findViewById(R.id.domain_image)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes domainId to the picture-selection screen, then closes this popup.
				Intent intent = new Intent(activity,HousePictureSelectActivity.class);
				intent.putExtra("domainId", domainId);
				activity.startActivity(intent); // 显示活动
				mPopupWindow.dismiss(); // 结束pop窗口
			}
		});
	}
	
}
