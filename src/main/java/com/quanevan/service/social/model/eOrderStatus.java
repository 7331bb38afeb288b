package com.quanevan.service.social.model;

/**
 * 订单状态类型
 *
 */

public enum eOrderStatus {
    /**
     * Per the note below, created is unpaid, done is paid and cancel is cancelled.
     */
    all, created, done, cancel

    /*
    created：未缴费
    done：已缴费
    cancel：取消订单*/
}
