/*
 * Turns a device type and a component state into a display label. Every ON constant is 0 and every
 * OFF constant is 1, matching the two indexes of each label array. getStates picks the array for a
 * type, and getStateName bounds-checks the state before indexing it.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

public class FurnitureStates {

    /**
     * Negative, so getStateName returns null for it.
     */
    public static final int STATE_INVALID = -1;

    public static final int STATE_DOORLOCK_ON = 0;
    public static final int STATE_DOORLOCK_OFF = 1;

    public static final int STATE_INDUCTOR_ON = 0;
    public static final int STATE_INDUCTOR_OFF = 1;

    public static final int STATE_INDUCTER_ON = 0;
    public static final int STATE_INDUCTER_OFF = 1;

    public static final int STATE_ALARM_ON = 0;
    public static final int STATE_ALARM_OFF = 1;

    public static final int STATE_SOCKET_ON = 0;
    public static final int STATE_SOCKET_OFF = 1;


    public static final int STATUS_CALLHELPER_ON = 0;
    public static final int STATUS_CALLHELPER_OFF = 1;

    public static final int STATUS_ROBOAT_ON = 0;
    public static final int STATUS_ROBOAT_OFF = 1;

    public static final int STATUS_SENSOR_ON = 0;
    public static final int STATUS_SENSOR_OFF = 1;

    public static final int STATUS_THREE_SENSOR_ON = 0;
    public static final int STATUS_THREE_SENSOR_OFF = 1;

    public static final int STATUS_MATTRESS_ON  = 0;
    public static final int STATUS_MATTRESS_OFF = 1;


    /**
     * Index 0 pairs with the ON constants and index 1 with OFF.
     */
    private static final String[] STATUS_MATTRESS = {"上床", "离床"};
    private static final String[] STATUS_DOOR_LOCK = {"打开", "闭合"};
    private static final String[] STATUS_INDUCTOR = {"感应到物体", "没有感应到物体"};
    private static final String[] STATUS_INDUCTER = {"感应到物体", "没有感应到物体"};
    private static final String[] STATUS_ALARM = {"报警", "停止报警"};
    private static final String[] STATUS_SOCKET = {"接通", "断开"};
    private static final String[] STATUS_CALLHELPER = {"呼救", "正常"};
    private static final String[] STATUS_ROBOAT = {"感应到物体", "没有感应到物体"};
    private static final String[] STATUS_SENSOR = {"感应到物体", "没有感应到物体"};
    private static final String[] STATUS_THREE_SENSOR = {"感应到物体", "没有感应到物体"};

    /**
     * Returns the shared private array itself, so a caller that writes into it changes the labels
     * for all later calls; an unlisted type gives null.
     */
    public static String[] getStates(int type) {
        String[] states = null;

        switch (type) {
            case Furniture.FURNITURE_TYPE_ALARM:
                states = STATUS_ALARM;
                break;
            case Furniture.FURNITURE_TYPE_SOCKET:
                states = STATUS_SOCKET;
                break;
            case Furniture.FURNITURE_TYPE_DOORLOCK:
                states = STATUS_DOOR_LOCK;
                break;
            case Furniture.FURNITURE_TYPE_INDUCTOR:
                states = STATUS_INDUCTOR;
                break;
            case Furniture.FURNITURE_TYPE_INDUCTER:
                states = STATUS_INDUCTER;
                break;
            case Furniture.FURNITURE_TYPE_CALLHELPER:
                states = STATUS_CALLHELPER;
                break;
            case Furniture.FURNITURE_TYPE_ROBOAT:
                states = STATUS_ROBOAT;
                break;
            case Furniture.FURNITURE_TYPE_SENSOR:
                states = STATUS_SENSOR;
                break;
            case Furniture.FURNITURE_TYPE_THREE_SENSOR:
                states = STATUS_THREE_SENSOR;
                break;
            case Furniture.FURNITURE_TYPE_MATTRESS:
                states = STATUS_MATTRESS;
                break;
        }
        return states;
    }

    /**
     * Returns null for a negative state, an unlisted type or a state of 2 or more; e.g. door
     * sensor with state 1 gives "闭合", and a call helper that Furniture.setWorkState mapped from
     * raw 0 to state 1 reads "正常".
     */
    public static String getStateName(int type, int state) {

        String name = null;
        if (state < 0) {
            return name;
        }

        String[] names = getStates(type);
        if (names != null && names.length > 0) {
            int nIndex = state;
            if ((nIndex >= 0) && (nIndex <= names.length - 1)) {
                name = names[nIndex];
            }
        }
        return name;
    }
}
