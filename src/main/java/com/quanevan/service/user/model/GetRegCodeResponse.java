/*
 * Returns a registration code along with an institution object.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class GetRegCodeResponse extends BaseResponse {
    // 校区（机构）
    public SInstitution institution;

    // 注册码
    public SRegCode regCode;
}
