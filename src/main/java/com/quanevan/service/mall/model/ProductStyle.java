/*
 * One product category from loadStyles; unlike Product, serverId and instId are strings here.
 */
package com.quanevan.service.mall.model;

public class ProductStyle {
    public String style;
    public String title;
    public String id;
    public String description;
    public String date;
    public String serverId;
    public String instId;
}
