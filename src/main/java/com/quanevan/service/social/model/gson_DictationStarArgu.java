/*
 * Wraps a StarArgu under the field StarArgu; the constructor stores the given reference.
 */
package com.quanevan.service.social.model;

public class gson_DictationStarArgu {
    public StarArgu StarArgu;

    public gson_DictationStarArgu(StarArgu starArgu) {
        StarArgu = starArgu;
    }
}
