/*
 * Serializable value for one SKU option: a points amount, a quantity and its unit, filled by the
 * all-fields constructor or left at defaults.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class SSkuArgu implements Serializable {

    public int points;

    public int quantity;

    public String unit;

    public SSkuArgu() {
    }

    public SSkuArgu(int points, int quantity, String unit) {
        this.points = points;
        this.quantity = quantity;
        this.unit = unit;
    }
}
