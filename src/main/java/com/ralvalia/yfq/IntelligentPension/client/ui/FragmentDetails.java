/*
 * Fetches the logged-in user's uploaded medical records from the web service and shows them in a
 * list of images with creation dates. AsyncPost posts the user id, a file type and a date range
 * ending today. XMLParser unwraps the reply into JSON text, and Gson turns that into
 * SearchResultBean items. Parallel URL and date arrays built from those items feed a LoaderAdapter
 * on the ListView. The request runs when the view is created and again one second after each
 * pull-to-refresh.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.ExaminationAndCaseActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.LoaderAdapter;
import com.ralvalia.yfq.IntelligentPension.client.bean.SearchResultBean;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class FragmentDetails extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Holds the most recent unwrapped JSON reply; it is static, so every instance shares the same
	 * value.
	 */
	public static String resUploadImg;
	/**
	 * Base of both the request URL and each image URL built in onSuccess.
	 */
	public static final String HTTP = "http://" + Constant.HTTP_SERVER_IP; 
	public static String DATE_FORMAT = "yyyy-MM-dd";
	private SwipeRefreshLayout swipeLayout;
	
	/**
	 * 适配器
	 */
	private LoaderAdapter adapter;
    private ListView mListview;
    private ExaminationAndCaseActivity activity;
	
	//把图片展示的地址赋给数组
	private String[]strImg;
	private String[] createDate;
	private List<SearchResultBean> litMsg;
	
    private LinearLayout rl_prompt_x;
	@Override
	public void onAttach(Activity activity) {
		if(activity instanceof ExaminationAndCaseActivity){
			this.activity = (ExaminationAndCaseActivity) activity;
		}
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate被回调了", "onCreate被回调了");
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		Log.e("onCreateView被回调了", "onCreateView被回调了");
		View view = inflater.inflate(R.layout.update_list, null);
		SwipeRefreshLayout root = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		AbViewUtil.scaleContentView(root);
	
		mListview = (ListView) view.findViewById(R.id.search_result_list);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeLayout.setOnRefreshListener(this);
		AsyncPost( );
		return view;
	
	}
	
	/**
	 * 上传查询条件进行服务器查询,解析数据显示到ListView中
	 * 
	 * */
	private void AsyncPost() {
		String url = HTTP + "/emsService/aged_interface.asmx/MedicalRecord";
		RequestParams params = new RequestParams();
		// The end date is today in yyyy-MM-dd, so the query covers everything up to the current
		// day.
		long end = System.currentTimeMillis();
		String endtime=convert2String(end, DATE_FORMAT);
		Log.e("当前时间",endtime);
		params.put("userid", UserSet.getInstance().getUserLogined().getUserId());
		params.put("fileType", "0");
		params.put("startDate", "2015-07-01");
		params.put("endDate",endtime);
		Log.e("useId", UserSet.getInstance().getUserLogined().getUserId());
		// The parameters are built first, but nothing is sent when there is no connection; only a
		// toast appears.
		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showToast(getActivity(), "请开启网络网络", 0);
			return;
		} else {
			client.post(url,params , new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// new String(byte[]) decodes with the platform default charset.
					String str = new String(responseBody);
					Log.e("结果解析的内容------>1", str);
					resUploadImg = XMLParser.parserOldManData(str);
					Log.e("结果解析的内容------>3", resUploadImg);
					// A null or empty parse result means no records; the user is prompted to
					// upload and the list is left as it was.
					if (resUploadImg == null || resUploadImg.equals("")) {
						ToastUtil.showToast(getActivity(),
								"您从来没有上传过图片,请上传图片", 0);
						return;
					}
						Gson gson = new Gson();
						Type type = new TypeToken<List<SearchResultBean>>() {
						}.getType();
						litMsg = gson.fromJson(resUploadImg, type);
						
						// The first item's path is used for every file, so with path "/p" the
						// entry for file "a.jpg" becomes HTTP + "/p/a.jpg".
						String path= litMsg.get(0).getFilePath();
						Log.e("路径", path);
						strImg = new String[litMsg.size()];
						for ( int k = 0; k <litMsg.size(); k++) {
							strImg[k]=HTTP+path+"/"+litMsg.get(k).getFileName();
							Log.e(k+"", HTTP+path+"/"+litMsg.get(k).getFileName());
						}
						 
						// strImg[i] and createDate[i] describe the same record, and the adapter
						// relies on that pairing.
						createDate = new String[litMsg.size()];
						for (int i = 0; i < litMsg.size(); i++) {
							createDate[i]=litMsg.get(i).getCreateDate();
							Log.e(i+"", litMsg.get(i).getCreateDate());
							
						}
						adapter = new LoaderAdapter(litMsg.size(),getActivity(), strImg, createDate);
						mListview.setAdapter(adapter);
					}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// With no attached activity nothing is shown; a response body means a server
					// error, and a missing one is reported as a timeout.
					if (activity != null) {
						if (responseBody != null) {
							String failureContent = new String(responseBody);
							if (activity != null) {
								ToastUtil.showToast(activity, "服务器异常,请稍后再试",
										0);
								Log.e("服务器异常的解析",failureContent);
							}
						} else {
							if (activity != null) {
								ToastUtil.showToast(activity, "连接超时,请稍后再试",
										0);
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Created with the fragment instance, so it already exists when onCreateView first calls
	 * AsyncPost.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 *日期转换的方法
	 */
	public static String convert2String(long time, String format) {
		// A time of zero or less returns the empty string instead of a formatted date.
		String s = "";
		if (time > 0) {
			SimpleDateFormat sf = new SimpleDateFormat(format);
			Date date = new Date(time);
			s = sf.format(date);
		}
		return s;
	}


	@Override
	public void onRefresh() {
		
		// The Handler is created on the thread that delivers the refresh callback, so the delayed
		// task runs on that same thread.
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
					AsyncPost();
					// The spinner is cleared as soon as the request is sent, not when the reply
					// arrives.
					swipeLayout.setRefreshing(false);
				}
		}, 1000);
	}
	

}
