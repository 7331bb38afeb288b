/*
 * Marks whether an action happens before or after purchase.
 */
package com.quanevan.service.media.model;

public enum eActionType {

    purchaseBefore,    // 购买前
    purchaseAfter,    // 购买后
}
