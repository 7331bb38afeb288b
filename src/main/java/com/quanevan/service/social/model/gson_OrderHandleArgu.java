/*
 * Wraps an SOrderHandleArgu under the field OrderHandleArgu; the single constructor requires the
 * payload up front.
 */
package com.quanevan.service.social.model;

public class gson_OrderHandleArgu {
    public SOrderHandleArgu OrderHandleArgu;

    public gson_OrderHandleArgu(SOrderHandleArgu orderHandleArgu) {
        OrderHandleArgu = orderHandleArgu;
    }
}
