/*
 * Scope filter with two values: all or mine.
 */
package com.quanevan.service.social.model.course;

public enum eBelong {
    all,
    mine;
}
