/*
 * Response that stores total, available and consuming as raw strings through its setters, while
 * the getters return them rounded to two decimals with HALF_UP. A null or empty value reads back
 * as "0", not "0.00". A value that BigDecimal cannot parse makes the getter throw
 * NumberFormatException.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;

import java.math.BigDecimal;

public class CourseTimesResponse extends BaseResponse {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * For example, "12.345" gives "12.35" and "7" gives "7.00".
     */
    public String getTotal() {
        return !TextUtils.isEmpty(total) ? new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "0";
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAvailable() {
        return !TextUtils.isEmpty(available) ? new BigDecimal(available).setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "0";
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getConsuming() {
        return !TextUtils.isEmpty(consuming) ? new BigDecimal(consuming).setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "0";
    }

    public void setConsuming(String consuming) {
        this.consuming = consuming;
    }

    private String total;
    private String available;
    private String consuming;

}
