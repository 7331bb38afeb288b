/*
 * Response to a star request. Its two predicates only compare the inherited code against fixed
 * server error values.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class SetStarResponse extends BaseResponse {

    //当日已打分
    public boolean isScored() {
        return code == -6000;
    }

    //week /gift 超过上限
    public boolean isExceedDayLimit() {
        return code == -6003;
    }


}
