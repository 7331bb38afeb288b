/*
 * Callbacks a record list reports through: refresh, load more, show, hide, time scope change,
 * loading state, empty and error.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import com.quanevan.service.social.model.eTimeScope;

public interface RecordShowListener {

    void onRefresh();

    void onLoadMore();

    void onShow();

    void onHide();

    void onTimeScopeChanged(eTimeScope timeScope);

    void setLoading(boolean isLoading);

    void onEmpty();

    void onError();
}
