/*
 * Wraps an EditIntendUserInfoArgu value in a public field named data.
 */
package com.quanevan.service.user.model;

public class gson_EditIntendInfo {
    public EditIntendUserInfoArgu data;

    public gson_EditIntendInfo(EditIntendUserInfoArgu param) {
        this.data = param;
    }
}
