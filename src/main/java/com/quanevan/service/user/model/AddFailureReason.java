/*
 * Holds one failure-reason setting as public fields that the only constructor fills: an int
 * setting id, an int trace type and the description text.
 */
package com.quanevan.service.user.model;

/**
 *  失败原因设置Model
 */
public class AddFailureReason {

    //跟进内容ID(settingID)
    public int id;
    //跟进记录情况(1是确认, 2是跟进)
    public int traceType;
    //描述
    public String content;

    public AddFailureReason(int id, int traceType, String content) {
        this.id = id;
        this.traceType = traceType;
        this.content = content;
    }
}
