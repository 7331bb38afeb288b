/*
 * Notified when loaded data is ready; PagedDataLoader always passes true.
 */
package com.quanevan.tyty.common.model;

public interface LoadingCallback {
    void onDataReady(boolean isMerge);
}
