/*
 * The two ids that exchangeProduct sends, wrapped by gson_ProductOrderArgu.
 */
package com.quanevan.service.mall.model;

public class ProductOrderArgu {

    public String productId;
    public String productPriceId;
}
