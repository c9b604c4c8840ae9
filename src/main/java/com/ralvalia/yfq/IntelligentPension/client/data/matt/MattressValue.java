/*
 * Pairs one sleep reading, kept as a float, with the int time at which it was recorded; the class
 * only stores and returns the two values.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

/********************************************
 * 功能描述：每一条数据信息
 * 
 *******************************************/
public class MattressValue {
    // 睡眠数据值
    private float mattValue;
    // 数据记录时间
    private int startTime;

    /**
     * 功能描述：构造函数
     * 
     * @param mattVal 每一条数据值
     * @param time 每一条数据记录时间
     */
    public MattressValue(float mattVal, int time) {
        mattValue = mattVal;
        startTime = time;
    }

    public float getMattValue() {
        return mattValue;
    }

    public void setMattValue(float mattValue) {
        this.mattValue = mattValue;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
