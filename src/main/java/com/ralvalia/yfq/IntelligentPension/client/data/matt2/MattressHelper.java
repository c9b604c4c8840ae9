/*
 * Holds the mattress type codes and the static mattBTType, which ServerNotifyClientMattType sets
 * when it decodes a type notice. A lazily created singleton also reports a run flag through
 * isMattRun.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

public class MattressHelper {
    private static MattressHelper instance;

    /**
     * Each valid code sets bit 30 (0x40000000) and adds a small index, giving 0x40000006 for the
     * last one.
     */
    public static final int MATT_TYPE_INVALID = 0x00000000;                                           // 无效
    public static final int MATT_TYPE_MADIA = (0x40000000 | 0x00000001);                              // 麦迪亚
    public static final int MATT_TYPE_XIKANG = (0x40000000 | 0x00000005);                             // 西康博瑞特
    public static final int MATT_TYPE_HSKL = (0x40000000 | 0x00000006);                               // 华声科誉

    public static final int MATTRESS_POLICE_COUNT_1 = 1;                                    // 1个人
    public static final int MATTRESS_POLICE_COUNT_3 = 3;                                    // 3个人

    /**
     * Starts as MATT_TYPE_INVALID until something assigns it, such as ServerNotifyClientMattType
     * during decode.
     */
    public static int mattBTType = MATT_TYPE_INVALID;

    private boolean isMattThreadRun = false;

    public static MattressHelper getInstance() {
        if (instance == null) {
            instance = new MattressHelper();
        }
        return instance;
    }

    public boolean isMattRun() {
        return isMattThreadRun;
    }
}
