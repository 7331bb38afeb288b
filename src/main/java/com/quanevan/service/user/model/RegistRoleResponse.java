/*
 * Role-registration result holding a record ID in a package-private field.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class RegistRoleResponse extends BaseResponse {
    String resId;//成功的RECID
}
