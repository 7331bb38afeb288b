/*
 * Serializable argument for an inventory change: the kind of update, a quantity with its unit, and
 * free-text comments.
 */
package com.quanevan.service.social.model;

import java.io.Serializable;

public class SInvtArgu implements Serializable {
    public eInvtUpdateType invtAct;
    public int quantity;
    public String unit;
    public String comments;

    /**
     * Sets all four fields; there is no no-argument constructor.
     */
    public SInvtArgu(eInvtUpdateType eInvtUpdateType, int quantity, String unit, String comments) {
        this.invtAct = eInvtUpdateType;
        this.quantity = quantity;
        this.unit = unit;
        this.comments = comments;
    }
}
