/*
 * Pairs one float reading, tmp, with a day label string, filled either by the two-argument
 * constructor or by the setters after the empty one.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class TmpDatas {
    private float tmp;
    private String day;
    public float getTmp() {
        return tmp;
    }
    public void setTmp(float tmp) {
        this.tmp = tmp;
    }
    public String getDay() {
        return day;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public TmpDatas() {
        
    }
    public TmpDatas(float tmp, String day) {
        this.tmp = tmp;
        this.day = day;
    } 
    
}
