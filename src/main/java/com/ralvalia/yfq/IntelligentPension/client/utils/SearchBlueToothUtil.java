/*
 * Sends a Bluetooth search request for one device type, tagged with the logged-in user's account,
 * through NetManager.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.os.Handler;

import com.ralvalia.yfq.IntelligentPension.client.data.ClientResSearchBuleTooth;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;

/**
 * 蓝牙搜索工具类
 */
public class SearchBlueToothUtil {

    /**
     * 发送搜索请求
     * @param deviceType
     * @param mHandler
     */
    public static void search(int deviceType, Handler mHandler) {
        ClientResSearchBuleTooth clientResSearchBlueTooth = new ClientResSearchBuleTooth();
        // Needs a logged-in user; if getUserLogined() returns null, getAccount throws
        // NullPointerException.
        clientResSearchBlueTooth.setUserName(UserSet.getInstance().getUserLogined().getAccount());
        clientResSearchBlueTooth.setDeviceType(deviceType);

        // The handler is set on Protocol before send, so it is already in place when the request
        // goes out.
        Protocol.setHandler(mHandler);
        NetManager.getInstance().send(clientResSearchBlueTooth);
    }
}
