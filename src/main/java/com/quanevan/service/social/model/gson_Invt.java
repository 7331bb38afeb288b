/*
 * Wraps an SInvtArgu under the field InvtArgu, stored from the constructor argument.
 */
package com.quanevan.service.social.model;

public class gson_Invt {
    public SInvtArgu InvtArgu;

    public gson_Invt(SInvtArgu invtArgu) {
        InvtArgu = invtArgu;
    }
}
