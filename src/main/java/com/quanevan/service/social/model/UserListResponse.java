/*
 * Response listing SUser entries, with separate counts of activated and unactivated users.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.user.model.SUser;

import java.util.ArrayList;

public class UserListResponse extends BaseResponse {
    public ArrayList<SUser> users;
    public int activated;
    public int unactivated;
}
