/*
 * Activity base that pairs a screen with its presenter. onCreate gets the presenter from the
 * subclass, initViews attaches this activity as its view, and notifyChildren detaches it and
 * closes the loading dialog before the base teardown runs. One LoadingDialog is created on first
 * use and reused by showToast and showLoading until teardown clears it.
 */
package com.sylanix.businesslib.base;

import android.content.Context;
import android.os.Bundle;

import com.sylanix.lib.widget.LoadingDialog;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BaseActivity;
import com.sylanix.lib_common.base.BaseView;
import com.sylanix.lib_common.base.BasePresenter;

/**
 * MVP基类Activity
 */

public abstract class MvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

    private LoadingDialog loadingDialog;

    protected T presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so code reached from the base onCreate
        // already sees it. createPresenter may return null, and both initViews and notifyChildren
        // allow for that.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract T createPresenter();

    @Override
    protected void initViews() {
        super.initViews();

        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    protected void notifyChildren() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.notifyChildren();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(final String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showToast(String message) {
        ensureLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    /**
     * cancelable is applied after show, so each call sets it again on the shared dialog.
     */
    public void showLoading(String message, boolean cancelable) {
        ensureLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
            loadingDialog.setCancelable(cancelable);
        }
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    /**
     * This only dismisses and keeps the field, so the next call shows the same dialog instance
     * again.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }
}
