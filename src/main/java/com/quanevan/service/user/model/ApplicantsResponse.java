/*
 * One page of institution applications: startPos and count describe this page, total counts all
 * records, and monthTotal is a separate one-month tally.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class ApplicantsResponse extends BaseResponse {
    // 分页起始位置，缺省为0
    public int startPos;

    // 过去一个月内申请参加此机构的申请数量
    public int monthTotal;

    // 返回记录数量
    public int count;

    // 总记录数量
    public int total;

    // 机构申请列表
    public ArrayList<SInstApplicant> applicants;
}
