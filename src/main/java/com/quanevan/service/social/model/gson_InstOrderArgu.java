/*
 * Holds one InstOrderArgu, allocated with the wrapper, carrying an mdseId, a request date string,
 * a quantity and an order status.
 */
package com.quanevan.service.social.model;

public class gson_InstOrderArgu {
    public InstOrderArgu InstOrderArgu = new InstOrderArgu();

    public class InstOrderArgu {
        public String mdseId;
        public String requestDate;
        /**
         * Reads 0 when unset; orderStatus, an enum, reads null.
         */
        public int quantity;
        public eOrderStatus orderStatus;
    }
}
