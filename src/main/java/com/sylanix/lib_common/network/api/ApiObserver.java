package com.sylanix.lib_common.network.api;

import com.sylanix.lib_common.base.BaseView;
import com.sylanix.lib_common.data.entity.BaseResponse;
import com.sylanix.lib_common.network.exception.ApiException;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Receives one request's answer for a view. An answer whose body reports a failure code goes to
 * onError like a failed request; onFailure is the hook for both.
 */
public class ApiObserver<T> extends DisposableSubscriber<T> {
    private final BaseView view;
    private final Config config;

    public ApiObserver(BaseView view) {
        this(view, new Config(false, Config.PROMPT_TOAST));
    }

    public ApiObserver(BaseView view, boolean showLoading) {
        this(view, new Config(showLoading, Config.PROMPT_TOAST));
    }

    public ApiObserver(BaseView view, Config config) {
        this.view = view;
        this.config = config;
    }

    @Override
    protected void onStart() {
        if (config.showLoading && view != null) {
            view.showLoading();
        }
        super.onStart();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && !((BaseResponse) t).isSuccess()) {
            BaseResponse response = (BaseResponse) t;
            onError(new ApiException(null, response.getResponseCode(), response.getErrorMsg()));
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    public void onSuccess(T t) {
    }

    public void onError(ApiException e) {
        hideLoading();
        if (config.prompt == Config.PROMPT_TOAST && view != null) {
            view.showError(e.getMessage());
        }
        onFailure(e);
    }

    public void onFailure(ApiException e) {
    }

    private void hideLoading() {
        if (config.showLoading && view != null) {
            view.hideLoading();
        }
    }

    /**
     * Whether the view shows loading while the request runs, and how a failure is told to the user.
     */
    public static class Config {
        public static final int PROMPT_NONE = 0;
        public static final int PROMPT_TOAST = 1;

        final boolean showLoading;
        final int prompt;

        public Config(boolean showLoading, int prompt) {
            this.showLoading = showLoading;
            this.prompt = prompt;
        }
    }
}
