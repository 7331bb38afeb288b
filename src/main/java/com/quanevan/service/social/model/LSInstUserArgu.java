/*
 * Bundles a user id, institution id and mobile number into one argument object.
 */
package com.quanevan.service.social.model;

public class LSInstUserArgu {

    public String userId;
    public String instId;
    public String mobile;

    /**
     * Parameter order is instId, mobile, userId, which differs from the field order, so callers
     * must pass values by position carefully.
     */
    public LSInstUserArgu(String instId, String mobile, String userId) {
        this.instId = instId;
        this.mobile = mobile;
        this.userId = userId;
    }
}
