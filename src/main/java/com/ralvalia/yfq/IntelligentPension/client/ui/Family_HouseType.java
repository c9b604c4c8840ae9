/*
 * Shows the saved house plan, lets the user open house-type selection and turns presses on the
 * plan into room actions. init runs from onCreateView and again in onResume. It binds the image
 * and the button once, then reloads the current house's Divide and its bitmap when a house type is
 * saved. The touch listener maps each press to a Divide domain and frames it. A second press on
 * the same domain opens HouseAreaEditorActivity for an unlinked room, or shows or hides a
 * PopDomainUpdate for a linked one. mCurrentDomainClicked and mCountClicked carry that state
 * between presses.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.HouseAreaEditorActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.HouseTypeSelectActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.Divide;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.DivideTool;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.MyImageView;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopDomainUpdate;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopMainServiceEdit;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class Family_HouseType extends Fragment implements View.OnClickListener
{
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
	private static final String TAG = "Family_HouseType";
	private static int mRoomIdForRefresh = -1;
	private MyImageView mImgHouse;
	private ImageView mBtnSelectHouseType;

	
	/**
	 * Static, so every instance shares the last plan bitmap; each setImageBitmap call replaces it.
	 */
	private static Bitmap houseBitmap = null;
	private View view;

    /**
     * Used by the system when it recreates this fragment; the title view is then not set.
     */
    public Family_HouseType()
    {
        super();
    }

    /**
     * Gets the title view through the constructor.
     */
    public Family_HouseType(TextView tv_title)
    {
        super();
        this.tv_title = tv_title;
    }



    /**
	 * 当前被点击中的域
	 */
	private Divide.Domain mCurrentDomainClicked = null;

	/**
	 * 当点击被覆盖的房间，只有当次数达到2时要更改房间信息
	 */
	private int mCountClicked = 0;

	private Divide mDivide;


	public static void setmRoomIdForRefresh(int mRoomIdForRefresh)
	{
		Family_HouseType.mRoomIdForRefresh = mRoomIdForRefresh;
	}

    private PopDomainUpdate pop;



    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.house_handler_activity, null);
		init();
		return view;
	}
	
	private void init()
	{
	    // Only set when the fragment was built with a title view; the no-argument constructor
	    // leaves it null.
	    if (tv_title != null) {
	        tv_title.setText("我的户型");
	    }

	    // init also runs from onResume on the same view, and these null checks stop the listeners
	    // from being attached again.
	    if (mImgHouse == null)
		{
			mImgHouse = (MyImageView) view.findViewById(R.id.img_house);
			mImgHouse.dismissRect();
			mImgHouse.setOnTouchListener(mOnHouseImgTouchListener);
			TLog.v(TAG+"mImgHouse", ""+mImgHouse);
		}
		TLog.v("IndoorWayActivity initView", "加载偏好里的户型1");
		// mDivide is assigned only in this branch; with no saved house type (-1) it stays null and
		// the touch listener treats every press as outside any room.
		if (SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") != House.HOUSE_TYPE_INVALID)
		{
			TLog.v("IndoorWayActivity initView", "加载偏好里的户型2");
			// Reloading here on every init lets a house type changed in HouseTypeSelectActivity
			// appear on return.
			setImageBitmap(mImgHouse);
		}
		if (mBtnSelectHouseType == null)
		{
			mBtnSelectHouseType = (ImageView) view
					.findViewById(R.id.btn_select_house_type);
			TLog.v("IndoorWayActivity mBtnSelectHouseType", "设置户型按钮");
			mBtnSelectHouseType.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 判断点击的是哪个Button
		case R.id.btn_select_house_type: {
			TLog.v("IndoorWayActivity onClick", "设置户型按钮被点击");
			Intent intent = new Intent(getActivity(),
					HouseTypeSelectActivity.class);
			// No result is awaited; onResume calls init and picks up the new plan.
			startActivity(intent);
			break;
		}
		default:
			break;
		}

	}

    View.OnTouchListener mOnHouseImgTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			// Only ACTION_DOWN does anything. The listener always returns false, so the view's own
			// touch handling still receives the event.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN: {
				// 获得点击的x,y
				float x = event.getX();
				float y = event.getY();
				// getX and getY are relative to the view, and they are matched against the domain
				// coordinates from mDivide.
				Divide.Domain domain = mDivide == null ? null : mDivide.getDomainClicked(x, y);
				// A press outside every room clears the selection, hides the frame and resets the
				// count.
				if (domain == null)
				{
					mCurrentDomainClicked = null;
					mImgHouse.dismissRect();
					mCountClicked = 0;
					return false;
				}

				// Example: the first press on room A resets the count to 1 and draws A's frame. A
				// second press on A raises it to 2 and acts. A press on room B then resets the
				// count to 1 and moves the frame to B.
				mCountClicked++;

				if (mCurrentDomainClicked == null
						|| mCurrentDomainClicked.id != domain.id)
				{
					mCountClicked = 1;
					mCurrentDomainClicked = domain;
					// 算出框住这个房间的矩形
					int top, bottom, left, right;
					top = (int) mCurrentDomainClicked.coord.top;
					bottom = (int) mCurrentDomainClicked.coord.bottom;
					left = (int) mCurrentDomainClicked.coord.left;
					right = (int) mCurrentDomainClicked.coord.right;
					mImgHouse.drawRect(top, bottom, left, right);
				}

				// The count keeps rising with further presses on the same room, so each later
				// press acts again; for a linked room each press toggles the popup.
				if (mCountClicked >= 2)
				{
					// A domain with no room yet opens the area editor with the domain's id.
					if(domain.roomId==Divide.Domain.DOMAIN_ID_INVALID)
					{
						associate(domain);
					}
					else {
                        domainId = domain.id;
                        // The popup is built on first use and reused; a press while it shows
                        // dismisses it instead of showing it again.
                        if (pop == null)
                        {
                            pop = new PopDomainUpdate(getActivity());
                        }
                        if (pop.isShowing())
                        {
                            pop.dismiss();
                        }
                        else
                        {
                            // The popup is centred over the root layout and given the pressed
                            // domain's id.
                            pop.showAtLocation(view.findViewById(R.id.ll_indoor_way), Gravity.CENTER | Gravity.CENTER, 0, 0,domainId);
                            } }

				}
			}
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				break;
			}

			return false;
		}

	};
    /**
     * Holds the id of the domain last sent to the popup.
     */
    private int domainId;

    private void associate(Divide.Domain domain)
	{
		// 进行添加房间操作
		if (domain != null)
		{
			Intent intent = new Intent(getActivity(),
					HouseAreaEditorActivity.class);
            intent.putExtra("INTENT_DOMAIN_ID", domain.id);

            startActivity(intent);
		}
	}

	/**
	 * Besides showing the plan, this sets mDivide, which the touch listener needs; init calls it
	 * only once a house type is saved.
	 */
	private void setImageBitmap(ImageView img)
	{
		mDivide = DivideTool.getDivideOfCurrentHouse();
		houseBitmap = mDivide.getHouseIconBitmap();
		img.setImageBitmap(houseBitmap);
	}


	/**
	 * Shows the plan again on return, as the house type may have been changed meanwhile.
	 */
	@Override
	public void onResume()
	{
		// On the first show init runs twice, from onCreateView and here; the null checks limit the
		// second pass to reloading the plan.
		super.onResume();
		init();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}



    private TextView tv_title;
    /**
     * Clearing pop means the next qualifying press builds a new PopDomainUpdate.
     */
    private PopMainServiceEdit.TLOnDismissListener onDismissListener=new PopMainServiceEdit.TLOnDismissListener() {
        @Override
        public void onDismiss() {
            pop=null;
        }
    };
}
