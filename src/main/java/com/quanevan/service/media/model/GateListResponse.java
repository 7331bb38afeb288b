/*
 * Response for one word book's gate list, with progress counts and SGate entries; the counts are
 * plain ints that nothing cross-checks.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class GateListResponse extends BaseResponse {
    public int id;
    public String wordBookTitle;
    public int completeWords;//完成的单词量
    public int totalWords;//总单词量
    public String curGate;//当前关卡
    public int crowns;//皇冠数
    public int totalCrowns;//总皇冠数
    public List<com.quanevan.service.media.model.SGate> gates;
}
