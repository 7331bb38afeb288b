package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 获取机构摘要
 */
public class InstitutionResponse extends BaseResponse {
    // 校区（机构）
    public SInstitution institution;
}
