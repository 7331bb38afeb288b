/*
 * Fragment version of the MVP base. initViews creates and attaches the presenter in one step, and
 * notifyChildren detaches it and closes the loading dialog after the base teardown. The loading
 * dialog is built from the inherited context on first use and reused until teardown.
 */
package com.sylanix.businesslib.base;

import android.content.Context;

import com.sylanix.lib.widget.LoadingDialog;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.lib_common.base.BaseView;
import com.sylanix.lib_common.base.BasePresenter;

public abstract class MvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    private LoadingDialog loadingDialog;

    protected T presenter;

    protected abstract T createPresenter();

    /**
     * Final, so subclasses cannot skip creating the presenter. Unlike in the activity, the
     * presenter field stays null until initViews runs.
     */
    @Override
    protected final void initViews() {
        presenter = createPresenter();

        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    protected void notifyChildren() {
        // Unlike MvpActivity, base teardown runs first; the loading dialog is then
        // dismissed and cleared here.
        super.notifyChildren();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(final String message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void showToast(String message) {
        ensureLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
    }

    /**
     * This only dismisses; the same dialog object is reused by the next showToast.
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
