/*
 * Shows the details of one daily message chosen in the message list. It reads nothing from the
 * Intent: setData pulls the title, date, PM2.5, festival, solar term, temperature, weather and
 * content from the shared HostSendWeather instance, which the list fills just before starting this
 * screen. initView must run before setData, because setData writes into the views it finds, and
 * both back controls simply finish the screen.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendWeather;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;

/**
 * 日消息提示，显示信息
 */
public class MessageNotifyActivity extends FragmentActivity implements View.OnClickListener {
	
	private TextView content, tv_title, festival, weather, airQuality, temperature, solar, time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.message_notify));//UI自适
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		findViewById(R.id.ib_back).setOnClickListener(this);
		ll_back.setOnClickListener(this);
		initView();
		setData();
	}
	
	private void setData() {
	    // Values belong to whichever message was last tapped; a getter returning null is
	    // concatenated as the text null.
	    HostSendWeather hostSendWeather = HostSendWeather.getInstance();
		tv_title.setText(hostSendWeather.getMsgTitle());
		time.setText("时间："+DateUtil.getDateByMillis(hostSendWeather.getMsgDate(), null));
		airQuality.setText("空气质量(PM2.5)："+hostSendWeather.getMsgPM());
		festival.setText("节日："+hostSendWeather.getMsgDaily());
		solar.setText("节气："+hostSendWeather.getMsgSolar());
		temperature.setText("气温："+hostSendWeather.getMsgTemp()+"℃");
		weather.setText("今日天气："+hostSendWeather.getMsgWeather());
		content.setText("温馨提示："+hostSendWeather.getMsgContent());
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		time = (TextView) findViewById(R.id.tv_msg_time);
		airQuality = (TextView) findViewById(R.id.tv_msg_air_quality);
		festival = (TextView) findViewById(R.id.tv_msg_festival);
		solar = (TextView) findViewById(R.id.tv_msg_solar);
		temperature = (TextView) findViewById(R.id.tv_msg_temperature);
		weather = (TextView) findViewById(R.id.tv_msg_weather);
		content = (TextView) findViewById(R.id.tv_msg_content);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
