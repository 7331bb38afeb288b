/*
 * Data holder for a prize redemption: item title, a float quantity with unit, points, the
 * requesting and delivering user ids, their dates and the institution.
 */
package com.quanevan.service.social.model;

public class SPrize {
    public String id;
    public float quantity;
    public String unit;
    public String desc;
    public String snapshotUrl;
    public String title;
    public int points;
    public String mdseId;
    public String userId;
    public String deliverUserId;
    public String requestDate;
    public String deliverDate;
    public String instId;
}
