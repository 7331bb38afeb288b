/*
 * Wraps a DelectIntentionStudents value in a public field named data.
 */
package com.quanevan.service.user.model;

public class gson_DelectIntentionStudents {
    public DelectIntentionStudents data;

    public gson_DelectIntentionStudents(DelectIntentionStudents user) {
        this.data = user;
    }


}
