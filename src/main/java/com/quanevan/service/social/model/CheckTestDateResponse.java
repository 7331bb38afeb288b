/*
 * Tells whether a level test can be taken now, which test type and URL to use, when the next test
 * is due, and the current stage.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class CheckTestDateResponse extends BaseResponse {
    public boolean canLevelTest;// 是否能测评
    public LevelTestType levelTestType;// 测评类型，旧版或者新版
    public String levelTestUrl;// 测评url
    public String nextLevelTestDate;// 下次测评的时间
    public LevelTestPeriod levelTestPeriod;// 测评的阶段
}
