/*
 * Argument that sets the given order's status, with comments.
 */
package com.quanevan.service.social.model;

public class SOrderHandleArgu {
    public String orderId;
    public eOrderStatus orderStatus;
    public String comments;
}
