/*
 * A dialog for editing one entry of a contact list taken from a settings map. Positions 1 and 2
 * are SOS numbers whose names are locked. Positions above 3 are contacts from index 4 onward, sent
 * as comma-joined "name:phone" pairs. A position equal to the list size means a new contact is
 * being added. On OK the dialog builds the contact string and both SOS numbers and passes them,
 * with itself, to CrutchOperateHelper.SetContacts. refresh() then writes the saved entry back into
 * the shared list and refreshes the fragment.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.bean.MyPhone;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.ui.CrutchOperateHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CructhEditDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private EditText name;
	private EditText phone;
	private CrutchOperateHelper helper;
	private String sos_one;
	private String sos_two;
	private List<MyPhone> list;
	private int gps_switch;
	private int phone_num;
	private int position;
	private BaseFragMent fg;
	private Map<String, Object> map;
	/**
	 * The entry last submitted: the phone number alone for an SOS slot, or "name:phone" for a
	 * contact. refresh() reads it back.
	 */
	private String backUpDate;

	/**
	 * The map must hold a "Phone_con" list with at least three entries, or the get(1) and get(2)
	 * calls below fail. The list is the same object the map holds, so any change to it is visible
	 * through the map.
	 */
	public CructhEditDialog(Context context, int position, Map<String, Object> map,
			 BaseFragMent fg) {
		super(context, R.style.dialog_sty);
		this.context = context;
		this.position = position;
		this.fg = fg;
		this.map = map;
		Set<Map.Entry<String, Object>> set = map.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			if (entry.getKey().equals("Phone_con")) {
				list = (List<MyPhone>) entry.getValue();
			} else if (entry.getKey().equals("gps_switch")) {
				gps_switch = (Integer) entry.getValue();
			} else if (entry.getKey().equals("Phone_num")) {
				phone_num = (Integer) entry.getValue();
			}
		}
		TLog.e("set_Cructh0","phone_num:"+phone_num);
		sos_one = list.get(1).getPhone();
		sos_two = list.get(2).getPhone();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_crutch);

		name = (EditText) findViewById(R.id.et_crutch_name);
		phone = (EditText) findViewById(R.id.et_crutch_phone);
		findViewById(R.id.btn_dg_ok).setOnClickListener(this);
		findViewById(R.id.btn_dg_cancle).setOnClickListener(this);

		// Adding a new contact shows only hints. Editing an existing one pre-fills its current
		// values.
		if (position == list.size()) {
			name.setHint("姓名");
			phone.setHint("手机号");
		} else {
			String names = list.get(position).getName();
			if (names != null) {
				name.setText(names);
			}
			String phones = list.get(position).getPhone();
			if (phones != null) {
				phone.setText(phones);
			}
			// For contact positions, both the name and the phone must be non-null here, because
			// their lengths are used for the cursor.
			if (position != 1 && position != 2) {
				name.setSelection(names.length());
				phone.setSelection(phones.length());
			} else {
				name.setFocusable(false); 
				name.setEnabled(false);
				phone.setSelection(phones.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_dg_ok) {
			String txt1 = name.getText().toString().trim();
			String txt2 = phone.getText().toString().trim();
			String phone_con = "";
			if (txt1 == null || txt2 == null || txt1.equals("")
					|| txt2.equals("")) {
				ToastUtil.showToast(TLApplication.getInstance(),
						"姓名,手机号不能为空", Toast.LENGTH_SHORT);
				return;
			} else {
				// Submitting an existing entry with no change is rejected.
				if(position!=list.size()){
						if (txt1.equals(list.get(position).getName())
								&& txt2.equals(list.get(position).getPhone())) {
							ToastUtil.showToast(TLApplication.getInstance(),
									"姓名,手机号为该更改!", Toast.LENGTH_SHORT);
							return;
						}
				}
				if (UserSet.getInstance().getUserLogined() == null
						|| UserSet.getInstance().getUserLogined().getUserId() == null
						|| map.size() == 0) {
					return;
				}
				// Editing an SOS number still resends every contact. For example, contacts A:1 and
				// B:2 at indices 4 and 5 build "A:1,B:2," and the trailing comma is then removed.
				// With fewer than five entries the contact string stays "".
				if (position == 1 || position == 2) {
					backUpDate = txt2;
					if (position == 1) {
						sos_one = txt2;
					} else if (position == 2) {
						sos_two = txt2;
					}
					if (list.size() >= 5) {
						for (int i = 4; i < list.size(); i++) {
							phone_con += list.get(i).getName() + ":"
									+ list.get(i).getPhone() + ",";
						}
						phone_con = phone_con.substring(0,
								phone_con.length() - 1);
					}
				}else if(position >3 ){	
					backUpDate = txt1+":"+txt2;	
					if (position == list.size()) {
						if(position==4){
							phone_con = txt1+":"+txt2;
							// This placeholder raises the list size to 5. refresh() then sees
							// position 4 below the size and overwrites this entry rather than
							// adding another.
							list.add(new MyPhone("常用联系人", ""));
						}else if(position>4){
							// Rejects an exact duplicate. Otherwise it keeps the existing pairs
							// and appends the new one, so A:1 followed by a new B:2 gives
							// "A:1,B:2".
							for (int i = 4; i < list.size(); i++) {
								if(txt1.equals(list.get(i).getName())&&txt2.equals(list.get(i).getPhone())){
									ToastUtil.showToast(context, "联系人已存在!",
											Toast.LENGTH_SHORT);
									return;
								}else{							
									phone_con += list.get(i).getName() + ":"
											+ list.get(i).getPhone() + ",";
								}
							}
							phone_con += txt1+":"+txt2;
						}
						// The contact count grows only when a contact is added, not when one is
						// edited.
						phone_num+=1;
					}else{								
						// A list size of 5 means index 4 is the only contact, so the new pair
						// replaces the whole string.
						if (list.size() == 5) {
							phone_con = txt1+":"+txt2;
						} else if (list.size() > 5) {
							// Every other contact is kept in order and the edited one goes last.
							// For example, editing B at index 5 of A, B, C to D gives
							// "A:1,C:3,D:4".
							for (int i = 4; i < list.size(); i++) {
								if(position !=i){
									phone_con += list.get(i).getName() + ":"
											+ list.get(i).getPhone() + ",";
								}
							}
							phone_con += txt1+":"+txt2;
						}
					}					
				}
			}
			TLog.e("set_Cructh1","phone_num:"+phone_num+";"+phone_con);
			helper = new CrutchOperateHelper(context, fg, UserSet.getInstance()
					.getUserLogined().getUserId(), phone_con, sos_one, sos_two,
					gps_switch + "", phone_num+"", this);
			helper.SetContacts(); 
			dismiss();
		} else if (v.getId() == R.id.btn_dg_cancle) {
			dismiss();
		}
	}
	/**
	 * Copies the submitted values back into the shared list. SOS numbers come from the helper, and
	 * contacts come from backUpDate split on ':', using only the first two parts. Contacts are
	 * written back only when the helper's contact string holds a ':'. The fragment is refreshed in
	 * every case.
	 */
	public void refresh(){
		if (position == 1) { 
			list.get(position).setPhone(helper.getSos_one());
		}else if(position == 2){
			list.get(position).setPhone(helper.getSos_two());
		}else if(position>3){
			if(helper.getPhone_con().contains(":")){
			String[] split = backUpDate.split(":");
			if(position == list.size()){
				list.add(new MyPhone(split[0], split[1]));
			}else{
				list.get(position).setName(split[0]);
				list.get(position).setPhone(split[1]);
			}
			map.put("Phone_num", phone_num);
			}
		}
		 fg.refresh("0");
	}
}
