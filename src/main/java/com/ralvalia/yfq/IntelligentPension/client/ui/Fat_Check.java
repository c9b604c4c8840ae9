/*
 * Runs the fat-scale check screen. Pressing start sends a Bluetooth search request through
 * NetManager and opens a progress dialog. The handler, registered with Protocol, then receives
 * search progress, search errors and measurement records. After a successful pairing, and again
 * after records arrive, a worker thread sends an operation request, polls a static error flag and
 * posts the outcome back to the same handler as a numbered message. Received records are paged
 * with the arrow buttons, and each page is written into the fields and tinted by CompareBox. The
 * refer button and the back row switch between the record view and a comparison list.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.CompareAdapter;
import com.ralvalia.yfq.IntelligentPension.client.data.BTDeviceType;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResSearchBuleTooth;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResqOperteorFat;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFatValue;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendAddBlueDeviceProg;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.NoScrollListView;

import java.util.List;

/**
 * The constructor takes views that belong to the host activity, so the lint rule for fragments
 * with argument constructors is suppressed; the title and back row it is given are changed and
 * listened to from here.
 */
@SuppressLint("ValidFragment")
public class Fat_Check extends Fragment implements OnClickListener {

	/**
	 * Set only in onAttach when the host is a BodyCheckActivity, otherwise it stays null; it is
	 * used for the adapter, dialogs, toasts and finishing the screen.
	 */
	private BodyCheckActivity activity;
	private Button fat_ok;
	private EditText fat_bmi, fat_water, fat_bone, fat_hot, fat_weigh,
			fat_scales, fat_muscle, fat_entrails, fat_heigh;
	/**
	 * True while the start button accepts presses. Pairing success clears it, and each of messages
	 * 0 to 5 and the cancel button set it back.
	 */
	private boolean iSOK = true;
	private LinearLayout ll_back;
	private TextView tv_title;
	private TextView page_no;
	/**
	 * Zero-based index into list; the label shows page + 1 over list.size().
	 */
	private int page = 0;
	private HostResonClientFatValue fat;
	private HostSendAddBlueDeviceProg blueDevice;
	/**
	 * Created by each searchHandler call. It is dismissed by cancel, message 4, search error 53, a
	 * pairing failure or a pairing success.
	 */
	private Dialog inDialog = null;
	private TextView textView;
	private View fat_content;
	private NoScrollListView listView;
	// 标记是否为对照表
	private boolean IsRefresh = false;
	/**
	 * Records from the latest message 8; it stays null until then, which is what the arrow buttons
	 * check for.
	 */
	private List<HostResonClientFatValue> list;
	private String account;

