/*
 * Callback that is told whether a loading state has started or ended.
 */
package com.quanevan.tyty.common.ui.base;

public interface LoadingListener {
    void setLoading(boolean isLoading);
}
