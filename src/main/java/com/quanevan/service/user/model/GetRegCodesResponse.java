package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

/**
 * 获取已存在的邀请码集合
 */
public class GetRegCodesResponse extends BaseResponse {
    // 注册码
    public ArrayList<SRegCode> regCodes;
}
