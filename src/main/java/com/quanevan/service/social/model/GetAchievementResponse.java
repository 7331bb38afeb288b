/*
 * Returns a user's points totals, their star, flower and thumb counts, and their level and reward
 * beans, along with a UserLevel object.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class GetAchievementResponse extends BaseResponse {
	public int totalPoints;
	public int earnedPoints;
	public int consumedPoints;
	
	public int star;
	public int flower;
	public int thumb;

	public int level;
	public int rewardBean;
	
	public UserLevel userLevel;
}
