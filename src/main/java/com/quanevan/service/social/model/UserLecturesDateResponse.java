/*
 * Response with an SUser, that user's lecture dates as strings, and a count.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.SUser;

public class UserLecturesDateResponse extends BaseResponse {
    public SUser user;
    public String[] lectureDates;
    public int count;
}
