/*
 * Drives the add-device and remove-device wizards for Z_wave terminals and applies the host's
 * replies to the shared Furniture lists. showInClusionDialog and showRemoveDialog open a
 * non-cancelable progress dialog and register myHandler with Protocol, so host messages reach
 * handleMessage; the add path also sends a request after a short timer delay. handleMessage routes
 * by message code. New devices go into the initiative or passive list and state changes go to
 * DoRule. Progress codes update the dialog text and close it on a final result, and code 53 is
 * forwarded to furnitureListHandler. After each message the attached adapter is told to redraw.
 */
package com.ralvalia.yfq.IntelligentPension.client.deviceHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.BaseDeviceAdapter;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientCancleRemoveZ_wave;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientOpenOrCloseDevice;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientRequestAddZ_wave;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResRemoveZ_waveProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostRespAddZ_waveProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendNewAddZ_waveMess;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendZ_waveStateMess;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导添加设备及移除设备
 */
public class DeviceHelper implements BaseDeviceAdapter.DeviceListener {

    private static final String TAG = "DeviceHelper";
    private Context mContext;
    private Resources res;
    private User user;
    /**
     * Optional receiver for the code-53 forward; stays null unless set.
     */
    private Handler furnitureListHandler = null;
    private Activity mActivity;
    private NetManager net;
    /**
     * Only one dialog is tracked; opening a second wizard replaces inDialog and msgTv, so later
     * progress updates go to the newest dialog.
     */
    private Dialog inDialog;
    /**
     * Null until a wizard dialog is shown; handleMessage checks it to skip dialog updates when no
     * wizard has been opened.
     */
    private TextView msgTv;
    private BaseDeviceAdapter deviceAdapter;

    /**
     * myHandler is built with the no-argument Handler constructor as a field initializer, so a
     * DeviceHelper must be created on a thread that has a Looper, and its messages are handled on
     * that thread.
     */
    public DeviceHelper(Context c) {
        mContext = c;
        res = mContext.getResources();
        user = User.getInstance();
    }

    public void setActivity(Activity a) {
        assert a != null;
        mActivity = a;
    }

    public Handler getFurnitureListHandler() {
        return furnitureListHandler;
    }

    public void setFurnitureListHandler(Handler furnitureListHandler) {
        this.furnitureListHandler = furnitureListHandler;
    }

    public void setDeviceAdapter(BaseDeviceAdapter d) {
        deviceAdapter = d;
    }

