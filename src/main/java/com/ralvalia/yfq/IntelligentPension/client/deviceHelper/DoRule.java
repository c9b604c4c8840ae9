/*
 * Receives device state changes and, for sensor-type devices only, records the device's room for
 * refresh and passes the device to one registered position listener. It is a lazily created
 * singleton, reached through getInstance from DeviceHelper's message handler. TLRunnable walks a
 * list of rule actions and skips incomplete ones.
 */
package com.ralvalia.yfq.IntelligentPension.client.deviceHelper;

import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleAction;
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_HouseType;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

public class DoRule {
    private static final String TAG = "DoRule";
    /**
     * Created on the first getInstance call, without locking.
     */
    private static DoRule mInstance;

    /**
     * Holds one listener; setting another replaces it, and null turns notification off.
     */
    private TLOnPositionChangedListener mOnPositionChangedListener;

    private DoRule() {

    }

    public static DoRule getInstance() {
        if (mInstance == null) {
            mInstance = new DoRule();
        }
        return mInstance;
    }

    public void setOnPositionChangedListener(TLOnPositionChangedListener onPositionChangedListener) {
        mOnPositionChangedListener = onPositionChangedListener;
    }

    /**
     * 设备状态变化时调用，感应器类型的设备会刷新房间并通知位置变化监听
     */
    public void onFurnitureStateChanged(Furniture furniture) {
        if (furniture == null) {
            TLog.v("DoRule:onFurnitureStateChanged", "furniture == null");
            return;
        }
        // Devices whose type has none of the mask bits set are dropped before the sensor check.
        if ((furniture.getType() & Furniture.FURNITURE_TYPE_MASK) == 0) {
            TLog.v("DoRule:onFurnitureStateChanged", "主动设备,直接忽略");
            return;
        }
        // 只处理这两种感应器类型
        if (furniture.getType() != Furniture.FURNITURE_TYPE_INDUCTOR && furniture.getType() != Furniture.FURNITURE_TYPE_INDUCTER) {
            TLog.e("DoRule:onFurnitureStateChanged", "说明设备类型不是感应器类型");
            return;
        }
        TLog.e("DoRule:onFurnitureStateChanged", "设备类型是: " + furniture.getType() + "房间ID是："
                + furniture.getDomainId());
        // The room id is stored before the listener check, so it is set even when no listener is
        // registered.
        Family_HouseType.setmRoomIdForRefresh(furniture.getDomainId());
        if (mOnPositionChangedListener != null) {
            mOnPositionChangedListener.onPositionChanged(furniture);
        } else {
            TLog.e("DoRule:onFurnitureStateChanged", "furniture.getWorkState() != 0");
        }
    }

    public interface TLOnPositionChangedListener {
        /**
         * 传感器位置变化的时候回调接口
         *
         * @param furniture
         */
        void onPositionChanged(Furniture furniture);
    }

    class TLRunnable implements Runnable {

        private List<RuleAction> mActions;

        public TLRunnable(List<RuleAction> actions) {
            mActions = actions;
        }

        @Override
        public void run() {
            if (mActions != null) {
                for (RuleAction action : mActions) {
                    int compantId = action.getCompantId();
                    int state = action.getmFurnish_aim_stateId();
                    int delaySeconds = action.getmDelayTime();
                    int insistSeconds = action.getmInsistTime();
                    // An action is skipped when any one of these four fields has the listed value;
                    // only the rest reach the lookup below.
                    if (compantId == 0 || state == -1 || delaySeconds == -1
                            || insistSeconds == 0) {
                        continue;
                    }
                    Furniture.getFurniture(compantId);
                }
            }
        }

    }

}
