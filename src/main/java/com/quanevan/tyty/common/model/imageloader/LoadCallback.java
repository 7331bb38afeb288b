/*
 * Receives whether a request delivered a decoded bitmap; a shown placeholder counts as failure.
 */
package com.quanevan.tyty.common.model.imageloader;

public interface LoadCallback {

    void onResult(boolean success);
}
