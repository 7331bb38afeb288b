/*
 * Keeps the attached view and a lazily created CompositeDisposable for an MVP presenter. attach
 * stores the view, addDisposable gathers subscriptions, and detach drops the view and disposes
 * everything gathered so far.
 */
package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP 基础Presenter，请使用 {@link #addDisposable(Disposable)}
 * 绑定订阅的生命周期，以便在 {@link #detach()} 中自动取消订阅。
 */

public class BasePresenter<T extends BaseView> implements com.sylanix.lib_common.base.BasePresenter<T> {
    protected T view;
    protected CompositeDisposable disposables;

    /**
     * The container is disposed and then set to null, so a later addDisposable builds a fresh one
     * instead of adding to a disposed container.
     */
    protected void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void attach(T view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
        clearDisposables();
    }

}
