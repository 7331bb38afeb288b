/*
 * Product record parsed from mall replies. Each product carries its own list of ProductPrice
 * options, and UserProduct extends it with fields about the user's copy.
 */
package com.quanevan.service.mall.model;

import java.util.List;

public class Product {
    public String title;
    public String style;
    public String productImgUrl;
    public String description;
    public List<ProductPrice> productPrices;
    public String categoryId;
    public String productId;
    public int point;
    public String date;
    public int serverId;
    public int instId;
    public boolean hasProduct;
    public String userId;
    public boolean soldOut;
}
