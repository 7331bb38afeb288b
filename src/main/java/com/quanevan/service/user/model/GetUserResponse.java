/*
 * Response carrying a single user object.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class GetUserResponse extends BaseResponse {
    // 用户对象
    public SUser user;
}
