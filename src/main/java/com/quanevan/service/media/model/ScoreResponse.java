/*
 * Response type adding a list of scores and a flower statistics object to the base response.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

import java.util.ArrayList;

public class ScoreResponse  extends BaseResponse {
    public	ArrayList<SScore> scores;
    public  SFlowerStat flowerStat;
}
