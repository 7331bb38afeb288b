/*
 * Wraps an AddIntentionStudents in a single data field set by the constructor.
 */
package com.quanevan.service.user.model;

public class gson_AddIntentionStudents {
    public AddIntentionStudents data;

    public gson_AddIntentionStudents(AddIntentionStudents data) {
        this.data = data;
    }
}
