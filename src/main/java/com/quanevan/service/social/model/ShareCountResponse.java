/*
 * Flower response returning user and media flower counts. Its predicates test the inherited code
 * for -6000 and -6003.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.BaseResponse;

public class ShareCountResponse extends BaseResponse {

    public int userFlower;
    public int mediaFlower;

    public boolean alreadyGiveFlower() {
        return code == -6000;
    }

    public boolean isExceedDayLimit() {
        return code == -6003;
    }

}
