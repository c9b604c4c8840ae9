/*
 * Fetches a user's avatar address through HttpRestClient.DownFile with type argument "2" and, in
 * the response handler, compares it with the image URI that DbForFriendData holds for that user,
 * writing the new address when it differs. When index is -1 and userId is the logged-in user, the
 * address is also posted to the MainUI and LeftMenu handlers. Otherwise index is the friend's
 * position in the list from getQueryFriend. When the last position is handled and some update has
 * set CHANGE, the family view reloads its friends.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.os.Message;

import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.data.FriendData;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.LeftMenu;
import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RyUserInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;

import java.util.Vector;

/**
 * 获取用户头像地址，并在变化时更新本地记录
 * 
 */
public class DownImageUrl {
	/**
	 * Shared by every call and every handler; each successful response overwrites it before it is
	 * compared or posted.
	 */
	private static String url = "";
	/**
	 * Set here only to true, whenever a stored address is replaced; the last-friend check reads it
	 * to decide whether a refresh is needed.
	 */
	static boolean CHANGE = false;
	public static Vector<FriendData> getQueryFriend() {
		// Dereferences the logged-in user with no null check, so a caller must make sure someone
		// is logged in; the database helper is closed after the query.
		DbForFriendData datas = new DbForFriendData();
		Vector<FriendData> vector = datas.query(UserSet
				.getInstance().getUserLogined().getUserId());
		datas.close();
		return vector;
	}
	
	public static String getImageUrlOrUpData(final String userId,Context context,final int index){
		
		HttpRestClient.DownFile(userId, "2", context,
				new AsyncHttpResponseHandler() {
			        	public void onSuccess( final int statusCode,  String content) {
			        		super.onSuccess(statusCode, content);
			        		url = content;
			        		DbForFriendData data = new DbForFriendData();
					        RyUserInfo ryUserInfo = data.getRyInfo(userId);
					        String urlString = null;
							if(ryUserInfo != null)
								urlString = ryUserInfo.getmImageUri();
							//更新自己头像同时，将修改同步到左菜单
							if(index == -1 && UserSet.getInstance().getUserLogined() != null && 
									userId.equals(UserSet.getInstance().getUserLogined().getUserId())){
								Message msg2 = Message.obtain(MainUI.sHandle);
								msg2.what = 3;
								msg2.obj = url;
								msg2.sendToTarget();
								Message msg = Message.obtain(LeftMenu.handler);
								msg.what = 0;
								msg.obj = url;
								msg.sendToTarget();
							}
					        
							// Leaves the record alone when a stored URI exists and the response
							// matches it or is empty. Example: stored "a", response "a" closes and
							// returns; with no stored URI, every response, even an empty one, is
							// written.
							if((url.equals(urlString) || url.equals("")) && urlString != null) {
								 data.close();
								 return;
							}
							else{
								data.updateData(url, userId);
								CHANGE = true;
							}
					       
							// Guards the getQueryFriend calls below, which would dereference a
							// missing logged-in user.
							if(UserSet.getInstance().getUserLogined() == null) {
								data.close();
								return;
							}
							
							//处理完最后一个好友后刷新好友列表
							if(getQueryFriend().size() > 0 && index == getQueryFriend().size() - 1 && CHANGE){			
								if(MainUI.instance != null && MainUI.instance.familyView != null)
								MainUI.instance.familyView.refreshFriends();
							}
							 // The early returns above close the database themselves; this
							 // closes it on the remaining path.
							 data.close();
				        }
				        public void onFailure( Throwable error) {
				            super.onFailure(error);
				        }
				    });
		// Returns whatever url holds at this moment; the handler assigns url only when it runs.
		return url;
	}

}
