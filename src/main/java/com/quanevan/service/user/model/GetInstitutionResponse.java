/*
 * Returns one institution (campus) together with the text of a web pop-up message.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

public class GetInstitutionResponse extends BaseResponse {
    // 校区（机构）
    public SInstitution institution;
    // Web端消息弹窗内容
    public String webPopupMessage;
}
