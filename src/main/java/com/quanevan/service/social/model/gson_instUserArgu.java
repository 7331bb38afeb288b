/*
 * Holds an LSInstUserArgu, either built from an instId, userId and roleType or passed in
 * ready-made.
 */
package com.quanevan.service.social.model;

public class gson_instUserArgu {

    public LSInstUserArgu InstUserArgu;

    /**
     * Passes the three strings straight to the LSInstUserArgu constructor in this same order.
     */
    public gson_instUserArgu(String instId, String userId, String roleType) {
        InstUserArgu = new LSInstUserArgu(instId, userId, roleType);
    }

    public gson_instUserArgu(LSInstUserArgu instUserArgu) {
        InstUserArgu = instUserArgu;
    }
}
