/*
 * Achievement counts: tasks done out of taskTotal, plus stars, flowers and thumbs.
 */
package com.quanevan.service.social.model;

public class SAchvStat {
	public int taskDone;
	public int taskTotal;
	public int star;
	public int flower;
	public int thumb;
}
