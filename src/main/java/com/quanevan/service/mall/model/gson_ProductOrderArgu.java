/*
 * Wraps the two ids of an exchange in a ProductOrderArgu field. exchangeProduct passes an instance
 * as the JSON body, so the ids sit one level down.
 */
package com.quanevan.service.mall.model;

public class gson_ProductOrderArgu {
    public ProductOrderArgu ProductOrderArgu;

    public gson_ProductOrderArgu(String productId, String productPriceId) {
        ProductOrderArgu = new ProductOrderArgu();
        ProductOrderArgu.productId = productId;
        ProductOrderArgu.productPriceId = productPriceId;
    }
}
