/*
 * A BaseView whose methods all do nothing, passed to ApiObserver so requests run without any
 * visible UI.
 */
package com.sylanix.api.commonapi;

import android.content.Context;

import com.sylanix.lib_common.base.BaseView;

class EmptyLibraryView implements BaseView{
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        // Returns null, so any code that reads a Context through this view receives none.
        return null;
    }
}
