/*
 * Response pairing one SFlowerStat with a list of SScoreStat entries.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class SEduStatResponse extends BaseResponse {
    public SFlowerStat flowerStat;
    public List<SScoreStat> scoreStat;
}
