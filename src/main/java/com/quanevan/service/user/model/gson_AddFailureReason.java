/*
 * Wraps an AddFailureReason in a single data field set by the constructor.
 */
package com.quanevan.service.user.model;

public class gson_AddFailureReason {
    public AddFailureReason data;

    public gson_AddFailureReason(AddFailureReason data) {
        this.data = data;
    }
}