	/**
	 * ll_back and tv_title must be non-null before onCreateView, because init attaches a listener
	 * to ll_back and the title is rewritten from several places.
	 */
	public Fat_Check(LinearLayout ll_back, TextView tv_title) {
		this.ll_back = ll_back;
		this.tv_title = tv_title;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host of any other type leaves activity null.
		if (activity instanceof BodyCheckActivity)
			this.activity = (BodyCheckActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated without a parent, and AbViewUtil then scales the ScrollView's
		// content.
		View view = inflater.inflate(R.layout.fat_check_view, null);
		AbViewUtil.scaleContentView((ScrollView) view
				.findViewById(R.id.fat_check_package));
		init(view);
		// Read once per view creation and reused in both titles; a user must already be logged in,
		// since getUserLogined() is dereferenced directly.
		account=UserSet.getInstance().getUserLogined().getAccount();

		return view;
	}

	private void init(View view) {
		fat_ok = (Button) view.findViewById(R.id.bt_fat_ok);
		Button fat_refer = (Button) view.findViewById(R.id.bt_fat_refer);
		fat_ok.setOnClickListener(this);
		fat_refer.setOnClickListener(this);
		fat_heigh = (EditText) view.findViewById(R.id.et_fat_heigh);
		fat_bmi = (EditText) view.findViewById(R.id.et_fat_bmi);
		fat_water = (EditText) view.findViewById(R.id.et_fat_water);
		fat_bone = (EditText) view.findViewById(R.id.et_fat_bone);
		fat_hot = (EditText) view.findViewById(R.id.et_fat_hot);
		fat_weigh = (EditText) view.findViewById(R.id.et_fat_weigh);
		fat_scales = (EditText) view.findViewById(R.id.et_fat_scales);
		fat_muscle = (EditText) view.findViewById(R.id.et_fat_muscle);
		fat_entrails = (EditText) view.findViewById(R.id.et_fat_entrails);
		page_no = (TextView) view.findViewById(R.id.tv_page_no);
		view.findViewById(R.id.iv_last_page).setOnClickListener(this);
		view.findViewById(R.id.iv_next_page).setOnClickListener(this);
		
		fat_content=view.findViewById(R.id.ll_fat_content);
		listView=(NoScrollListView) view.findViewById(R.id.lv_compare);
		// The adapter is built from activity, which onAttach has already set because the fragment
		// lifecycle runs it before onCreateView.
		listView.setAdapter(new CompareAdapter(activity));
		listView.setClickable(false);
		listView.setDividerHeight(0);
		
		ll_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When the comparison list is showing, back only returns to the record view;
				// otherwise it closes the whole activity.
				if(IsRefresh){
					tv_title.setText("脂肪测量-"+account);
					tv_title.setTextSize(18);
					IsRefresh= false;
					fat_content.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					activity.finish();
				}
			}
		});
	}

	/**
	 * Reads the record at location, so location must lie in 0..list.size()-1; the arrow handlers
	 * and message 8 keep page inside that range. Units are appended as text, and then CompareBox
	 * colours the fields.
	 */
	private void refresh(int location) {
		TLog.v("refresh", "脂肪参数" + list.size());
		if (list != null) {

			byte age = list.get(location).getAge();
			byte sex = list.get(location).getSex();
			float bmi = list.get(location).getBmi();
			float water = list.get(location).getWater();
			float boned = list.get(location).getBoned();
			short hot = list.get(location).getHot();

			float weight = list.get(location).getWeight();
			float fats = list.get(location).getFat();
			float muscale = list.get(location).getMuscale();
			byte entrails = list.get(location).getEntrails();
			short height = list.get(location).getHeight();
			
			//年龄、性别、BMI、体水分、骨骼重量、基础代谢、体重、脂肪、肌肉、内脏
			fat_heigh.setText(height + "cm");
			fat_bmi.setText(bmi + "");
			fat_water.setText(water + "%");
			fat_bone.setText(boned + "kg");
			fat_hot.setText(hot + "Kcal");

			fat_weigh.setText(weight + "kg");
			fat_scales.setText(fats + "%");
			fat_muscle.setText(muscale + "kg");
			fat_entrails.setText(entrails + "");
			
			
			// Weight and height are shown but not judged; only these values get coloured
			// backgrounds.
			CompareBox(age,sex,bmi,water,boned,hot,fats,muscale,entrails);
		}
	}

	/**
	 * Restores the record view and title the same way the back row does, but without checking
	 * IsRefresh first.
	 */
	public void refreshTitle() {
		IsRefresh= false;
		tv_title.setText("脂肪测量-"+account);
		fat_content.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		tv_title.setTextSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fat_ok:
			// While a measurement is running (iSOK false), presses do nothing; with no logged-in
			// user the press is also ignored.
			if (iSOK) {
				// 判断用户是否已登录
				if (UserSet.getInstance().getUserLogined() != null) {
					sendBuleToothMsg();
				} else {
					return;
				}
			}
			break;
		case R.id.iv_last_page:
			if (list == null) {
				page_no.setText(0 + "");
			} else {
				// On the first page the index stays at 0 and the record is redrawn, but the label
				// is left unchanged.
				if (page == 0) {
					refresh(page);
				} else {
					page--;
					TLog.e("page --", page + "");
					refresh(page);
					// Example: with 5 records, moving back from index 2 to 1 shows "2/5".
					page_no.setText(page + 1 + "/" + list.size());
				}
			}
			break;
		case R.id.iv_next_page:
			if (list == null) {
				page_no.setText(0 + "");
			} else {

				// On the last page the index stays put; otherwise the index moves on first, and the
				// record and the label show the next page.
				if (page == list.size() - 1) {
					refresh(page);
					page_no.setText(page + 1 + "/" + list.size());
				} else if (page == 0) {
					page++;
					refresh(page);
					TLog.e("page ++", page + "");
					page_no.setText(page + 1 + "/" + list.size());
				} else {
					page++;
					refresh(page);
					TLog.e("page ++", page + "");
					page_no.setText(page + 1 + "/" + list.size());
				}
			}
			break;
		case R.id.bt_fat_refer:
			// Switches to the comparison table; the back row or refreshTitle switches back.
			IsRefresh= true;
			tv_title.setText("参数对照表-"+account);
			tv_title.setTextSize(18);
			fat_content.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/***
	 * 发送脂肪传感器测量命令
	 * 
	 * @param opter
	 */
	private void sendNetMsg(ClientResqOperteorFat opter) {
		// Runs on a worker thread, because it sleeps. count limits the attempts to four sends, and
		// each send waits up to three 2-second polls, so a run with no reply lasts about 24
		// seconds.
		int count = 0;
		while (true) {
			// The flag is reset to 0xffff before every send, so a value left by an earlier reply
			// is not read as a new one; any other value counts as a reply.
			ClientResqOperteorFat.mErrorFlag = 0xffff;
			NetManager.getInstance().send(opter);

			int i = 0;
			while (i < 3) {
				try {
					Thread.sleep(2 * 1000);// 2秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Stops polling as soon as the flag changes, which leaves i below 3.
				if (ClientResqOperteorFat.mErrorFlag != 0xffff) {
					break;
				}
				i++;
			}
			// Reaching i < 3 means a reply arrived in time. Every reply posts one message, which
			// also frees the start button.
			if (i < 3) {
				// Maps flags to messages: 0 becomes 0, 32 becomes 1, 18 becomes 2, 3 becomes 3,
				// and any other value becomes 5.
				if (ClientResqOperteorFat.mErrorFlag == 0) {
					handler.sendEmptyMessage(0);
				} else if (ClientResqOperteorFat.mErrorFlag == 32) {
					// 设备指定编号不存在
					handler.sendEmptyMessage(1);
				} else if (ClientResqOperteorFat.mErrorFlag == 18) {
					// 账号不存在
					handler.sendEmptyMessage(2);
				} else if (ClientResqOperteorFat.mErrorFlag == 3) {
					// 注销用户
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(5);
				}

				break;
			} else {
				// Trace: after timeouts count becomes 1, 2 and 3, and each time the request is
				// resent; at 4 the loop gives up and posts message 4.
				if (++count <= 3) {
					continue;
				}
				handler.sendEmptyMessage(4);
				break;
			}
		}
	}

	/***
	 * 发送搜索蓝牙即匹配指令
	 */
	private void sendBuleToothMsg() {
		// Builds the search request for the logged-in account with the fat-scale device type;
		// searchHandler shows the dialog and sends it.
		ClientResSearchBuleTooth search = new ClientResSearchBuleTooth();
		search.setUserName(UserSet.getInstance().getUserLogined().getAccount());
		search.setDeviceType(BTDeviceType.BT_TYPE_FAT_SCALES);
		searchHandler(search);
	}

	/***
	 * 提示蓝牙搜索状态
	 * 
	 * @param search
	 */
	private void searchHandler(final ClientResSearchBuleTooth search) {
		// 添加自定义布局
		View view = View.inflate(activity, R.layout.inclusion_dialog, null);
		// The dialog cannot be dismissed by a touch outside it, so only the cancel button or the
		// handler closes it.
		inDialog = new Dialog(activity, R.style.dialog_sty);
		inDialog.setCancelable(false); // 设置点击屏幕Dialog不消失

		Window dialogWindow = inDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER); // 居中显示

		inDialog.addContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		textView = (TextView) view.findViewById(R.id.msg_tv);
		TextView title = (TextView) view.findViewById(R.id.title_tv);
		title.setText("搜索蓝牙设备向导");
		textView.setText("准备搜索蓝牙设备...");

		inDialog.show();
		// The handler is registered before the request is sent, so replies to this search are
		// routed to this fragment's handler.
		Protocol.setHandler(handler);
		NetManager.getInstance().send(search);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		// 删除对话框
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel re-enables the start button and closes the dialog; it sends nothing to
				// the network.
				iSOK = true;
				fat_ok.setText("开始");
				inDialog.dismiss();
			}
		});
	}

	/**
	 * Messages 0 to 5 come from sendNetMsg; 8, 13 and 14 come from the protocol layer through
	 * Protocol.setHandler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				iSOK = true;
				fat_ok.setText("开始");
				Toast.makeText(activity, "脂肪秤操作成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity, "不存在指定序列号的主机", Toast.LENGTH_SHORT)
						.show();
				iSOK = true;
				fat_ok.setText("开始");
				break;
			case 2:
				Toast.makeText(activity, "账号不存在", Toast.LENGTH_SHORT).show();
				iSOK = true;
				fat_ok.setText("开始");
				break;
			case 3:
				Toast.makeText(activity, "该账号已被注销", Toast.LENGTH_SHORT).show();
				iSOK = true;
				fat_ok.setText("开始");
				break;
			case 5:
				// 其他错误码
				iSOK = true;
				fat_ok.setText("开始");
				break;
			case 4:
				// 通讯失败
				Toast.makeText(activity, "通讯失败", Toast.LENGTH_SHORT).show();
				iSOK = true;
				fat_ok.setText("开始");
				// Only a communication failure closes the dialog here; the other results leave it
				// as it is.
				inDialog.dismiss();
				break;
			case 8: // 脂肪测量记录

				// The newest record is shown first. Example: with 5 records, page becomes 4 and
				// the label shows "5/5".
				fat = (HostResonClientFatValue) msg.obj;
				if (fat != null) {
					/***
					 * 
					 * 解析脂肪测量数据
					 */
					list = fat.getList();
					page_no.setText(list.size() + "/" + list.size());
					page = list.size() - 1;
					refresh(list.size()-1);

					// Logs the first getRecord() entries of the list, one per record.
					int record = fat.getRecord();
					for (int i = 0; i < record; i++) {
						HostResonClientFatValue v = fat.getList().get(i);
						TLog.v("HostResonClientTmp hand", "收到发来的脂肪参数"
								+ v.toString());
					}

					// After records are received, operation code 2 is sent on a worker thread. The
					// code is set on the class, not on the request object, so every request sent
					// afterwards shares it.
					final ClientResqOperteorFat opter = new ClientResqOperteorFat();
					opter.setUserName(UserSet.getInstance().getUserLogined()
							.getAccount());
					ClientResqOperteorFat.setOperteorCode((byte) 2);
					if (opter != null) {
						new Thread() {
							public void run() {
								if (UserSet.getInstance().getUserLogined() != null) {
									sendNetMsg(opter);
								}
							};
						}.start();
					}

				} else {
					Toast.makeText(activity, "脂肪秤未发送数据!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 13: { // 搜索蓝牙出错
				// Only flag 53 is handled; any other search error is ignored and the dialog stays
				// open.
				int cs = ClientResSearchBuleTooth.mErrorFlag;
				switch (cs) {
				case 53:
					// 主机未登录
					Toast.makeText(activity, "主机未登录", Toast.LENGTH_SHORT).show();
					iSOK = true;
					fat_ok.setText("开始");
					inDialog.dismiss();
					return;
				}
			}
				break;
			case 14: // 蓝牙设备搜索进度
				blueDevice = (HostSendAddBlueDeviceProg) msg.obj;
				TLog.v("Tmp_Check > handleMessage", "收到搜索蓝牙进度:"
						+ (int) blueDevice.getProgressId());
				if (blueDevice != null) {
					switch (blueDevice.getProgressId()) {
					case BTDeviceType.SEARCH_ING:
						textView.setText(R.string.searching);
						break;
					// A failed search only changes the text, so the user has to close the dialog
					// with cancel.
					case BTDeviceType.SEARCH_NONE:
						textView.setText(R.string.search_device_fail);
						break;
					case BTDeviceType.MAKE_PAIR:
						textView.setText(R.string.makeA_pare);
						break;
					case BTDeviceType.MAKE_PAIR_FAIL:
						textView.setText(R.string.makeA_pare_fail);
						// A pairing failure closes the dialog; iSOK was never cleared, so start
						// stays usable.
						inDialog.dismiss();
						break;
					case BTDeviceType.MAKE_PAIR_SUCCEED:
						textView.setText(textView.getResources().getString(R.string.search_device_success)
								+ "\n" + blueDevice.getDeviceType());
						//当点击开始时按钮文字显示 "正在检测"
						iSOK = false;
						fat_ok.setText("正在检测");
						/**
						 * 发送脂肪传感器测量命令
						 */
						final ClientResqOperteorFat opters = new ClientResqOperteorFat();
						// Without a logged-in user no measurement request is sent.
						if (UserSet.getInstance().getUserLogined() == null) {
							fat_ok.setText("开始");
							break;
						}
						opters.setUserName(UserSet.getInstance()
								.getUserLogined().getAccount());
						// Operation code 0 is used for the measurement sent after pairing; message
						// 8 later sends code 2.
						ClientResqOperteorFat.setOperteorCode((byte) 0);
						if (opters != null) {
							new Thread() {
								public void run() {
									sendNetMsg(opters);
								}
							}.start();
						}
						inDialog.dismiss();
						break;
					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Colours each judged field against a reference range: green_0 means inside the range, green_2
	 * below it and green_1 above it. Water is the exception and is reversed. Sex 0 uses one set of
	 * limits and any other value uses the second set. Fat, water and muscle are compared as
	 * fractions; for example, sex 0 with fats 0.28 gets green_0.
	 */
	private void  CompareBox(byte age, byte sex, float bmi, float water,
			float boned, short hot, float fats, float muscale, byte entrails){
		
			//BMI判断
			if (bmi < 18.5) {
				fat_bmi.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(bmi >=18.5 && bmi <=24) {
				fat_bmi.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			} else if(bmi >24) {
				fat_bmi.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		
		if (sex == 0) {
			//脂肪
			if (fats < 0.251) {//体脂率低
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(fats >=0.251 && fats <=0.3) {//正常
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			} else if(fats >0.3) {//肥胖
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}else {
			if (fats < 0.191) {
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(fats >=0.191 && fats <=0.24) {
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			} else if(fats >0.24) {
				fat_scales.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}
		
		if (sex ==0) {
			//水分
			if (water > 0.515) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(water <=0.515 && water >=0.481) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			} else if(water <0.481) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}else {
			if (water > 0.556) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(water <=0.556 && water >=0.523) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			}else if(water <0.523) {
				fat_water.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}
		
		if (sex ==0) {
			//肌肉
			if (muscale < 0.25) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(muscale >=0.25 && muscale <=0.27) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			}else if(muscale >0.27) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}else {
			if (muscale < 0.3) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_2);
			} else if(muscale >=0.3 && muscale <=0.34) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_0);
			}else if(muscale >0.34) {
				fat_muscle.setBackgroundResource(R.drawable.rectangle_bg_green_1);
			}
		}
		
		if (sex ==0) {
			//骨骼
			if(age <=39){
				if (boned < 1.6) {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				} else if(boned >1.8) {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			}else if(age>39 && age<60){
					if (boned < 2) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
					} else if(boned >2.2) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
					}else {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
					}
			}else{
					if (boned < 2.3) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
					} else if(boned >2.5) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
					}else {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
					}
			}
			
		}else{
			//骨骼
			if(age <=54){
				if (boned < 2.3) {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				} else if(boned >2.5) {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else {
					fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			}else if(age>54 && age<75){
					if (boned < 2.7) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
					} else if(boned >2.9) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
					}else {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
					}
			}else{
					if (boned < 3) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_2);
					} else if(boned >3.2) {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_1);
					}else {
						fat_bone.setBackgroundResource(R.drawable.rectangle_bg_green_0);
					}
			}
		}
		
		//基础代谢
		if(age >=69){
			if (sex == 0) {
				if (hot < 1000) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				} else  if(hot>1020)  {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else{
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			} else {
				if (hot < 1210) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				} else if(hot>1230) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else{
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			}
		}else if(age >49 && age<69){
			if (sex == 0) {
				if (hot < 1000) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				}else  if(hot>1020) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else{
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			} else {
				if (hot < 1340) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_2);
				}else if(hot>1360) {
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_1);
				}else{
					fat_hot.setBackgroundResource(R.drawable.rectangle_bg_green_0);
				}
			}
		}

		//内脏脂肪
		if(entrails < 5){
			fat_entrails.setBackgroundResource(R.drawable.rectangle_bg_green_2);
		}else if(entrails >=5 && entrails <=10){
			fat_entrails.setBackgroundResource(R.drawable.rectangle_bg_green_0);
		}else if(entrails >10){
			fat_entrails.setBackgroundResource(R.drawable.rectangle_bg_green_1);
		}

	}
}
