/*
 * Shows a fixed list of experts and opens a detail screen when a row is tapped. Each row is built
 * from four parallel arrays: photo, name, job title and department. onCreate wires up the back
 * button and heading, fills the arrays, and hands them with a row count to ExpertsAdapter.
 * onItemClick passes only the tapped row's position to DoctorOneActivity as the "DoctorOne" extra,
 * so the detail screen tells experts apart by index alone.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ExpertsAdapter;

public class ExpertsTeamActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Reused on every tap and holds only the most recently built intent.
	 */
	private Intent it;
	/**
	 * Drawable ids for the photos. Entry i belongs to the same expert as entry i in names, title
	 * and department.
	 */
	private int[] imgs;
	private String[] names;
	private String[] title;
	private String[] department;
	private ListView search_result_list_2;
	private ExpertsAdapter expertsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhuanjiateam);
		
		AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.zhuanjiateam_id));
		
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setVisibility(View.VISIBLE);
		// Back simply finishes this screen and returns to whatever started it.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpertsTeamActivity.this.finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("专家团队");
		search_result_list_2 = (ListView) findViewById(R.id.search_result_list_2);
		// All four arrays hold 21 entries. Adding, removing or reordering an expert means editing
		// every array at the same index, or a row would pair one expert's photo with another's
		// name or department.
		imgs = new int[] { R.drawable.expert_img_1,
				R.drawable.expert_2_img_,
				R.drawable.expert_img_3,
				R.drawable.expert_img_4,
				R.drawable.ei5,
				R.drawable.ei6,
				R.drawable.ei7,
				R.drawable.ei8,
				R.drawable.ei9,
				R.drawable.ei10,
				R.drawable.ei11,
				R.drawable.ei12,
				R.drawable.ei13,
				R.drawable.ei14,
				R.drawable.ei15,
				R.drawable.ei16,
				R.drawable.ei17,
				R.drawable.ei18,
				R.drawable.ei19,
				R.drawable.ei20,
				R.drawable.ei21};
		names = new String[] { "孙立明", "周文静", "吴志远", "郑晓燕", "冯国栋", "蒋雪梅",
				"沈一帆", "韩子轩", "杨光辉", "朱秀英", "秦思远", "许晨阳", "何佳怡", "吕正平", "施春雨", "孔繁星",
				"曹云飞", "严立新", "金小雅", "魏东升", "姜文博", };
		// Entries already carry their display label prefix, as do the department entries below.
		title = new String[] { "职称:主任医师 教授",
				"职称:主任医师 教授",
				"职称:副主任医师",
				"职称:副主任医师",
				"职称:主任医师",
				"职称:主任医师",
				"职称:主任医师",
				"职称:主任医师",
				"职称:主任医师",
				"职称:主任医师 教授",
				"职称:主任医师",
				"职称:主任医师 教授", 
				"职称:副主任医师 副教授",
				"职称:主任医师 教授",
				"职称:主任医师",
				"职称:主任医师 教授",
				"职称:主任医师 教授",
				"职称:副主任医师 副教授",
				"职称:主任医师 教授", 
				"职称:主任医师 教授",
				"职称:主任医师", };
		department = new String[] { "科室:高血压科",      
				"科室:高血压科",      
				"科室:普通内科",      
				"科室:心血管内科",    
				"科室:心血管内科",    
				"科室:心内科",        
				"科室:心血管内科",    
				"科室:心血管内科",    
				"科室:矫形骨科",      
				"科室:骨科",          
				"科室:风湿免疫科",    
				"科室:风湿免疫科",    
				"科室:风湿免疫科",    
				"科室:眼科",          
				"科室:眼科",          
				"科室:胸外科",      
				"科室:肿瘤内科",      
				"科室:耳鼻咽喉头颈外科",
				"科室:耳鼻喉科",      
				"科室:心里咨询",      
				"科室:心里咨询",      
						};
		// The row count comes from department.length, so the department array decides how many
		// rows appear. The other three arrays are built to the same length of 21.
		expertsAdapter = new ExpertsAdapter(department.length, this, imgs, names,
				title, department);
		search_result_list_2.setAdapter(expertsAdapter);
		search_result_list_2.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every case from 0 to 20 does the same thing: it starts DoctorOneActivity with the
		// position as the "DoctorOne" extra, so tapping the third row sends 2. A position outside
		// 0 to 20 matches no case and opens nothing, so a row added at index 21 would also need a
		// case here.
		switch (position) {
		case 0:
			it = new Intent(this, DoctorOneActivity.class);
			// Position is stored as an int extra, so the receiving screen has to read this key as
			// an int to get the row index back.
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 1:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 2:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 3:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 4:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 5:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 6:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 7:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 8:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 9:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 10:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 11:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 12:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 13:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 14:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 15:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 16:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 17:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 18:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 19:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		case 20:
			it = new Intent(this, DoctorOneActivity.class);
			it.putExtra("DoctorOne", position);
			startActivity(it);
			break;
		}
	}
}
