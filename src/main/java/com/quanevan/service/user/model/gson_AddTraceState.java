/*
 * Wraps an AddTraceStateArgu in a single data field set by the constructor.
 */
package com.quanevan.service.user.model;

public class gson_AddTraceState {
    public AddTraceStateArgu data;

    public gson_AddTraceState(AddTraceStateArgu data) {
        this.data = data;
    }
}
