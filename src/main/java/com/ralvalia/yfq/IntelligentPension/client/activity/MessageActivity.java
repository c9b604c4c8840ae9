/*
 * Shows the locally stored daily messages in a pull-to-refresh list and fills that store from the
 * server one week at a time. On creation it registers a content observer on the message provider
 * URI and builds a cursor-backed adapter. While a global flag is unset, it also downloads the last
 * seven days. Parsed messages are inserted on a background thread, and each provider change calls
 * back into the adapter setup to requery. Pulling down moves the date window a week further back
 * and downloads again. Tapping a row marks it read, copies its fields into the shared
 * HostSendWeather instance and opens the detail screen.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendWeather;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.MessageProvider;
import com.ralvalia.yfq.IntelligentPension.client.ui.SwipeRefreshLayout;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日消息列表
 */
public class MessageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Current request window as formatted dates; endDate is the newer bound, and each refresh
	 * copies startDate into endDate before moving startDate back.
	 */
	private String startDate = "", endDate = "";
	
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Millisecond start of the latest request window, kept as a number so each refresh can
	 * subtract one more week from it.
	 */
	private long lastRequestStartTime;
	/**
	 * The Handler is created while the activity is constructed on the main thread, so change
	 * callbacks are delivered there and may touch the list.
	 */
	private MyObserver mMyObserver = new MyObserver(new Handler()); 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 注册 ContentObserver */
		getContentResolver().registerContentObserver(MessageProvider.MSG_URI, true, mMyObserver);  
		setContentView(R.layout.activity_my_message);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.my_message_id));//UI自适应
		TLApplication.getInstance().addActivity(this);
		initTitle();
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.msg_refresh);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeLayout.setOnRefreshListener(this);
		/** 从本地数据库查询消息后，请求最近一周的历史消息（只请求一次） */
		endDate = DateUtil.getDateByMillis(System.currentTimeMillis(), null);
		// 604800000 ms is 7 × 24 × 3600 × 1000, one week, so the first window runs from now minus
		// seven days up to now.
		lastRequestStartTime = System.currentTimeMillis() - 604800000L;
		startDate =  DateUtil.getDateByMillis(lastRequestStartTime, null);
		// The flag is set after the first call and never cleared here, so reopening the screen
		// shows only what the database already holds.
		if (!Constant.LoadDAYMSG) {
			requestHistoryMerssage(startDate, endDate);
			Constant.LoadDAYMSG = true;
		}
	}
	
	/**
	 * 请求历史消息
	 * sTime 开始日期
	 * eTime 结束日期
	 */
	private void requestHistoryMerssage(String sTime, String eTime) {
		// The parse and inserts run on a separate thread, and the list is refreshed only through
		// the content observer, not by this method.
		HttpRestClient.downloadDayHistoryMessage(MessageActivity.this,
				UserSet.getInstance().getUserLogined().getUserId(),sTime,eTime, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final int statusCode, final String content) {
						TLog.v(TAG, "请求日历史消息成功" + "content=" + content);
						// Only bodies longer than 100 characters are parsed; shorter replies are
						// logged and dropped.
						if (content.length() > 100) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 从服务器获取到的json消息解析、存入数据库
									parseContent(content);
								}
							}).start();
						}
						super.onSuccess(statusCode, content);
					}
					@Override
					public void onFailure(Throwable error) {
						TLog.v(TAG, "请求日历史消息失败");
						super.onFailure(error);
					}
					// 解析历史日消息，存入数据库，供查询显示
					private void parseContent(final String content) {
						// Takes the text from the first '[' through the first ']' and parses that
						// as the message array, discarding whatever wraps it.
						String jsonString = content.substring(
								content.indexOf("["), content.indexOf("]") + 1);
						try {
							JSONArray jsonArray = new JSONArray(jsonString);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								final String msgId = jsonObject.getString("Id");
								final String userId = jsonObject.getString("UserId");
								final String Title = jsonObject.getString("Title");
								final String Weather = jsonObject.getString("Weather");
								final String Temperature = jsonObject.getString("Temperature");
								final String PM25 = jsonObject.getString("PM25");
								final String SolarTerm = jsonObject.getString("SolarTerm");
								final String Festival = jsonObject.getString("Festival");
								final String Time = jsonObject.getString("Time");
								final String Content = jsonObject.getString("Content");
								// Time is parsed with the yyyy-MM-dd pattern into epoch
								// milliseconds, which become msg_time, the column the list shows
								// and the row click matches on.
								long msgTime = DateUtil.getMillisTimeOfAnyDate("yyyy-MM-dd", Time);
								TLog.v(TAG, "温度="+Temperature + "SolarTerm="+SolarTerm
										+ "Time="+Time + "content="+Content );
								// 判断信息是否重复添加
								if(!thisMsgIsExist(msgId)){
									ContentValues recorder = new ContentValues();
									recorder.put("user_id", userId);
									recorder.put("msg_id", msgId);
									recorder.put("msg_title", Title);
									recorder.put("temp", Temperature);
									recorder.put("weather", Weather);
									recorder.put("air_PM", PM25);
									recorder.put("solar", SolarTerm);
									recorder.put("daily", Festival);
									recorder.put("msg_content", Content);
									recorder.put("msg_time", msgTime);
									// Downloaded history is stored with sate 1, so it never gets
									// the unread marker, which the list shows only for sate 0.
									recorder.put("sate", 1);
									TLApplication.getInstance().getContentResolver()
										.insert(MessageProvider.MSG_URI, recorder);
								}
							}
						} catch (JSONException e) {
							// A missing key or malformed element stops the rest of the array; rows
							// inserted before it stay in the database.
							TLog.v(TAG, "解析日消息json出错");
							e.printStackTrace();
						}
					}
					// 判断是否重复
					private boolean thisMsgIsExist(String msgId){
						// Queries by msg_id and treats any matching row as existing; the cursor is
						// closed before returning.
						Cursor cursor = TLApplication.getInstance().getContentResolver()
								.query(MessageProvider.MSG_URI, null, "msg_id=?",
										new String[]{msgId}, null);
		        	   boolean exists = cursor.getCount()>0;
		        	   cursor.close();
		        	   return exists;
					}
		});
	}
	
	private ListView listview;
	/**
	 * Wires the back controls, title and list, then builds the adapter, so listview is found
	 * before setAdapterOrNotify uses it.
	 */
	private void initTitle() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		findViewById(R.id.ib_back).setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息");
		listview = (ListView) findViewById(R.id.lv_my_message);
		listview.setOnItemClickListener(this);
		setAdapterOrNotify();
	}
	
	CursorAdapter adapter;
	
	/**
	 * 适配器初始化，如果已经存在，则直接进行游标数据更新
	 */
	private void setAdapterOrNotify() {
		// Called from setup and from the observer; once an adapter exists it only requeries its
		// cursor in place instead of building a new one.
		if (adapter != null) {
			//调用期游标的更新方法，重新查询出新的游标数据，进行显示
			adapter.getCursor().requery();
		} else {
			Cursor c = getContentResolver().query(MessageProvider.MSG_URI, null, null, null, null);
			// With an empty table no adapter is set; the next provider change reaches this branch
			// again and builds it then.
			if (c.getCount() >= 1) {
				//缺省构造器，该方法自动帮你管理游标是否可用
				adapter = new CursorAdapter(TLApplication.getInstance(), c) {
					// getView is overridden directly and reads from the captured cursor c, moving
					// it to each requested position, so newView and bindView are not used to fill
					// rows.
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						ViewHolder holder;
						// Recycled rows keep their ViewHolder in the tag, so the child views are
						// looked up only when a row is first inflated.
						if (convertView == null)  {
							convertView = View.inflate(getApplication(), R.layout.activity_my_message_item, null);
							AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.message_item_id));//UI自适
							holder = new ViewHolder();
							holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.cl_my_message);
							holder.tv_title = (TextView) convertView.findViewById(R.id.tv_my_message_title1);
							holder.tv_content = (TextView) convertView.findViewById(R.id.tv_my_message_content);
							holder.tv_time = (TextView) convertView.findViewById(R.id.tv_my_message_time);
							holder.tv_times = (TextView) convertView.findViewById(R.id.tv_my_message_times);
							// 这一步是关键代码：一行代码就行，在它里面给你加到view上面进去了  
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						//移动游标，到某一个位置
						c.moveToPosition(position);
						String title = c.getString(c.getColumnIndex("msg_title"));
						String content = c.getString(c.getColumnIndex("msg_content"));
						long time = c.getLong(c.getColumnIndex("msg_time"));
						int state = c.getInt(c.getColumnIndex("sate"));
						TLog.v(TAG, "---" +holder.iv_icon);
						holder.iv_icon.setImageResource(R.drawable.laoren_pic);
						holder.tv_title.setText(title);
						holder.tv_content.setText(content);
						holder.tv_time.setText(DateUtil.getDateByMillis(time, null));
						// sate 0 marks an unread message: tv_times is shown for it, and otherwise
						// hidden while still taking its space.
						if (state == 0){
							holder.tv_times.setVisibility(View.VISIBLE);
						} else {
							holder.tv_times.setVisibility(View.INVISIBLE);
						}
						return convertView;
					}
					@Override
					public View newView(Context context, Cursor cursor, ViewGroup parent) {
						return null;
					}
					@Override
					public void bindView(View view, Context context, Cursor cursor) {
					}
				};
				listview.setAdapter(adapter);
			}
		}
	}
	
	static class ViewHolder {
		CircleImageView iv_icon;
		TextView tv_title, tv_content, tv_time, tv_times;
	}
	
	private final static String TAG = "MessageActivity";
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's cursor is positioned at the tapped row and read for every later field;
		// rows only exist once adapter has been set.
		Cursor c = adapter.getCursor();
		c.moveToPosition(position);
		//点击消息栏时，对未读的消息进行标记
		ContentValues values = new ContentValues();
		values.put("sate",1);
		// Marks as read by matching msg_time, so every stored message with the same time value is
		// updated together; the update reaches the observer, which requeries the list.
		String msgTime = new StringBuilder(String.valueOf(c.getLong(c.getColumnIndex("msg_time")))).toString();
		TLApplication.getInstance().getContentResolver().update(MessageProvider.MSG_URI, values,
				"msg_time=?", new String[] {msgTime});
		// 跳转到日消息界面，显示当天消息具体信息
		Intent intent = new Intent(getApplicationContext(), MessageNotifyActivity.class);
		// The detail screen reads these fields from the shared singleton, so they are filled
		// before startActivity; nothing is put in the Intent.
		HostSendWeather instance = HostSendWeather.getInstance();
		instance.setMsgTitle(c.getString(c.getColumnIndex("msg_title")));
		instance.setMsgDate(c.getLong(c.getColumnIndex("msg_time")));
		instance.setMsgTemp(c.getString(c.getColumnIndex("temp")));
		instance.setMsgWeather(c.getString(c.getColumnIndex("weather")));
		instance.setMsgPM(c.getString(c.getColumnIndex("air_PM")));
		instance.setMsgSolar(c.getString(c.getColumnIndex("solar")));
		instance.setMsgDaily(c.getString(c.getColumnIndex("daily")));
		instance.setMsgContent(c.getString(c.getColumnIndex("msg_content")));
		startActivity(intent);
	}

	/**
	 * 在activity生命周期结束后，注销 ContentObserver
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, stopping callbacks into a finished activity.
		getContentResolver().unregisterContentObserver(mMyObserver);
	}
	
	/**
	 * ContentObserver 监听类，数据库改变时回调的方法内可用来刷新游标数据
	 */
	private class MyObserver extends ContentObserver { 
	    public MyObserver(Handler handler) { 
	        super(handler); 
	    } 
	 
	    @Override 
	    public void onChange(boolean selfChange) { 
	        //此处可调用getContentResolver().query()来（重新查询数据）对Adapter（数据）进行更新   
	    	setAdapterOrNotify();
	    }
	 
		/**
		 * Both onChange overloads route to the same refresh, whichever one the platform calls.
		 */
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			setAdapterOrNotify();
		} 
	}

	@Override
	public void onRefresh() {
		Toast.makeText(this, "正在加载更多消息", Toast.LENGTH_SHORT).show();
		// Example: the first window is now−7d to now; the first pull makes it now−14d to now−7d,
		// the next now−21d to now−14d.
		endDate = startDate;
		// 每次下拉再向前请求一周
		lastRequestStartTime = lastRequestStartTime - 604800000L;
		startDate =  DateUtil.getDateByMillis(lastRequestStartTime, null);
		// The download is asynchronous and the spinner is stopped right after it starts; new rows
		// appear later through the observer.
		requestHistoryMerssage(startDate, endDate);
		// 结束刷新动画
		swipeLayout.setRefreshing(false);
	} 
}
