/*
 * Contract for follow-read page presenters: init receives the book data, hosting activity and
 * controller, and the host forwards its lifecycle, state-saving and playback-progress calls.
 * getLayoutId and bindLayout supply and wire the page layout, while request and dispatch carry
 * numeric codes with an error or a payload.
 */
package com.sylanix.library.mvp.bookreadfollow.presenter2;

import android.os.Bundle;

import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;

import java.util.Map;

/**
 * 绘本跟读各种页面presenter需要实现的接口
 */
public interface ReadFollowPresenter {
    void request(int what, ApiException e);

    void dispatch(int what, Object msg);

    void setParams(Map<String, String> params);

    void init(BookInfo bookInfoBean, MvpActivity activity, com.sylanix.library.mvp.bookreadfollow.presenter.ReadFollowPresenter controller);

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    int getLayoutId();

    void bindLayout();

    void onExit();

    void onProgress(long progress, long total);

    void onStart();

    void onStop();
}
