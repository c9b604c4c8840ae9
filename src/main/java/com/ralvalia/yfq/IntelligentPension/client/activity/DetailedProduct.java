/*
 * Product detail screen built on the AbActivity base. It scales the layout, sets up a title bar
 * with a back control, and fills a sliding image player with two pages that start auto-playing.
 * The reservation button first checks the SIM state through isCanUseSim and only then starts a
 * direct call intent; without a ready SIM it shows a long toast instead.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

public class DetailedProduct extends AbActivity implements View.OnClickListener {
    // 声明对象
    private AbSlidingPlayView mSlidingPlayView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_product);
        // 设置上下文缩放比例
        AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.detailed_id) );
        initView();
    }
    /**
     * Runs once from onCreate after the content view is set and scaled; every findViewById here
     * depends on the detailed_product layout.
     */
    private void initView() {

        // 标题
        LinearLayout back = (LinearLayout)findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("智能拐杖");

        // 立即预约
        Button reservation_button = (Button)findViewById(R.id.immediate_reservation);
        reservation_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 检查是否插入SIM卡
                if( isCanUseSim() )
                {
                    // ACTION_CALL places the call straight away instead of opening the dialer, and
                    // on Android this needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    startActivity(intent);
                }
                else
                {
                    // 检测到手机未插入SIM卡提示用户
                    ToastUtil.showToast(DetailedProduct.this, "SIM卡不可用,请插入SIM卡后重试!", Toast.LENGTH_LONG);
                }
            }
        });

        //实例化
        mSlidingPlayView = (AbSlidingPlayView)findViewById(R.id.mAbSlidingPlayView);

        // mInflater is inherited from the AbActivity base; both pages are inflated from the same
        // item layout and differ only in their background drawable.
        View mPlayView = this.mInflater.inflate(R.layout.play_view_item, null); 
        ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
        mPlayImage.setBackgroundResource(R.drawable.old_design_bt1);

        View mPlayView1 = this.mInflater.inflate(R.layout.play_view_item, null); 
        ImageView mPlayImage1 = (ImageView) mPlayView1.findViewById(R.id.mPlayImage);
        mPlayImage1.setBackgroundResource(R.drawable.old_design_bt2);

        //设置自定义的指示灯
        mSlidingPlayView.setNavPageResources(R.drawable.play_display,R.drawable.play_hide);
        //设置指示灯显示的位置
        mSlidingPlayView.setNavHorizontalGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);



        //添加图片
        mSlidingPlayView.addView(mPlayView);
        mSlidingPlayView.addView(mPlayView1);

        mSlidingPlayView.startPlay();

        //设置监听事件
        mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){

            @Override
            public void onClick(final int position) {
            }
        });

        //设置监听事件
        mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener(){

            @Override
            public void onChange(final int position) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        finish();
    }
    /**
     * 检查SIM卡是否可用
     * @return boolean
     */
    private boolean isCanUseSim() {
        // Only SIM_STATE_READY counts as usable. Absent, locked or unknown states return false,
        // and so does any exception from the telephony lookup, after its stack trace is printed.
        try {

            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();       
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }
}
