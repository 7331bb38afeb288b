package com.quanevan.service.social.model;

/**
 * 订单类型
 *
 */

public enum eOrdersType {
    /**
     * Mine lists your own orders and Inst lists the institution's orders, per the note below.
     */
    Mine,Inst

    /*Mine：自己的订单
    Inst：本机构的订单*/
}
