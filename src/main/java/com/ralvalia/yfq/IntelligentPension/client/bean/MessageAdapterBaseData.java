/*
 * Wraps one message of any type for a list display, tagging it with a type code, a read flag and a
 * receive timestamp. It also offers two in-place sorts over a list of these wrappers. Because
 * Collections.sort is stable, calling serializeMessage and then serializeMessageAgain puts read
 * messages before unread ones, with each group kept newest first.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageAdapterBaseData {
    /**
     * The payload is held as a plain Object, so readers must cast it themselves.
     */
    private Object object;
    private int readState;//1已读0未读
    private int objectType;//1为健康生活指标；2为关爱周期指标;3为用药提醒；6为健康踪迹
    private long  receiveTime;//消息发送的时间
    public MessageAdapterBaseData(Object object,int readState,long receiveTime,int objType) {
        this.object = object;
        this.readState = readState;
        this.receiveTime = receiveTime;
        this.objectType = objType;
    }
    public int getObjectType() {
        return objectType;
    }
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
    public Object getObject() {
        return object;
    }
    public void setObject(Object object) {
        this.object = object;
    }
    public int getReadState() {
        return readState;
    }
    public void setReadState(int readState) {
        this.readState = readState;
    }
    public long getReceiveTime() {
        return receiveTime;
    }
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
    /**
      *类描述:消息按照时间进行倒序排序
     */
    public static void serializeMessage(List<MessageAdapterBaseData> list) {
        // Sorts the caller's list in place, so the list must be modifiable.
        Collections.sort(list,new Comparator<MessageAdapterBaseData>() {
            @Override
            public int compare(MessageAdapterBaseData msg1, MessageAdapterBaseData msg2) {
               // The arguments are swapped so that larger times come first; for example, 2000
               // sorts ahead of 1000.
               return  Long.compare(msg2.receiveTime, msg1.receiveTime);
            }
        });
    } 
    /** 
     *  类描述:按已读状态进行倒序排序
     */
    public static void serializeMessageAgain(List<MessageAdapterBaseData> list) {
        Collections.sort(list,new Comparator<MessageAdapterBaseData>() {
            @Override
            public int compare(MessageAdapterBaseData msg1, MessageAdapterBaseData msg2) {
               // Subtracting msg1 from msg2 sorts in descending order, so readState 1 comes before
               // 0; equal states keep their earlier relative order.
               return msg2.readState-msg1.readState;
            }
        });
    } 
    
}
