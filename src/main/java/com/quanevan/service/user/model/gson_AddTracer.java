/*
 * Wraps an AddTracerArgu in a single data field set by the constructor.
 */
package com.quanevan.service.user.model;

public class gson_AddTracer {
    public AddTracerArgu data;

    public gson_AddTracer(AddTracerArgu data) {
        this.data = data;
    }
}
