/*
 * Base list adapter for device rows. It holds the activity, inflater and listener that subclasses
 * use to render each Furniture, and supplies the icon and switch mappings and the click listeners
 * they attach. A switch click goes through sendToHost, which builds an open/close command, stores
 * it in the shared open field, hands this adapter's handler to Protocol and sends the command
 * through the NetManager singleton. The handler reads results for message 0x16: it shows a toast,
 * or on success writes the requested work state back into the matching Furniture. It passes every
 * other message to the application's furniture helper. A remove click shows the helper's dialog
 * and sends a remove request for the row's device.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientOpenOrCloseDevice;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResRemoveZ_waveDevi;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

/**
 * @功能：设备list的构造类Adapter
 *
 */
public class BaseDeviceAdapter extends ArrayAdapter<Furniture> {

	public static final short MATTRESS_ACTIVITY_MATTRESS_STATE = 0x18;
	/**
	 * Adapter 监听器接口
	 */
	public interface DeviceListener {
	}

	/**
	 * android Act
	 */
	protected Activity mActivity;

	/**
	 * inflater
	 */
	protected LayoutInflater mInflater;

	/**
	 * Adapter 监听器 的实例
	 */
	protected DeviceListener mDeviceListener;

	/**
	 * One network singleton carries both the switch and the remove requests.
	 */
	private NetManager net = NetManager.getInstance();

	/**
	 * The current user is fetched once in the constructor, and its user name goes into every
	 * outgoing request.
	 */
	private User user;

	/**
	 * Holds the last command built by sendToHost. The handler reads its device index and work
	 * state when a success result arrives, so if a second command goes out before the first
	 * result, that result is applied using the second command's values.
	 */
	private ClientOpenOrCloseDevice open;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            调用此Adapter的act
	 * @param resource
	 *            布局资源id
	 * @param objects
	 *            Furniture 定义不同家具属性的类
	 * @param listener
	 *            监听器接口
	 */
	public BaseDeviceAdapter(Activity activity, int resource,
			List<Furniture> objects, DeviceListener listener) {
		// The subclasses shown pass 0 here, because their getView inflates furniture_list_item
		// itself instead of using this resource id.
		super(activity, resource, objects);
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mDeviceListener = listener;
		this.user = User.getInstance();
	}

	/**
	 * 弹出设置窗口
	 * 
	 * @param activity
	 * @param furniture
	 */
	private void showSetPopwindow(Activity activity, Furniture furniture) {

		assert (null != mDeviceListener && null != furniture && null != activity && activity
				.getClass().getName()
				.equals("com.thinkland.activity.FurnitureListActivity"));

	}

	/**
	 * 移除设备
	 * 
	 * @param f
	 */
	private void sendToRemoveDevice(Furniture f) {
		TLog.v("BaseDeviceAdapter sendToRemoveDevice", "移除设备的按钮被点击");
		// The request is built from the row's own Furniture, with the device id as node id, the
		// compant id as device index, and the device type. Unlike sendToHost, it does not give
		// Protocol a handler.
		ClientResRemoveZ_waveDevi remo = new ClientResRemoveZ_waveDevi();
		remo.setUserName(user.getmUserName());
		remo.setNodeId(f.getDeviceId());
		remo.setDeviceIndexId(f.getCompantId());
		remo.setDeviceType(f.getType());
		net.send(remo);
	}

