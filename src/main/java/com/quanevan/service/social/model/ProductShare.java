/*
 * Data for a product share card: progress as completedDays of totalDays, user nickname and photo,
 * titles and a day number.
 */
package com.quanevan.service.social.model;

public class ProductShare {

    public int completedDays;
    public int totalDays;
    public String nickName;
    public String photoUrl;
    public String productTitle;
    public String shareDesc;
    public String shareTitle;
    public String dailySignTitle;
    public int day;
}
