/*
 * Wraps the crutch-device requests for one user. Each public Select or Set method checks the
 * fields it needs, sends an asynchronous request through HttpRestClient and runs the reply through
 * XMLParser.parserTmpData. It then either passes a short status code to the owning fragment's
 * refresh, or parses the payload into this object's lists and map and calls refresh("0"). The
 * constructor used decides which request can run: each request checks that its own fields are
 * non-null and otherwise shows a parameter-error toast. The fragment reads results back through
 * the getters after refresh, so it has to keep the same helper instance that made the request.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.widget.ToggleButton;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.bean.MyPhone;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;
import com.ralvalia.yfq.IntelligentPension.client.view.CructhEditDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrutchOperateHelper {

	private Context context;
	private BaseFragMent fg;
	private String userId;
	private String startDate, endDate;
	private String phone_con, sos_one, sos_two, gps_switch, phone_num;
	/**
	 * Contact rows: index 0 is a header row and 1 and 2 are the two SOS numbers. After a parse, a
	 * second header and the common contacts follow.
	 */
	List<MyPhone> list = new ArrayList<MyPhone>();
	/**
	 * Filled by parseSOSXml; gpslist below is filled by parseGPSXml, which reuses MySOSMessage
	 * with state 0.
	 */
	List<MySOSMessage> soslist = new ArrayList<MySOSMessage>();
	List<MySOSMessage> gpslist = new ArrayList<MySOSMessage>();
	/**
	 * Contacts view model keyed "gps_switch", "Phone_num" and "Phone_con" (the list above);
	 * LinkedHashMap keeps that insertion order.
	 */
	Map<String, Object> map = new LinkedHashMap<String, Object>();
	private CructhEditDialog dialog;
	
	public CrutchOperateHelper() {
		
	}

	// 查询位置
	public CrutchOperateHelper(Context context, BaseFragMent fg, String userId) {
		super();
		this.context = context;
		this.fg = fg;
		this.userId = userId;
		// map was just created by its field initializer, so this check always passes. initMap then
		// seeds placeholder rows ("未设置") that getMap and getList return before any query
		// completes.
		if (map.size() <= 0) {
			initMap();
		}
	}

	private void initMap() {
		list.add(0, new MyPhone("紧急联系人", ""));
		list.add(1, new MyPhone("联系人1", "未设置"));
		list.add(2, new MyPhone("联系人2", "未设置"));
		map.put("gps_switch", 0);
		map.put("Phone_num", 0);
		map.put("Phone_con", list);
	}

	// 查询SOS
	public CrutchOperateHelper(Context context, BaseFragMent fg,
			String userId, String startDate, String endDate) {
		// Leaves map empty; SelectSOS is the only request that needs startDate and endDate.
		super();
		this.context = context;
		this.fg = fg;
		this.userId = userId;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	// 设置联系人
	public CrutchOperateHelper(Context context, BaseFragMent fg,
			String userId, String phone_con, String sos_one, String sos_two,
			String gps_switch, String phone_num,
			CructhEditDialog dialog) {
		// Used by SetContacts. With a null dialog, success refreshes the fragment instead, and the
		// toggle is reset the other way on failure.
		super();
		this.context = context;
		this.userId = userId;
		this.fg = fg;
		this.phone_con = phone_con;
		this.sos_one = sos_one;
		this.sos_two = sos_two;
		this.gps_switch = gps_switch;
		this.phone_num = phone_num;
		this.dialog = dialog;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public List<MyPhone> getList() {
		return list;
	}

	public List<MySOSMessage> getSoslist() {
		return soslist;
	}

	public List<MySOSMessage> getGpslist() {
		return gpslist;
	}

	public String getPhone_con() {
		return phone_con;
	}

	public String getSos_one() {
		return sos_one;
	}

	public String getSos_two() {
		return sos_two;
	}

	public String getGps_switch() {
		return gps_switch;
	}

	public String getPhone_num() {
		return phone_num;
	}

	// 检查错误码
	private boolean CheckError(String err) {
		// Status codes the server can send in place of data; a short string not listed here is
		// treated as payload.
		String[] e = new String[] { "0", "1", "2", "-1", "-2", "-3", "-4", "-5" };
		for (int i = 0; i < e.length; i++) {
			if (e[i].equals(err)) {
				return true;
			}
		}
		return false;
	}

	/* 查询联系人和GPS开关 */
	public void SelectContacts() {
		if (context != null && fg != null && userId != null) {
			HttpRestClient.getCurtchContactsOrGPS(context, userId,
					"Crutch_Inquery", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							TLog.v("CrutchOperateHelper", "查询联系人1" + content);
							String result = XMLParser.parserTmpData(content);
							TLog.v("CrutchOperateHelper", "查询联系人2" + result);
							if (result != null && !"".equals(result)) {
								// Every listed code fits in two characters ("-5"), so a short
								// listed code goes to refresh unchanged. Anything else is parsed,
								// and then refresh("0") reports success.
								if (result.length() <= 2 && CheckError(result)) {
									fg.refresh(result);
								} else {
									parseContactsXml(result);
									fg.refresh("0");
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							ToastUtil.showToast(TLApplication.getInstance(),
									"请求失败!", 0);
							super.onFailure(error);
						}
					});
		} else {
			ToastUtil.showToast(TLApplication.getInstance(), "查询参数错误!", 0);
		}
	}

	/* 解析联系人 */
	private void parseContactsXml(String str) {

		try {
			// The list is rebuilt from scratch on every reply.
			list.clear();
			// For a reply "P:Ann:123,Bob:,{"data":{...},"Phone_num":2}" the split gives
			// "P:Ann:123,Bob:" and "\"data\":{...},\"Phone_num\":2}".
			String[] phonenum = str.split("\\,\\{");
			String[] close = phonenum;
			// The text after the first colon is the comma-separated name:number list. With no
			// colon, indexOf gives -1, so the whole piece is kept.
			String phone = phonenum[0].substring(phonenum[0].indexOf(":") + 1, phonenum[0].length());
			TLog.v("777_1", phone);
			System.out.println(phone);
			// Puts back the brace removed by the split, so the rest parses as an object with
			// "data" (sos_one, sos_two, gps_switch) and "Phone_num". Only the piece after the
			// first ",{" is used.
			String allMessage = "{"+close[1];
			TLog.v("777_3", allMessage);
			System.out.println(allMessage);
			JSONObject all = new JSONObject(allMessage);
			JSONObject dataArray = (JSONObject) all.get("data");
			list.add(0, new MyPhone("紧急联系人", ""));
			list.add(1, new MyPhone("联系人1", (String) dataArray.get("sos_one")));
			list.add(2, new MyPhone("联系人2", (String) dataArray.get("sos_two")));
			// Values are stored as the JSON objects returned, without conversion.
			map.put("gps_switch", dataArray.get("gps_switch"));
			map.put("Phone_num", all.get("Phone_num"));
			if (phone != null) {
				String[] entries = phone.split(",");
				TLog.v("777_2", entries.length + "");
				if (entries.length > 0) {
					list.add(new MyPhone("常用联系人", ""));
				}
				// With no entries nothing is parsed into contacts, though the header row was
				// already added.
				if (entries.length < 1) {
					return;
				} else {
					for (int i = 0; i < entries.length; i++) {
						if (entries[i].equals("") || entries[i] == null) {
							continue;
						}
						String name="未知";
						String num="空";
						// split drops trailing empty strings, so "Bob:" gives one part and num
						// stays "空". ":123" gives an empty first part, so name stays "未知" with num
						// 123.
						if (entries[i].split(":").length < 2) {
							if (entries[i].split(":")[0] == null
									|| entries[i].split(":")[0].equals("")) {
								
							}else{
								name=entries[i].split(":")[0];
							}
						} else {
							if (entries[i].split(":")[0] == null
									|| entries[i].split(":")[0].equals("")) {
							}else{
								name=entries[i].split(":")[0];
							}
							if (entries[i].split(":")[1] == null
									|| entries[i].split(":")[1].equals("")) {
							}else{
								num=entries[i].split(":")[1];
							}
						}
						list.add(new MyPhone(name, num));
					}
				}
			}
			map.put("Phone_con", list);
		} catch (Exception e) {
			// A failure such as a missing "data" key or fewer than two split pieces is only
			// logged. The caller still sends refresh("0").
			TLog.v("CrutchOperateHelper", "解析拐杖联系人数据出错"+e.getMessage());
			e.printStackTrace();
		}
	}

	/* 设置联系人和GPS开关 */
	public void SetContacts() {
		// phone_con, sos_one and sos_two are not checked here.
		if (context != null && fg != null && userId != null && gps_switch != null && phone_num != null) {
			HttpRestClient.setCurtchContacts(context, userId, phone_con,
					sos_one, sos_two, gps_switch, phone_num,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							TLog.v("CrutchOperateHelper", "设置联系人1" + content);
							String result = XMLParser.parserTmpData(content);
							TLog.v("CrutchOperateHelper", "设置联系人2" + result);
							// Only a listed short code triggers a refresh; a longer reply is
							// ignored.
							if (result.length() <= 2 && CheckError(result)) {
								if (dialog != null) {
									dialog.refresh();
								} else {
									// refresh("3") sets the toggle to the switch's new state.
									fg.refresh("3");
								}
							}
							
						}

						@Override
						public void onFailure(Throwable error) {
							ToastUtil.showToast(TLApplication.getInstance(),
									"请求失败!", 0);
							// Casts fg to CrutchSet, so a failed set must come from that fragment.
							ToggleButton btn=((CrutchSet) fg).getTagBtn();
							// Restores the toggle: unchecked when gps_switch is "0" with a dialog,
							// or not "0" without one; checked in the other two cases.
							if(gps_switch.equals("0") == (dialog != null)){
								btn.setChecked(false);
							}else{
								btn.setChecked(true);
							}
							super.onFailure(error);
						}
					});
		} else {
			ToastUtil.showToast(TLApplication.getInstance(), "查询参数错误!", 0);
		}
	}

	/* 查询SOS信息 */
	public void SelectSOS() {
		// Only the five-argument constructor sets startDate and endDate.
		if (context != null && fg != null && userId != null && startDate!=null&&endDate!=null) {
			HttpRestClient.getCurtchSOS(context, userId, startDate, endDate, "Crutch_SOS", 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							TLog.v("CrutchOperateHelper", "sos1" + content);
							String result = XMLParser.parserTmpData(content);
							TLog.v("CrutchOperateHelper", "sos2" + result);
							if (result.length() <= 2 && CheckError(result)) {
								fg.refresh(result);
							}else{
								// As with contacts, refresh("0") follows even if parsing failed.
								parseSOSXml(result);
								fg.refresh("0");
							}
						}

						@Override
						public void onFailure(Throwable error) {
							ToastUtil.showToast(TLApplication.getInstance(),
									"请求失败!", 0);
							super.onFailure(error);
						}
					});
		} else {
			ToastUtil.showToast(TLApplication.getInstance(), "查询参数错误!", 0);
		}
	}

	/* 解析SOS信息 */
	private void parseSOSXml(String str) {
		try{
			soslist.clear();
			JSONObject result=new JSONObject(str);
			JSONArray dataArray=(JSONArray) result.get("Crutch_Sos_Location");
			// Each element needs Id, Latitude, Longitude, Time and State. A missing key ends the
			// loop through the catch, and entries already added are kept.
			for (int j = 0; j < dataArray.length(); j++) {				
				JSONObject data =(JSONObject) dataArray.get(j);
				// Coordinates are parsed as float and widened to double by the constructor.
				soslist.add(new MySOSMessage(data.getString("Id"),Float.parseFloat(data.getString("Latitude")),
						Float.parseFloat(data.getString("Longitude")),data.getString("Time"),data.getInt("State")));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	
	/* 查询GPS信息 */
	public void SelectGPS() {
		if (context != null && fg != null && userId != null) {
			// Same endpoint as SelectContacts, with the type name "Crutch_GPS".
			HttpRestClient.getCurtchContactsOrGPS(context, userId, "Crutch_GPS", 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							TLog.v("CrutchOperateHelper", "GPS1" + content);
							String result = XMLParser.parserTmpData(content);
							TLog.v("CrutchOperateHelper", "GPS2" + result);
							if (result.length() <= 2 && CheckError(result)) {
								fg.refresh(result);
							}else{
								parseGPSXml(result);
								fg.refresh("0");
							}
						}

						@Override
						public void onFailure(Throwable error) {
							ToastUtil.showToast(TLApplication.getInstance(),
									"请求失败!", 0);
							super.onFailure(error);
						}
					});
		} else {
			ToastUtil.showToast(TLApplication.getInstance(), "查询参数错误!", 0);
		}
	}

	/* 解析GPS */
	private void parseGPSXml(String str) {
		try{
			gpslist.clear();
			JSONObject result=new JSONObject(str);
			JSONArray dataArray=(JSONArray) result.get("Crutch_Gps_Collection");
			for (int j = 0; j < dataArray.length(); j++) {				
				JSONObject data =(JSONObject) dataArray.get(j);
				// GPS points use "Created" as their time string, and state is fixed at 0.
				gpslist.add(new MySOSMessage(data.getString("Id"),Double.parseDouble(data.getString("Latitude")),
						Double.parseDouble(data.getString("Longitude")),data.getString("Created"),0));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Non-static inner class, so instances are created through a CrutchOperateHelper. Holds one
	 * SOS or GPS point with its time string and state.
	 */
	public class MySOSMessage {
		private String id;
		private double latitude, longitude;
		private String time;
		private int state;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public MySOSMessage(String id, double latitude, double longitude,
				String time, int state) {
			super();
			this.id = id;
			this.latitude = latitude;
			this.longitude = longitude;
			this.time = time;
			this.state = state;
		}

		@Override
		public String toString() {
			return "MySOSMessage [id=" + id + ", latitude=" + latitude
					+ ", longitude=" + longitude + ", time=" + time + ", state="
					+ state + "]";
		}

	}

}
