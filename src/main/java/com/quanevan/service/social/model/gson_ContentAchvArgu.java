/*
 * Wraps an SContentAchvArgu under the field ContentAchvArgu, storing the constructor argument
 * without copying it.
 */
package com.quanevan.service.social.model;

public class gson_ContentAchvArgu {

    public SContentAchvArgu ContentAchvArgu;

    public gson_ContentAchvArgu(SContentAchvArgu contentAchvArgu) {
        this.ContentAchvArgu = contentAchvArgu;
    }
}