    public BaseDeviceAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    /**
     * @Fields 接受host发回来的消息
     */
    public Handler myHandler = new Handler() {

        // Runs for each message Protocol delivers while this handler is registered; a code that
        // matches no branch still reaches the adapter refresh at the end.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            TLog.v("DeviceHelper > handleMessage", "进入了Handler");
            if (msg.what == 4) {
                HostSendNewAddZ_waveMess newMess = (HostSendNewAddZ_waveMess) msg.obj;
                // Each element of this static list becomes one Furniture: name, id, type and
                // CompantNum come from msg.obj, while component id, order id, type and state come
                // from the element, so three elements yield three entries for the same device.
                List<HostSendNewAddZ_waveMess> tempList = HostSendNewAddZ_waveMess.getElements();
                for (HostSendNewAddZ_waveMess d: tempList) {
                    Furniture furniture = new Furniture(); // 添加一个指定的设备
                    furniture.setDeviceName(newMess.getDeviceName());
                    furniture.setDeviceId(newMess.getDeviceId());
                    furniture.setDeviceType(newMess.getDeviceType());
                    furniture.setCompantNum(newMess.getCompantNum());
                    furniture.setCompantId(d.getCompantId());
                    furniture.setOrderId(d.getOrderId());
                    furniture.setCompantType(d.getCompantType());
                    furniture.setCompantState(d.getCompantState());
                    // Sorted by the type's top bit, as the device list itself is.
                    if (furniture.isInitiative() == Furniture.GENERIC_TYPE_INITIATIVE) {
                        TLog.v("DeviceHelper > handleMessage", "开始添加一个主动式终端("
                                + furniture.getDeviceId() + ")到集合中");
                        boolean ret = Furniture
                                .addToInitiativeFurnitures(furniture);

                        TLog.v("DeviceHelper > handleMessage", "添加了一个主动式终端("
                                + furniture.getDeviceId() + ")到集合中:" + ret);
                    } else if (furniture.isInitiative() == Furniture.GENERIC_TYPE_PASSIVE) {
                        TLog.v("DeviceHelper > handleMessage", "开始添加一个触发式终端("
                                + furniture.getDeviceId() + ")到集合中");
                        boolean ret = Furniture
                                .addToPassiveFurnitures(furniture);
                        TLog.v("DeviceHelper > handleMessage", "添加了一个触发式终端("
                                + furniture.getDeviceId() + ")到集合中" + ret);
                    }
                }

            } else if (msg.what == 5) {
                HostSendZ_waveStateMess hostMass = (HostSendZ_waveStateMess) msg.obj;
                TLog.v("DeviceHelper > handleMessage", "设备状态为" + (int) hostMass.getCompantWorkState());
                // onFurnitureStateChanged checks for null itself, so the lookup result is passed
                // on unchecked.
                Furniture f = Furniture.getFurniture(hostMass.getCompantId());
                DoRule doRule = DoRule.getInstance();

                doRule.onFurnitureStateChanged(f);
            } else if (msg.what == 0x1A || msg.what == 0x1B) {// 添加、移除设备的进度
                // The object type depends on the code: 0x1A carries HostRespAddZ_waveProg and 0x1B
                // carries HostResRemoveZ_waveProg; both progress bytes are compared against the
                // HostRespAddZ_waveProg constants.
                byte progress = msg.what == 0x1A ? ((HostRespAddZ_waveProg) msg.obj).getProgressId()
                        : ((HostResRemoveZ_waveProg) msg.obj).getProgressId();
                if (msg.what == 0x1B && progress == HostRespAddZ_waveProg.REMOVE_SUCCESS) {
                    int nodeId = ((HostResRemoveZ_waveProg) msg.obj).getNodeId();
                    // Every entry whose device id equals the removed node is dropped from both
                    // lists; going from the end keeps the indexes valid, e.g. ids [3, 7, 7] with
                    // node 7 remove index 2, then 1, leaving [3].
                    for (List<Furniture> list : new List[] {Furniture.getInitiativeFurnitures(), Furniture.getPassiveFurnitures()}) {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).getDeviceId() == nodeId) {
                                list.remove(i);
                            }
                        }
                    }
                }
                // progressText returns null for a code it does not know, and then the dialog is
                // left unchanged.
                String text = progressText(progress);
                if (msgTv != null && text != null) {
                    msgTv.setText(text);
                    // Only the four final outcomes close the dialog and show a toast; the ready
                    // and found states just change the text.
                    if (progress == HostRespAddZ_waveProg.ADD_SUCCESS || progress == HostRespAddZ_waveProg.RADD_FAIL
                            || progress == HostRespAddZ_waveProg.REMOVE_SUCCESS || progress == HostRespAddZ_waveProg.REMOVE_FAIL) {
                        inDialog.dismiss();
                        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.what == 22) {// 打开关闭设备错误
                TLog.v("DeviceHelper > handleMessage", "打开关闭设备错误码为："
                        + ClientOpenOrCloseDevice.mErrorFlag);
            } else if (msg.what == 53) {
                TLog.v("DeviceHelper > handleMessage", "主机未登陆");
                if (msgTv == null) {
                    TLog.v("DeviceHelper > handleMessage", "msgTv == null");
                }
                if (furnitureListHandler == null) {
                    TLog.v("DeviceHelper > handleMessage", "furnitureListHandler == null");
                }
                // The forward and dismiss happen only when a dialog has been shown and a receiver
                // is set; if either is missing, only the logs above run.
                if (msgTv != null && furnitureListHandler != null) {
                    Message msg1 = Message.obtain(furnitureListHandler);
                    msg1.what = 53;
                    msg1.sendToTarget();
                    inDialog.dismiss();
                }
            }

            // 刷新列表
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            } else {
                TLog.v(TAG, "deviceAdapter == null");
            }


        }

        ;
    };


    /**
     * Maps a progress byte to the text shown in the dialog and toast; any other value gives null.
     */
    private static String progressText(byte progress) {
        switch (progress) {
            case HostRespAddZ_waveProg.READY_ADD:
                return "请按下新设备上的配对按键...";
            case HostRespAddZ_waveProg.FIND_DEVICE:
                return "发现新设备,正在添加...";
            case HostRespAddZ_waveProg.ADD_SUCCESS:
                return "添加设备成功";
            case HostRespAddZ_waveProg.RADD_FAIL:
                return "添加设备失败";
            case HostRespAddZ_waveProg.READY_REMOVE:
                return "请按下设备上的配对按键...";
            case HostRespAddZ_waveProg.REMOVE_SUCCESS:
                return "移除设备成功";
            case HostRespAddZ_waveProg.REMOVE_FAIL:
                return "移除设备失败";
        }
        return null;
    }

    /**
     * 发送取消添加或移除终端设备的命令
     */
    private void sendCancleRemove() {
        net = NetManager.getInstance();
        // The cancel message carries only the user name plus the static MSG_ID set by the dialog's
        // cancel button just before this call.
        ClientCancleRemoveZ_wave cancleRemove = new ClientCancleRemoveZ_wave();
        cancleRemove.setUserName(user.getmUserName());
        net.send(cancleRemove);
    }

    // 发送给主机，获取设备
    private void sendToHost() {
        NetManager net = NetManager.getInstance();
        ClientRequestAddZ_wave clientAdd = new ClientRequestAddZ_wave();
        clientAdd.setmUserName(user.getmUserName());
        net.send(clientAdd);
    }

    /**
     * 显示添加设备向导面板
     */
    public void showInClusionDialog() {
        assert mActivity != null;
        // The handler is registered before the request is scheduled, so the first progress reply
        // already reaches this helper.
        Protocol.setHandler(myHandler);
        Timer timer = new Timer();
        // The add request is sent 10 ms later on the Timer's own thread, not the UI thread, while
        // the dialog below is being built.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendToHost();
            }
        }, 10);
        View view = View.inflate(mActivity, R.layout.progress, null);
        // 显示面板
        inDialog = new Dialog(mActivity, R.style.dialog_sty);
        // Back press cannot close it; it closes through the cancel button, a final progress code
        // or a code-53 message.
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        inDialog.addContentView(view,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
        inDialog.show();

        msgTv = (TextView) view.findViewById(R.id.tv_msg);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText("添加设备向导");
        msgTv.setText("准备添加设备...");

        Button cancleBt = (Button) view.findViewById(R.id.cancle);
        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inDialog.dismiss();
                // MSG_ID is a static field, so it is set here before sendCancleRemove runs; the
                // remove wizard's button sets 64 instead.
                ClientCancleRemoveZ_wave.MSG_ID = 63;
                sendCancleRemove();
            }
        });
    }

    /**
     * 显示移除设备向导面板
     */
    public void showRemoveDialog() {
        // Unlike the add wizard, this sends no request itself; it only shows the dialog and
        // registers myHandler to receive removal progress.
        View view = View.inflate(mActivity, R.layout.progress, null);
        // 显示面板
        inDialog = new Dialog(mActivity, R.style.dialog_sty);
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        inDialog.addContentView(view,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
        inDialog.show();

        msgTv = (TextView) view.findViewById(R.id.tv_msg);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText("移除设备向导");
        msgTv.setText("准备移除设备...");

        Protocol.setHandler(myHandler);

        Button cancleBt = (Button) view.findViewById(R.id.cancle);
        cancleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inDialog.dismiss();
                ClientCancleRemoveZ_wave.MSG_ID = 64;
                sendCancleRemove();
            }
        });
    }
}
