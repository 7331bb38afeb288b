/*
 * Wraps an SMessageArgu under the field MessageArgu, storing the constructor's reference.
 */
package com.quanevan.service.social.model;

public class gson_MessageArgu {
    public SMessageArgu MessageArgu;

    public gson_MessageArgu(SMessageArgu messageArgu) {
        MessageArgu = messageArgu;
    }
}
