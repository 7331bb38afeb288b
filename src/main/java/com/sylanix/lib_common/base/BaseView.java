/*
 * Callbacks a view exposes for loading, error and toast feedback, plus its Context.
 */
package com.sylanix.lib_common.base;

import android.content.Context;

public interface BaseView {

    void showLoading();

    void showError(String message);

    void showToast(String msg);

    void hideLoading();

    Context getContext();
}
