/*
 * A response carrying scores and flower statistics. Both checks read the inherited code, and any
 * other code makes both return false.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class ScoresResponse extends BaseResponse {

    public ArrayList<SScore> scores;
    public SFlowerStat flowerStat;

    public boolean isScored() {
        // 已评价
        return code == -6000;
    }

    public boolean isExceedDayLimit() {
        // 超过每天上限
        return code == -6003;
    }
}
