/*
 * Presenter contract: attach binds a BaseView of type V, and detach unbinds it.
 */
package com.sylanix.lib_common.base;

public interface BasePresenter<V extends BaseView> {

    void attach(V view);

    void detach();

}
