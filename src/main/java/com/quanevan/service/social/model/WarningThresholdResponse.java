/*
 * Response carrying a remaining-days value and a class-hour threshold, both as strings.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class WarningThresholdResponse extends BaseResponse {
    public String remainDays;
    public String classHour;
}
