/*
 * Wraps a FormalizeUserArgu value in a public field named data.
 */
package com.quanevan.service.user.model;

public class gson_FormalizeInfo {
    public FormalizeUserArgu data;

    public gson_FormalizeInfo(FormalizeUserArgu param)
    {
        this.data = param;
    }
}
