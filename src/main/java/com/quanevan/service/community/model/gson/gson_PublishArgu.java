/*
 * Wraps one PublishArgu, created empty in the constructor, in a field named after its type.
 */
package com.quanevan.service.community.model.gson;

import com.quanevan.service.community.model.PublishArgu;

public class gson_PublishArgu {
    public PublishArgu PublishArgu;

    public gson_PublishArgu() {
        PublishArgu = new PublishArgu();
    }
}
