/*
 * Holds achievement statistics for six time windows, from today up to the running total, each as
 * an SAchvStat.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class AchvStatsResponse extends BaseResponse{
	//以下的几个属性必须和后台定义的字段一致!!
	public SAchvStat lastMonth;
	public SAchvStat today;
	public SAchvStat thisWeek;
	public SAchvStat lastWeek;
	public SAchvStat thisMonth;
	public SAchvStat total;
}