	/**
	 * 发送数据到主机
	 * 
	 * @param f
	 * @param i
	 */
	private void sendToHost(Furniture f, int i) {
		// Each call replaces the shared open field, so the handler always sees the most recent
		// command.
		open = new ClientOpenOrCloseDevice();
		TLog.v("baseDeviceAdapter sendToHost>>",
				"nodeid:" + f.getDeviceId() + "index:" + f.getDeviceId() + "type:"
						+ f.getType() + "workstate:" + i);
		open.setUserName(user.getmUserName());
		open.setNodeID(f.getDeviceId());
		open.setDeviceIndex(f.getCompantId());
		open.setOrderId(f.getOrderId());
		open.setIndexType(f.getCompantType());
		open.setWorkState(i);
		Protocol.setHandler(handler);
		net.send(open);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Furniture furniture;
			switch (msg.what) {
			case 0x16:
				// In arg1, 14 means the device does not exist, 23 and 25 mean a mismatch, and 24
				// means success. Any other code under 0x16 is ignored.
				if (msg.arg1 == 14) {	//设备不存在
					Toast.makeText(mActivity, "设备不存在", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 23
						|| msg.arg1 == 25) { //设备不匹配
					Toast.makeText(mActivity, "设备不匹配", Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == 24) {
												//根据设备号获取家具
					furniture = Furniture.getFurniture(open.getDeviceIndex());
					TLog.v("baseDeviceAdapter setCompantState>>","OrderId:" + open.getDeviceIndex());
					TLog.v("baseDeviceAdapter setCompantState>>",
							"furniture:" + furniture);
					// The new state comes from the stored command, not from the message: 0 when
					// the command asked for 0, and 1 for any other work state.
					if (open.getWorkState() == 0) {
						furniture.setCompantState(0);
					} else {
						furniture.setCompantState(1);
					}
				}
				break;
			default:
				// The state pushes that follow a switch go on to the device helper, whose handler
				// sendToHost replaced.
				TLApplication.mFurnitureHelper.myHandler.handleMessage(msg);
				break;
			}
		}

	};

	/**
	 * 依据furniture TYPE 改变相应icon
	 * 
	 * @param furniture
	 * @param iconView
	 */
	protected void switchFurnitureIcon(Furniture furniture, ImageView iconView) {
		if (null != furniture && null != iconView) {
			// Types not matched below keep the unknown-device icon, and several types share one
			// drawable.
			int iconId = R.drawable.furniture_unkown_icon;
			switch (furniture.getType()) {

			case 0x80000001:
				iconId = R.drawable.menci;
				break;
			case 0x80000002:
				iconId = R.drawable.yuanxin;
				break;
			case 0x80000003:
				iconId = R.drawable.yuanxin;
				break;
			case 0x80000004:
				iconId = R.drawable.hujiuqi;
				break;
			case 0x80000005:
				iconId = R.drawable.jiqiren;
				break;
			case 0x80000006:
				iconId = R.drawable.yuanxin;
				break;
			case 0x80000007:
				iconId = R.drawable.sanheyi;
				break;
			case 1:
				iconId = R.drawable.baojinqi;
				break;
			case 2:
				iconId = R.drawable.chazuo;
				break;
			}

			iconView.setImageResource(iconId);
		}

	}

	/**
	 * 依据furniture 当前状态 改变 toggleView 样式
	 * 
	 * @param furniture
	 * @param iconView
	 */
	protected void switchToggleIcon(Furniture furniture, ToggleButton iconView) {
		assert (null != furniture && null != iconView);
		boolean toggleState = false;
		int type = furniture.getType();
		TLog.v("BaseDeviceAdapter > switchToggleIcon", "type  = " + type+ "state = " + furniture.getCompantState());
		// For 0x80000001 the switch is checked when the state is 1. For every other listed type it
		// is checked when the state is 0, and any unlisted type ends unchecked. For example, type
		// 2 with state 0 gives checked, and with state 1 gives unchecked.
		switch (type) {
		case 0x80000001:
			if (furniture.getCompantState() == 1) {
				toggleState = true;
			} else {
				toggleState = false;
			}
			break;
		case 0x80000004:
			
			TLog.v("BaseDeviceAdapter:switchToggleIcon","Furniture.FURNITURE_TYPE_CALLHELPER");
			if (furniture.getCompantState() == 0) {
				TLog.v("BaseDeviceAdapter:switchToggleIcon","Furniture.FURNITURE_TYPE_CALLHELPER>>>STATUS_CALLHELPER_ON");
				toggleState = true;
			} else {// 设备关闭
				TLog.v("BaseDeviceAdapter:switchToggleIcon","Furniture.FURNITURE_TYPE_CALLHELPER>>>STATUS_CALLHELPER_OFF");
				toggleState = false;
			}
			break;
		case 0x80000002:
		case 0x80000003:
		case 0x80000005:
		case 0x80000006:
		case 0x80000007:
		case 1:
		case 2:
			if (furniture.getCompantState() == 0) {
				toggleState = true;
			} else {
				toggleState = false;
			}
			break;
		}
		iconView.setChecked(toggleState);
	}

	/**
	 * Btn Toggle 被点监听器
	 * 
	 */
	protected class BtnToggleListener implements View.OnClickListener {

		/**
		 * furniture
		 */
		private Furniture mFurniture;

		public BtnToggleListener(Furniture furniture) {
			mFurniture = furniture;
		}

		@Override
		public void onClick(View v) {
			assert (mActivity != null && mFurniture != null && mDeviceListener != null);

			TLog.v("BaseDeviceAdapter > BtnToggleListener",
					"终端(节点号是" + mFurniture.getDeviceId() + ",名称是"
							+ mFurniture.getDeviceName() + ")的开/关按钮被点击,当前工作状态是"
							+ mFurniture.getCompantState());

			// For example, type 2 gives 2 & 0x80000000 = 0 and is handled, while 0x80000004 keeps
			// that bit, so the click sends nothing.
			int type = mFurniture.getType();
			// 仅处理最高位为0的设备类型
			if ((type & 0x80000000) == 0) {

				TLog.e("CompantState:",mFurniture.getCompantState()+";"+Furniture.deviceOn);
				 
				// A device whose state equals Furniture.deviceOn is sent work state 1, and
				// anything else is sent 0. The local state changes only later, when the handler
				// gets a success result.
				if (mFurniture.getCompantState() == Furniture.deviceOn) {
					sendToHost(mFurniture, 0x01);
					Toast.makeText(mActivity, "请稍后,正在设备状态!", Toast.LENGTH_SHORT).show();
					TLog.v("BaseDeviceAdapter > BtnToggleListener", "开1");
				} else {// 设备关闭
					sendToHost(mFurniture, 0x00);
					TLog.v("BaseDeviceAdapter > BtnToggleListener", "关0");
				}
			}
		}
	}

	/**
	 * Toggle 的 state 改变
	 */
	protected class ToggChangeListener implements CompoundButton.OnCheckedChangeListener {

		private Furniture mFurniture;

		public ToggChangeListener(Furniture furniture) {
			mFurniture = furniture;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {

			// Checked sends work state 0 and unchecked sends 1, which matches switchToggleIcon,
			// where most types show checked for state 0.
			if (isCheck) {
				sendToHost(mFurniture, 0x00);
				TLog.e("BaseDeviceAdapter >Listener", "开0");
			} else {
				sendToHost(mFurniture, 0x01);
				TLog.e("BaseDeviceAdapter >leListener", "开1");
			}

		}

	}

	/**
	 * Btn Edit 被点监听器
	 * 
	 */
	protected class BtnEditListener implements View.OnClickListener {

		private Furniture mFurniture;

		public BtnEditListener(Furniture furniture) {
			mFurniture = furniture;

		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Btn set 被点监听器
	 * 
	 * 
	 */
	protected class BtnSetListener implements View.OnClickListener {

		private Furniture mFurniture;

		public BtnSetListener(Furniture furniture) {
			mFurniture = furniture;

		}

		@Override
		public void onClick(View v) {
			showSetPopwindow(mActivity, mFurniture);
		}
	}

	/**
	 * Btn Remove 被点监听器
	 * 
	 */
	protected class BtnRemoveListener implements View.OnClickListener {

		private Furniture mFurniture;

		public BtnRemoveListener(Furniture furniture) {
			mFurniture = furniture;
		}

		@Override
		public void onClick(View v) {
			assert (mActivity != null && mFurniture != null
					&& mDeviceListener != null && mActivity.getClass()
					.getName()
					.equals("com.thinkland.activity.FurnitureListActivity"));
			// The helper's dialog is shown and then the remove request is sent at once; the send
			// does not depend on any answer from the dialog.
			TLApplication.mFurnitureHelper.showRemoveDialog();
			sendToRemoveDevice(mFurniture);
		}
	}
}
