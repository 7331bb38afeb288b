/*
 * Wraps an SSkuArgu under the field SkuArgu, storing the constructor argument.
 */
package com.quanevan.service.social.model;

public class gson_SkuArgu {

    public SSkuArgu SkuArgu;

    public gson_SkuArgu(SSkuArgu skuArgu) {
        SkuArgu = skuArgu;
    }
}
