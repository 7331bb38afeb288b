/*
 * Immutable pair of app key and secret key, stored unchecked by the constructor, so null or empty
 * values pass through the getters unchanged.
 */
package com.garrora.ailab.speech.entity;

/**
 * Keys the evaluation engine is initialised with.
 */
public class EvalParams {

    private final String appKey;
    private final String secretKey;

    public EvalParams(String appKey, String secretKey) {
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
