/*
 * Data holder for a merchandise order in an institution: item title, quantity with unit, points,
 * the requesting and delivering users, request and delivery dates, and the order status.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SInstOrder {
    public String orderId;

    public int quanity;
    public String unit;
    public String desc;

    public int points;
    public String snapshotUrl;
    public String title;
    public String mdseId;

    public SUser user;
    public SUser deliverUser;
    public String requestDate;
    public String deliverDate;

    public eOrderStatus orderStatus;
    public String instId;

}
