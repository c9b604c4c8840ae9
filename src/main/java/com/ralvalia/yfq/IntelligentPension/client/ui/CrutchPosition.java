/*
 * Shows the crutch's latest GPS position on an AMap map. init geocodes a fixed starting point and
 * asks a CrutchOperateHelper for GPS data; the helper calls back refresh, which moves latLonPoint
 * to the newest point and starts a reverse geocode. The geocode result, in onRegeocodeSearched,
 * places the marker, a text label and the camera. latLonPoint is the state shared by these steps,
 * since the callback reads the field rather than the query. The refresh button repeats the GPS
 * request with a new helper, and the lifecycle methods forward to the MapView.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.AMapUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

import java.util.List;

/*
 * 拐杖位置
 */
public class CrutchPosition extends BaseFragMent implements View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener {
	private MapView mMapView;
	private AMap aMap;
	private View view;
	private Context context = null;
	private CrutchOperateHelper helper;
	private GeocodeSearch geocoderSearch;
	private Marker regeoMarker;
	/**
	 * Point last geocoded; onRegeocodeSearched and addMark read it, so it must be set before
	 * getAddress runs.
	 */
	private LatLonPoint latLonPoint;

	@Override
	public void acceptValue(int what) {
	}

	@Override
	public void refresh(Object obj) {
		// Status codes come from CrutchOperateHelper. "1" and "2" pass its check but have no
		// branch here, so nothing is shown for them.
		TLog.v("obj", obj.toString());
		if (obj.toString().equals("0")) {
			// Only the first element of the list is shown.
			List<CrutchOperateHelper.MySOSMessage> list=helper.getGpslist();
			if(list.size()>0){
				ToastUtil.showToast(TLApplication.getInstance(), "刷新成功!", 0);
				// A point at exactly 0,0 keeps the previous latLonPoint, which is still geocoded
				// again.
				if(list.get(0).getLongitude()!=0.0||list.get(0).getLatitude()!=0.0){
					latLonPoint = new LatLonPoint(list.get(0).getLatitude(),list.get(0).getLongitude());
				}
				getAddress(latLonPoint);
			}
		} else if (obj.toString().equals("-1")) {
			ToastUtil.showToast(TLApplication.getInstance(), "系统错误!", 0);
		} else if (obj.toString().equals("-2")) {
			ToastUtil.showToast(TLApplication.getInstance(), "数据为空!", 0);
		} else if (obj.toString().equals("-3")) {
			ToastUtil.showToast(TLApplication.getInstance(), "用户未绑定拐杖设备!", 0);
		} else if (obj.toString().equals("-4")) {
			ToastUtil.showToast(TLApplication.getInstance(), "获取用户绑定信息错误!", 0);
		} else if (obj.toString().equals("-5")) {
			ToastUtil.showToast(TLApplication.getInstance(), "获取用户绑定信息错误!", 0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The inflated view is cached, so it is detached from its old parent here and can be added
		// again when the view is recreated.
		if (view != null && view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating and scaling run once per fragment instance. Later calls reuse view but still
		// call MapView.onCreate and init.
		if (view == null) {
			context = getActivity();
			view = inflater.inflate(R.layout.crutch_gps_location, null);
			RelativeLayout package_ = (RelativeLayout) view.findViewById(R.id.crutch_gps_location_package);
			AbViewUtil.scaleContentView(package_);
		}
		
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.onCreate(savedInstanceState);
		init();
		return view;
	}

	private void init() {
		view.findViewById(R.id.btn_refresh).setOnClickListener(this);
		// aMap and the red default marker (hue 0) are created once, and later init calls keep the
		// same marker.
		if (aMap == null) {
			aMap = mMapView.getMap();
			regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.defaultMarker(0.0f)));
		}
		// A new geocoder and listener are created on every init.
		geocoderSearch= new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		UserInfo ul = UserSet.getInstance().getUserLogined();
		if (ul != null && ul.getUserId() != null) {
			// A fixed starting coordinate is geocoded at once, so the map has a location before
			// the GPS reply.
			latLonPoint = new LatLonPoint(39.90865, 116.39751);
			getAddress(latLonPoint);
			// Kept in the field because refresh reads its gpslist.
			helper = new CrutchOperateHelper(context, this, ul.getUserId());
			helper.SelectGPS();
		}else{
			ToastUtil.showToast(context, "用户未登录!", 1);
		}
		

	}
	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// The result arrives in onRegeocodeSearched, which reads the latLonPoint field rather than
		// this argument; every caller here passes that field.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onClick(View v) {
		 UserInfo ul = UserSet.getInstance().getUserLogined();
		 if (ul != null && ul.getUserId() != null) {
			 helper = new CrutchOperateHelper(context, this, ul.getUserId());
			 helper.SelectGPS();
		 }else{
			 ToastUtil.showToast(context, "用户未登录!", 1);
		 }
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is handled as success. 27 and 32 get their own messages, and any other code is
		// shown with its number.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				if (addressName.equals("")) {
					addressName = "未知路段!";
				}
				
				addMark(addressName);
				// Zooms to level 15 around the point, and the marker is moved to the same point.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				ToastUtil.showToast(context, addressName, 0);
			} else {
				ToastUtil.showToast(context,
						"对不起，没有搜索到相关数据！", 0);
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(context, "搜索失败,请检查网络连接！", 0);
		} else if (rCode == 32) {
			ToastUtil.showToast(context, "key验证无效！", 0);
		} else {
			ToastUtil.showToast(context, "未知错误，请稍后重试!错误码为:"
					+ rCode, 0);
		}
		
	}
	// 添加文字标注
	private void addMark(String s) {
		// The label sits 0.002 degrees of latitude north of the point, above the marker. Each call
		// adds a new text overlay.
		LatLng latLng = new LatLng(latLonPoint.getLatitude()+0.002, latLonPoint.getLongitude());
		TextOptions textOptions = new TextOptions().position(latLng).text(s)
				.fontColor(Color.WHITE).backgroundColor(Color.RED).fontSize(30)
				.rotate(30).align(4, 32)
				.zIndex(1.f).typeface(Typeface.DEFAULT_BOLD);
		aMap.addText(textOptions);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// mMapView is null if onCreateView never ran.
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	

}
