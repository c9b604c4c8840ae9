/*
 * Extends SleepReport with seven int summary fields, each starting at 0, for start time, sleep
 * durations, bed movement and score. It adds no parsing of its own: the inherited
 * convertBytesToObject fills only the eight report fields, so these values arrive only through
 * their setters.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

public class SleepReportCensus extends SleepReport{

	int startTime = 0;		//开始时间
	int sleepAllMin = 0;	//总睡眠时间
	int sleepHour = 0;		//昨日合计入睡时长
	int sleepMin = 0;		//实际睡眠时长	
	int moveBedCount = 0;	//翻身次数
	int moveBedTime = 0;	//体动总时长
	int sleepPoint = 0;		//睡眠健康分值
	
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getSleepAllMin() {
		return sleepAllMin;
	}
	public void setSleepAllMin(int sleepAllMin) {
		this.sleepAllMin = sleepAllMin;
	}
	public int getSleepHour() {
		return sleepHour;
	}
	public void setSleepHour(int sleepHour) {
		this.sleepHour = sleepHour;
	}
	public int getSleepMin() {
		return sleepMin;
	}
	public void setSleepMin(int sleepMin) {
		this.sleepMin = sleepMin;
	}
	public int getMoveBedCount() {
		return moveBedCount;
	}
	public void setMoveBedCount(int moveBedCount) {
		this.moveBedCount = moveBedCount;
	}
	public int getMoveBedTime() {
		return moveBedTime;
	}
	public void setMoveBedTime(int moveBedTime) {
		this.moveBedTime = moveBedTime;
	}
	public int getSleepPoint() {
		return sleepPoint;
	}
	public void setSleepPoint(int sleepPoint) {
		this.sleepPoint = sleepPoint;
	}
	
	
}
