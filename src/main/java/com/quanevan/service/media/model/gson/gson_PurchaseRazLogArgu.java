/*
 * Carries a purchase log: the constructor copies all nine purchase details into the inner record,
 * which exists from field initialization, and serializing the holder nests them under the field
 * name.
 */
package com.quanevan.service.media.model.gson;

import com.quanevan.service.media.model.eActionType;

/** Body of raz Purchase/Log: {"PurchaseRazLogArgu": {...}}. */
public class gson_PurchaseRazLogArgu {
    public PurchaseRazLogArgu PurchaseRazLogArgu = new PurchaseRazLogArgu();

    /**
     * Every value except the action type is a string, so price and payTime keep whatever format
     * the caller passes; the JSON key for the signature is the field name signagure as spelled.
     */
    public gson_PurchaseRazLogArgu(String userId, String orderId, String productId, String price, String currency,
                                   eActionType actionType, String payChannel, String payTime, String signagure) {
        PurchaseRazLogArgu.userId = userId;
        PurchaseRazLogArgu.orderId = orderId;
        PurchaseRazLogArgu.productId = productId;
        PurchaseRazLogArgu.price = price;
        PurchaseRazLogArgu.currency = currency;
        PurchaseRazLogArgu.actionType = actionType;
        PurchaseRazLogArgu.payChannel = payChannel;
        PurchaseRazLogArgu.payTime = payTime;
        PurchaseRazLogArgu.signagure = signagure;
    }

    public static class PurchaseRazLogArgu {
        public String userId;
        public String orderId;
        public String productId;
        public String price;
        public String currency;
        public eActionType actionType;
        public String payChannel;
        public String payTime;
        public String signagure;
    }
}
