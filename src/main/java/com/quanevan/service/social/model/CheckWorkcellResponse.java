/*
 * Returns the read, listen and record counts from a workcell check, all given as strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 作业区检查的提交结果 **
 */
public class CheckWorkcellResponse extends BaseResponse {

    public String readCount;

    public String listenCount;

    public String recordCount;
}
