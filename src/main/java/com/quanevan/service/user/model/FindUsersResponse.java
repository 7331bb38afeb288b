/*
 * Search result holding the list of matching users.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class FindUsersResponse extends BaseResponse {
    public List<SUser> users;
}
