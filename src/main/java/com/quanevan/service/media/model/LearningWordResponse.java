/*
 * Holds a Paper; isOnlyOne is true only when isShow is exactly 1, and false for 2 or any other
 * value.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.social.model.Paper;

public class LearningWordResponse extends BaseResponse {
    public int isShow;//1. 单次词汇，2.多次词汇
    public Paper papers;

    public boolean isOnlyOne(){
        return isShow == 1;
    }
}
