package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class DataListResponse extends BaseResponse {

    /**
     * AuthResponse entries, each with its own token, user and server.
     */
    public List<AuthResponse> data;
    //Resource ID "2:普通学员登录 4:公共课老师登录 5:专业课老师登录 6:教务登录 E:机构登录 F:系统管理员登录"
    public int resId ;
}
