/*
 * Holds one wave sample together with the date, device and status values of the message it came
 * in, built from a decoded HostSendHSKLWaveFormData and one of its DataItem entries. Values are
 * copied out, so the record keeps them after the shared message object is overwritten by the next
 * decode.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class WaveFormData {
    private String dateTime;
    private String devId;
    private byte chartBeat1;
    private byte chartBeat2;
    private byte chartBreath;
    private byte state1;
    private byte beatRate1;
    private byte breathRate1;
    private byte state2;
    private byte beatRate2;
    private byte breathRate2;

    /**
     * If either argument is null the call returns at once and every field keeps its earlier value.
     */
    public void setWaveFormData(HostSendHSKLWaveFormData wfData, HostSendHSKLWaveFormData.DataItem dataItem) {
        if (wfData == null || dataItem == null) {
            return;
        }

        TLog.v("WaveFormData > setWaveFormData", "setWaveFormData");

        this.dateTime = wfData.getDateTime();
        this.devId = wfData.getDevId();

        if (dataItem != null) {
            // The three chart bytes come from the sample, while all status and rate bytes come
            // from the message, so every sample of one message carries the same rates.
            this.chartBeat1 = dataItem.beatChart1;
            this.chartBeat2 = dataItem.beatChart2;
            this.chartBreath = dataItem.breathChart;
        }

        this.state1 = wfData.getState1();
        this.beatRate1 = wfData.getBeatRate1();
        this.breathRate1 = wfData.getBreathRate1();
        this.state2 = wfData.getState2();
        this.beatRate2 = wfData.getBeatRate2();
        this.breathRate2 = wfData.getBreathRate2();
    }

    /**
     * Reads a signed byte as unsigned in the range 0 to 255: -56 becomes 200, while 100 stays 100.
     */
    private int tranByteToInt(byte b) {
        int i = (int)b;
        return i < 0 ? i + 256 : i;
    }

    public byte getState1() {
        return state1;
    }

    public void setState1(byte state1) {
        this.state1 = state1;
    }

    /**
     * Getters return the raw signed byte, so a stored value above 127 reads back negative.
     */
    public byte getBeatRate1() {
        return beatRate1;
    }

    public void setBeatRate1(byte beatRate1) {
        this.beatRate1 = beatRate1;
    }

    public byte getBreathRate1() {
        return breathRate1;
    }

    public void setBreathRate1(byte breathRate1) {
        this.breathRate1 = breathRate1;
    }

    public byte getState2() {
        return state2;
    }

    public void setState2(byte state2) {
        this.state2 = state2;
    }

    public byte getBeatRate2() {
        return beatRate2;
    }

    public void setBeatRate2(byte beatRate2) {
        this.beatRate2 = beatRate2;
    }

    public byte getBreathRate2() {
        return breathRate2;
    }

    public void setBreathRate2(byte breathRate2) {
        this.breathRate2 = breathRate2;
    }

    public byte getChartBeat1() {
        return chartBeat1;
    }

    public void setChartBeat1(byte chartBeat1) {
        this.chartBeat1 = chartBeat1;
    }

    public byte getChartBeat2() {
        return chartBeat2;
    }

    public void setChartBeat2(byte chartBeat2) {
        this.chartBeat2 = chartBeat2;
    }

    public byte getChartBreath() {
        return chartBreath;
    }

    public void setChartBreath(byte chartBreath) {
        this.chartBreath = chartBreath;
    }
}
