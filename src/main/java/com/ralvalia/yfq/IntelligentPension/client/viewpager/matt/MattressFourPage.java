/*
 * Runs a two-page ViewPager for a mattress screen, using views that already exist inside the host
 * view. Page 0 holds connection widgets and a settings button; page 1 holds month navigation plus
 * sync and clear buttons. init must be called after construction: it wires the two tab texts, then
 * builds the pager and opens the tab last chosen. Tab taps and swipes both change the page, and
 * onPageSelected repaints the tab backgrounds. The buttons fill a request singleton with the user
 * name, taken from User or from the "loginInfo" preferences, and send it through NetManager.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientReqClearHostMattData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientReqGetMonthfileLens;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientSetMattInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.matt.ShowMattInfoPopWindow;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class MattressFourPage {
    private Activity mActivity = null;
    private View view;
    private ViewPager mPager;
    private List<View> mViews;
    private List<String> mTitles;

    private View view1;
    private View view2;
    private TextView lin1;
    private TextView lin2;

    /**
     * Exposed as public fields; this class only finds them, and attaches a handler to btSetBtn
     * alone.
     */
    public ImageView btConnImage;
    public TextView btConnText;
    public Button btConnBtn;
    public Button btReConnBtn;
    public Button btSetBtn;
    
    public ImageView preMonth;
    public TextView showMonth;
    public ImageView nexMonth;
    public Button synBtn;
    public Button clearBtn;

    /**
     * Year at index 0 and month at index 1, with the month kept within 1..12 by the arrow
     * handlers.
     */
    private int[] curArray;
    private int mDate;
    /**
     * Static, so the tab chosen by a tap is reopened by the next instance's init; swipes do not
     * update it.
     */
    private static int mCurrentPageIndex = 0;
    public ShowMattInfoPopWindow mInfoPop ;


    public MattressFourPage(Activity activity, View view) {
        assert(activity != null);
        mActivity = activity;
        this.view = view;
    }


    public void init() {
        // Tabs are wired first so lin1 and lin2 exist before any page-change callback touches
        // them.
        InitTapTextView();
        InitViewPager();
    }

    private void InitTapTextView() {
        lin1 = (TextView) view.findViewById(R.id.lanYa_Text);
        lin2 = (TextView) view.findViewById(R.id.shuju_Text);
        lin1.setOnClickListener(new TapOnClickListener(0));
        lin2.setOnClickListener(new TapOnClickListener(1));
    }

    private void InitViewPager() {
        mPager = (ViewPager) view.findViewById(R.id.setUp_vPager);
        mViews = new ArrayList<View>();
		// The pages are found in the host view, not inflated; the adapter moves them into the
		// pager's container.
		view1 = view.findViewById(R.id.blue_tooth);
		doForView1(view1);
		view2 = view.findViewById(R.id.data);
		doForView2(view2);
        
        mViews.add(view1);
        mViews.add(view2);
        
        mPager.setAdapter(new MyPagerAdapter(mViews));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(mCurrentPageIndex);
    }

	private void doForView1(View view) {
		btConnImage = (ImageView) view.findViewById(R.id.bule_tooth_img);
		btConnText = (TextView) view.findViewById(R.id.lanya_is_conn);
		btConnBtn = (Button) view.findViewById(R.id.conn_mettress);
		btReConnBtn = (Button) view.findViewById(R.id.bound_mettress);
		btSetBtn = (Button) view.findViewById(R.id.set_mettress);
		btSetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientSetMattInfo mattInfo = ClientSetMattInfo.getInstance();
				TLApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
				String useName = User.getInstance().getmUserName();
				if (useName != null) {
					// Without a user name the request is still sent, with whatever fields the
					// singleton already holds.
					mattInfo.setMattInfo(useName, 60, 1);
					mattInfo.setUserName(useName);
				}
				NetManager.getInstance().send(mattInfo);
				showMattInfoPopWindow();
			}
		});
	}

	private void showMattInfoPopWindow() {
		// The popup is created once and reused; calling this again while it is showing closes it
		// instead.
		if (mInfoPop == null) {
			mInfoPop = new ShowMattInfoPopWindow(mActivity);
		}
		
		if (mInfoPop.isShowing()) {
			mInfoPop.dismiss();
		} else {
			mInfoPop.showAtLocation(view2, Gravity.CENTER, 0, 0);
		}
	}

	private void doForView2(View view) {
		preMonth = (ImageView) view.findViewById(R.id.pre_month_data);
		showMonth = (TextView) view.findViewById(R.id.show_month_data);
		nexMonth = (ImageView) view.findViewById(R.id.next_month_data);
		synBtn = (Button) view.findViewById(R.id.sync);
        clearBtn = (Button) view.findViewById(R.id.clear_data);
        // The navigation starts from the current date and is shown without padding, e.g. "2016-3".
        curArray = DateUtil.getTimeArray(DateUtil.getCurrentDateTime(null));
        TLog.v("MattressFourPage > doForView2", "curArray[0] = " + curArray[0] + ", curArray[1] " + curArray[1]);
        showMonth.setText(curArray[0] + "-" + curArray[1]);
        preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back from January wraps around, e.g. 2016-1 becomes 2015-12.
				curArray[1] = curArray[1] - 1;
				if (curArray[1] < 1) {
					curArray[1] = 12;
					curArray[0] = curArray[0] - 1;
				}
				TLog.v("MattressFourPage > doForView2 > preMonth.setOnClickListener", "curArray[0] = " + curArray[0] + ", curArray[1] = " + curArray[1]);
				showMonth.setText(curArray[0] + "-" + curArray[1]);
			}
		});
        
        nexMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping past December wraps around, e.g. 2016-12 becomes 2017-1.
				curArray[1] = curArray[1] + 1;
				if (curArray[1] > 12) {
					curArray[1] = 1;
					curArray[0] = curArray[0] + 1;
				}
				TLog.v("MattressFourPage > doForView2 > nexMonth.setOnClickListener", "curArray[0] = " + curArray[0] + ", curArray[1] = " + curArray[1]);
				showMonth.setText(curArray[0] + "-" + curArray[1]);
			}
		});
        
        synBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TLog.v("MattressFourPage > doForView2 > synBtn.setOnClickListener", "curArray[0] = " + curArray[0] + ", curArray[1] = " + curArray[1]);
				// date encoded as yyyyMMdd, first day of the selected month
				int date = curArray[0] * 10000 + curArray[1] * 100 + 1;
				TLog.v("MattressFourPage > doForView2 > synBtn.setOnClickListener", "date = " + date);
				ClientReqGetMonthfileLens monthFileLens = ClientReqGetMonthfileLens.getInstance();
				TLApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
				String useName = User.getInstance().getmUserName();
				TLog.v("MattressFourPage > doForView2", "useName = " + useName);
				if (useName != null) {
					monthFileLens.setUserName(useName);
					monthFileLens.setDate(date);
				}
				// The request is sent even when no user name was found, in which case the
				// singleton keeps its earlier name and date.
				NetManager.getInstance().send(monthFileLens);
			}
		});
        
        clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientReqClearHostMattData mattData = ClientReqClearHostMattData.getInstance();
				SharedPreferences sp = TLApplication.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
				// This handler reads the name from the preferences instead of User, and passes it
				// on even when it is null.
				String useName = sp.getString("userName", null);
				mattData.setUserName(useName);
				NetManager.getInstance().send(mattData);
			}
		});
	}

    /**
     * Only page selection does anything: it gives the selected background to the tab for the new
     * page and the plain one to the other.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    lin1.setBackgroundResource(R.drawable.more_set_tab_background_selected);
                    lin2.setBackgroundResource(R.drawable.more_set_tab_background);
                    break;
                case 1:
                    lin1.setBackgroundResource(R.drawable.more_set_tab_background);
                    lin2.setBackgroundResource(R.drawable.more_set_tab_background_selected);
                    break;
            }
        }
    }

    /**
     * Pages come from a fixed list of existing views. instantiateItem adds a view to the container
     * and returns that same view as the key, so isViewFromObject can compare by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyPagerAdapter(List<View> listView) {
            this.mListViews = listView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position));
            return mListViews.get(position);
        }
    }

    /**
     * Records the tapped index in the static field as well as switching to that page, so the next
     * init reopens it.
     */
    private class TapOnClickListener implements View.OnClickListener {
        private int mIndex = 0;

        public TapOnClickListener(int i) {
            mIndex = i;
        }

        public void onClick(View v) {
            mCurrentPageIndex = mIndex;
            mPager.setCurrentItem(mIndex);
        }
    }
    
}
