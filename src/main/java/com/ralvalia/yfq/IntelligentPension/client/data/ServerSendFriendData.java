/*
 * Parses the server's friend-data message into local storage: a 4-byte count followed by fixed
 * 262-byte records, each decoded by FriendData and inserted through DbForFriendData. After each
 * insert, a message with what 2 and the friend's user id is posted to MainUI.sHandle, one per
 * friend. getInstance hands out one shared object.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import android.os.Message;

import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

//服务器发送好友的信息
public class ServerSendFriendData extends BaseData {
	public static final int MSG_ID = 301;
	
	private static ServerSendFriendData instance = null;
	
	/*消息结构体相关变量--好友数目字段的宽度*/
	private static final int MSG_FRIEND_NUM_LEN = 4;
	/**********************************************************/

	private List<FriendData> friendDataList = new ArrayList<FriendData>();	//用于存储好友的信息
	private int friendNum;	//收到的好友数目
	
	private ServerSendFriendData() {
		
	}
	
	public static ServerSendFriendData getInstance() {
		if( instance == null )
			instance = new ServerSendFriendData();
		return instance;
	}
	
	@Override
	public short getMsgId() {
		return (short) MSG_ID;
	}
	
	/*
	1.收到好友数据的个数，和好友数据。
	2将接收到的好友数据插入本地数据库
	3friendNum-->收到的好友个数
	 */
	@Override
	public BaseData convertBytesToObject(byte[] bytes, int bytesLen, int srcPos) {
		//1.收到好友数据的个数，和好友数据。
		// 获取服务器一共发送了多少好友
		friendNum = BinaryUtil.ConvertBytesToInt(bytes, srcPos);
		// Clamps the claimed count to the whole records present. A 530-byte buffer with srcPos 0
		// holds (530-0-4)/262 = 2 records.
		int maxNum = (bytes.length - srcPos - MSG_FRIEND_NUM_LEN) / 262;
		friendNum = Math.max(0, Math.min(friendNum, maxNum));
		TLog.e("vovo", "friendNum--------"+friendNum);
		DbForFriendData data = new DbForFriendData();
		for (int i = 0; i < friendNum; i++) {
			FriendData friendData = new FriendData();
			// 每条好友数据占262字节
			friendData.convertBytesToObject(bytes, bytesLen, srcPos + MSG_FRIEND_NUM_LEN + i*262);
			data.insert(friendData);
			
			Message msg = Message.obtain(MainUI.sHandle); // 通知更新好友列表
			msg.what = 2;
			msg.obj = friendData.getUserId();
			msg.sendToTarget();
		}
		data.close();
		return this;
	}
}
