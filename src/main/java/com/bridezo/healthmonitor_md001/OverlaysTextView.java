package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bridezo.base.MResource;

/**
 * Red label that blinks from the moment it is created.
 */
public class OverlaysTextView extends TextView{
	
	private final String TAG = OverlaysTextView.class.getSimpleName();
	
	private Handler handler = null;

	public OverlaysTextView(Context context, String strText)
	{
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(MResource.getIdByName(getContext(), "dimen","overlays_text_size")));
		setText(strText);
		setBackgroundColor(Color.RED);
		setTextColor(Color.BLACK);
		
		handler = new Handler();		
		// Starts the blink loop; it reposts itself every 300 ms until the view is detached
		// and starts again when the view is attached.
		handler.post(update);
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		handler.removeCallbacks(update);
		handler.post(update);
	}
	
	@Override
	protected void onDetachedFromWindow(){
		handler.removeCallbacks(update);
		super.onDetachedFromWindow();
	}
	
	// blinks the text by toggling its visibility every 300 ms
	private Runnable update = new Runnable(){
		public void run(){
			update();
			handler.postDelayed(update, 300);
		}
	};
	
	private void update(){
		// Each tick flips between VISIBLE and INVISIBLE, so a full on-off cycle takes 600 ms.
		int visibility = getVisibility();
		if(visibility == View.VISIBLE){
			setVisibility(View.INVISIBLE);
		}else{
			setVisibility(View.VISIBLE);
		}
	}
}
