/*
 * One day's study totals: lesson count and time spent per activity, with readDur in seconds.
 */
package com.quanevan.service.social.model;

public class SToday {

	public String date;

	public int totalLessons;
	public int learnTimeDur;
	public int readDur;// 单位s
	public int listenDur;
	public int recordDur;
	public int agcNum;
	public int agcDur;
	public int dubbingDur;
	public int examDur;// 练习使用时长
}
