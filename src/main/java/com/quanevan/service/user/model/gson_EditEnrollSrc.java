/*
 * Wraps an EditEnrollSrcArgu value in a public field named data.
 */
package com.quanevan.service.user.model;

public class gson_EditEnrollSrc {
    public EditEnrollSrcArgu data;

    public gson_EditEnrollSrc(EditEnrollSrcArgu user) {
        this.data = user;
    }

}
