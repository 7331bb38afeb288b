/*
 * One page of works; startPos and count locate this page within the full list.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class OpusesResponse extends BaseResponse {
    // 作品列表
    public List<SOpus> opuses;

    // 分页起始位置，缺省为0
    public int startPos;
    // 返回记录数量
    public int count;
}
