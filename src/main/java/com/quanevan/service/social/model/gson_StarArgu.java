/*
 * Wraps an SStarArgu under the field StarArgu, set from the constructor.
 */
package com.quanevan.service.social.model;

public class gson_StarArgu {
    public SStarArgu StarArgu;

    public gson_StarArgu(SStarArgu starArgu) {
        StarArgu = starArgu;
    }
}
