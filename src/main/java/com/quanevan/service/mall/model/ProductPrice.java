/*
 * One entry of Product.productPrices; its productPriceId is what exchangeProduct sends, and its
 * duration is paired with an eTimeDurType.
 */
package com.quanevan.service.mall.model;

import com.quanevan.service.user.model.eTimeDurType;

public class ProductPrice {
    public String productPriceId;
    public String productId;
    public String date;
    public int duration;
    public eTimeDurType durationType;
    public boolean hide;
    public int point;
}
