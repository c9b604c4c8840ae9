/*
 * Shows a bottom-anchored dialog for picking either an area (province, city, county) or a
 * birthday, and writes the choice into the EditText given at construction. onCreate inflates one
 * shared three-column layout. It relabels the title and headings to match the type, then passes
 * the inflated view to the init of the SelectArea or SelectBirthday singleton. The submit button
 * dismisses the dialog and reads the current value back from that same singleton. For areas it
 * also copies the three ids into the host activity when that is a UserInfoActivity or
 * OldMenInfoActivity.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.UserInfoActivity;
import com.ralvalia.yfq.IntelligentPension.client.activityoldmen.OldMenInfoActivity;
import com.ralvalia.yfq.IntelligentPension.client.utils.ScreenSize;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectArea;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectBirthday;

public class SelectDialog extends Dialog {
	
	/**
	 * Values for type; with any other value the layout keeps its own labels, and submit only
	 * dismisses.
	 */
	public final static int TYPE_ARAE = 0;
	public final static int TYPE_BIRTHDAY = 1;
	
	private EditText eidttext;
	private Button btn_dialog_arae_submit;
	
	private int type;
	private Context context;
	
	/**
	 * The last area picked; set only by the submit handler, and only when the area lookup returns
	 * a non-null array.
	 */
	private SelectArea.Province selectPro;
	private SelectArea.Province.City selectCity;
	private SelectArea.Province.City.Xian selectXian;
	
	
	
	public SelectDialog(Context context,int type,EditText eidttext) {
		super(context,R.style.customDialog);
		this.context = context;
		this.type = type;
		this.eidttext = eidttext;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(context, R.layout.dialog_view_select_area, null);
		
		btn_dialog_arae_submit = (Button) v.findViewById(R.id.btn_dialog_arae_submit);
		super.setContentView(v);
		
		TextView title = (TextView) v.findViewById(R.id.tv_select_dialog_title);
		TextView subTitle1 = (TextView) v.findViewById(R.id.tv_select_dialog_sub_title1);
		TextView subTitle2 = (TextView) v.findViewById(R.id.tv_select_dialog_sub_title2);
		TextView subTitle3 = (TextView) v.findViewById(R.id.tv_select_dialog_sub_title3);
		
		if(type == TYPE_ARAE){
			title.setText("选择地区:");
			subTitle1.setText("省(直辖市)");
			subTitle2.setText("市");
			subTitle3.setText("县(区)");
			
			
			// The singleton is bound to the views inside v, so the submit handler reads its
			// selection from the singleton rather than from this dialog.
			SelectArea.getInstance().init(v);
			
		}else if(type == TYPE_BIRTHDAY){
			title.setText("选择生日:");
			
			subTitle1.setText("年");
			subTitle2.setText("月");
			subTitle3.setText("日");
			
			
			SelectBirthday.getInstance().init(v);
		}
		
		// The window is pinned to the bottom at full screen width and 1/2.5 of the height; e.g. a
		// 1920-pixel screen gives 768, with any fraction cut off by the int cast.
		Window dialogWindow = this.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        dialogWindow.setGravity(Gravity.BOTTOM);  
        lp.x = 0;
        lp.y = 0; 
        lp.width = ScreenSize.getInstance().getWidth();
        lp.height = (int) (ScreenSize.getInstance().getHeight()/2.5);
        dialogWindow.setAttributes(lp);  
        
        
        btn_dialog_arae_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first is harmless because the values are then read from the
				// singletons, not from the dialog's views.
				SelectDialog.this.dismiss();
				if(type == TYPE_ARAE){
					// A null result puts an error text in the field instead of an area, and leaves
					// the host activity's ids unchanged.
					Object[] os = SelectArea.getInstance().getValueByTag();
					if(os == null)	
						eidttext.setText("数据不正常");
					else{
						// The array holds province, city and county in that order, and the field
						// shows their names joined by hyphens.
						selectPro = (SelectArea.Province) os[0];
						selectCity = (SelectArea.Province.City) os[1];
						selectXian = (SelectArea.Province.City.Xian) os[2];
						eidttext.setText(selectPro.getName()+"-"+selectCity.getName()+"-"+selectXian.getName());
						
						// The ids go into public fields on the host activity; for any other kind
						// of context only the text is updated.
						if(context instanceof UserInfoActivity){
							((UserInfoActivity)context).proId = selectPro.getId();
							((UserInfoActivity)context).cityId = selectCity.getId();
							((UserInfoActivity)context).xianId = selectXian.getId();
						}else if(context instanceof OldMenInfoActivity){
							((OldMenInfoActivity)context).proId = selectPro.getId();
							((OldMenInfoActivity)context).cityId = selectCity.getId();
							((OldMenInfoActivity)context).xianId = selectXian.getId();
						}
					}
				}else if(type == TYPE_BIRTHDAY){
					eidttext.setText(SelectBirthday.getInstance().getValue());
				}
			}
		});
        
	}
}
