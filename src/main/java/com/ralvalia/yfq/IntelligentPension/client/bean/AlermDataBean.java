/*
 * Holds one alarm record as five strings: time, type, address, longitude and latitude. The
 * constructor sets them together, and getters and setters read or replace them one at a time.
 * Nothing is parsed or checked, so coordinates and time stay in whatever text form the caller
 * supplied.
 */
package com.ralvalia.yfq.IntelligentPension.client.bean;

public class AlermDataBean {
    private String alermTime;
    private String alermType;
    private String alermAddress;
    private String alermLongitude;
    private String alermLatitude;
    public AlermDataBean(String alermTime, String alermType, String alermAddress, String alermLongitude, String alermLatitude) {
        this.alermTime = alermTime;
        this.alermType = alermType;
        this.alermAddress = alermAddress;
        this.alermLongitude = alermLongitude;
        this.alermLatitude = alermLatitude;
    }
    public String getAlermTime() {
        return alermTime;
    }
    public void setAlermTime(String alermTime) {
        this.alermTime = alermTime;
    }
    public String getAlermType() {
        return alermType;
    }
    public void setAlermType(String alermType) {
        this.alermType = alermType;
    }
    /**
     * The getter and setter for alermAddress are named getAlermAdress and setAlermAdress.
     */
    public String getAlermAdress() {
        return alermAddress;
    }
    public void setAlermAdress(String alermAdress) {
        this.alermAddress = alermAdress;
    }
    public String getAlermLongitude() {
        return alermLongitude;
    }
    public void setAlermLongitude(String alermLongitude) {
        this.alermLongitude = alermLongitude;
    }
    /**
     * getAlermTimeLatitude and setAlermTimeLatitude are the accessors for alermLatitude.
     */
    public String getAlermTimeLatitude() {
        return alermLatitude;
    }
    public void setAlermTimeLatitude(String alermTimeLatitude) {
        this.alermLatitude = alermTimeLatitude;
    }
}
