/*
 * Says whether a level test may be posted now, its type, period, next allowed date and hasOwn
 * flag.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class PostLevelTestResponse extends BaseResponse {

    public LevelTestType levelTestType;
    public LevelTestPeriod levelTestPeriod;

    public boolean canPostLevelTest;
    public String nextLevelTestDate;
    public boolean hasOwn;

}
