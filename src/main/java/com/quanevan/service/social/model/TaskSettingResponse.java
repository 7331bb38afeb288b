/*
 * Response carrying a list of STaskSetting entries and the inherited status code.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class TaskSettingResponse extends BaseResponse {

    public List<STaskSetting> settings;
}
