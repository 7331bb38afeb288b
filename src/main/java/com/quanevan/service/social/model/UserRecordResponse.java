/*
 * Response with a user id, a read date and day, and that user's SUserUsageRecord list.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class UserRecordResponse extends BaseResponse {
    public String userId;
    public String readDate;
    public String readDay;
    public List<SUserUsageRecord> records;
}
