/*
 * Turns an EditText into a combo box: a gray triangle painted at its right edge opens a
 * PopupWindow listing the strings in popDatas, and choosing a row copies it into the text. Setup
 * goes through the four-argument constructor or through init() after XML inflation; either one
 * inflates the popup view and its ListView once, guarded by isInit. onDraw caches the triangle's
 * hit rectangle, and onTouchEvent uses it to call showOrClosePop. isShowPop holds the open state;
 * the popup's dismiss listener and the row click listener both reset it and redraw, which flips
 * the triangle.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.Point;

@SuppressLint({ "DrawAllocation" })
public class EditTextSpinner extends EditText {
	private Context context;
	private PopupWindow popupWindow;
	private boolean isShowPop = false;
	private List<String> popDatas;
	// Set only on the first onDraw and kept afterwards; until then it is null and onTouchEvent
	// ignores the triangle.
	private Rect rect = null;// 绘制三角形的矩形
	private float smallShapWidth;
	private PopupAdapter adapter;
	private ViewGroup popuParentView;// popwindow的父容器
	private ListView listView;
	private boolean isInit = false;
	private View popView;
	private int w;
	// Starts as 30 dip, becomes pixels in trunPx, and is replaced by the measured row height
	// whenever initPopWindow sees at least one item.
	private int itemHeight = 30;

	public EditTextSpinner(Context context, List<String> popDatas, int w,
			ViewGroup popuParentView) {
		super(context);
		this.context = context;
		this.popDatas = popDatas;
		if (this.popDatas == null) {
			this.popDatas = new ArrayList<String>();
		}
		// isInit is always false at this point in a constructor, so the popup view is always built
		// here.
		if (!isInit) {
			isInit = true;
			this.popuParentView = popuParentView;
			popView = View
					.inflate(context, R.layout.popview_login_edittext, null);
			popView.setFocusable(true);
			popView.setFocusableInTouchMode(true);
			listView = (ListView) popView.findViewById(R.id.list_view);
			adapter = new PopupAdapter();
			listView.setAdapter(adapter);
			this.w = w;
			initPopWindow(w);
		}
		trunPx();
	}

	public EditTextSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		trunPx();
	}

	// Treats the current itemHeight as dip and stores the pixel value returned by Utils.dipTurnPx.
	private void trunPx() {
		int h = itemHeight;
		itemHeight = Utils.dipTurnPx(this.context, h);
	}

	// Only the first call builds the popup view and its adapter; later calls just swap the list,
	// which the adapter reads through the field, so call refresh() afterwards.
	public void init(List<String> popDatas, int w, ViewGroup popuParentView) {
		if (popDatas == null) {
			this.popDatas = new ArrayList<String>();
		} else {
			this.popDatas = popDatas;
		}
		if (!isInit) {
			isInit = true;
			this.popuParentView = popuParentView;
			popView = View
					.inflate(context, R.layout.popview_login_edittext, null);
			popView.setFocusable(true);
			popView.setFocusableInTouchMode(true);
			listView = (ListView) popView.findViewById(R.id.list_view);
			adapter = new PopupAdapter();
			listView.setAdapter(adapter);
			this.w = w;
			initPopWindow(w);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();
		// Triangle side is half the view height; hh is half of an equilateral triangle's height,
		// so the shape is centred vertically. For height 80: side 40, hh = sqrt(1600 - 400) / 2 ≈
		// 17.32, giving a base at y ≈ 22.68 and the apex at y ≈ 57.32, 5 px from the right edge.
		smallShapWidth = (height / 2);
		float hh = (float) ((Math.sqrt(smallShapWidth * smallShapWidth
				- (smallShapWidth / 2) * (smallShapWidth / 2)) / 2));
		Point point1 = new Point(width - smallShapWidth - 5, height / 2 - hh);// 获取三个坐标点a,b,c
		Point point2 = new Point(point1.getX() + smallShapWidth,
				point1.getY());
		Point point3 = new Point(point1.getX() + smallShapWidth / 2, height / 2
				+ hh);
		Path path = new Path();// 声明路径
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);// 颜色
		paint.setStyle(Style.FILL_AND_STROKE);// 绘制表现形式，实心
		paint.setAntiAlias(true);// 抗锯齿
		if (rect == null) {
			rect = new Rect((int) point1.getX(), (int) point1.getY(),
					(int) (point1.getX() + smallShapWidth),
					(int) (point1.getY() + smallShapWidth));
		}
		if (!isShowPop) {
			path.moveTo(point1.getX(), point1.getY());// 开始坐标
			path.lineTo(point2.getX(), point2.getY());
			path.lineTo(point3.getX(), point3.getY());
			path.close();
			canvas.drawPath(path, paint);// 绘制路径
		} else {
			// Open state moves the base down by 2*hh and the apex up by 2*hh, so the triangle
			// points upward.
			path.moveTo(point1.getX(), point1.getY() + 2 * hh);// 开始坐标
			path.lineTo(point2.getX(), point2.getY() + 2 * hh);
			path.lineTo(point3.getX(), point3.getY() - 2 * hh);
			path.close();
			canvas.drawPath(path, paint);// 绘制路径
		}
	}

	// Creates nothing when the list is empty, which leaves popupWindow null. Each call builds a
	// new PopupWindow sized to the current list.
	private void initPopWindow(int w) {
		if (popDatas.size() > 0) {
			View listItem = adapter.getView(0, null, listView);
			if (listItem != null) {
				// UNSPECIFIED specs let the first row report its natural height, which is then
				// taken as the height of every row.
				listItem.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				itemHeight = listItem.getMeasuredHeight()
						+ listView.getDividerHeight();
			}
			// 高度设置
			int hPopu;
			// Height fits the rows but never more than three; e.g. rows of 40 px with a 1 px
			// divider and 5 items give 3 * 41 = 123 px, and the list scrolls.
			if (popDatas.size() <= 3) {
				hPopu = popDatas.size() * itemHeight;
			} else {
				hPopu = itemHeight * 3;
			}
			popupWindow = new PopupWindow(popView, w, hPopu);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0)); // 设置背景，点击外面和按
			// back键关闭popupwindow
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowPop = false;
					invalidate();
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					EditTextSpinner.this.setText(popDatas.get(position) + "");
					popupWindow.dismiss();
					isShowPop = false;
					arg1.clearFocus();
					invalidate();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
			int x = (int) event.getX();// 获取X坐标
			int y = (int) event.getY();// 获取Y坐标
			if (rect != null && rect.contains(x, y)) {// 计算是否在矩形里面
				showOrClosePop();
				// Consuming the press keeps the EditText from handling a tap on the triangle.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void showOrClosePop() {
		// An empty list or a missing anchor makes the triangle do nothing.
		if (popuParentView == null
				|| (popDatas != null && popDatas.size() <= 0)) {
			return;
		}
		if (popupWindow != null) {
			if (isShowPop) {
				isShowPop = false;
				popupWindow.dismiss();
			} else {
				isShowPop = true;
				initPopWindow(w);
				// The popup is anchored below popuParentView, not below this field.
				popupWindow.showAsDropDown(popuParentView);
			}
			invalidate();
		}
	}

	private class PopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return popDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return popDatas.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = View.inflate(context, R.layout.list_view_popu_login,
						null);
			}
			TextView textView = (TextView) view
					.findViewById(R.id.tv_list_item);
			textView.setText(popDatas.get(position) + "");
			// Each row's delete button removes its string from UserSet and from popDatas and
			// refreshes the list; the popup height is not recomputed until the next show.
			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UserSet.getInstance().delete(popDatas.get(position));
					popDatas.remove(popDatas.get(position));
					notifyDataSetChanged();
				}
			};
			view.findViewById(R.id.btn_delete).setOnClickListener(
					onClickListener);
			return view;
		}
	}
}
