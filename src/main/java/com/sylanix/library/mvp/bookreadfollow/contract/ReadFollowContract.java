package com.sylanix.library.mvp.bookreadfollow.contract;

import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.BaseView;
import com.sylanix.lib_common.network.exception.ApiException;

import java.util.Map;

/**
 * Follow reading: the presenter scores recordings, loads the book's text, uploads the recordings
 * and submits the scores; the view gets each result under the request's code.
 */
public interface ReadFollowContract {

    interface View extends BaseView {
        void onResult(int code, Object data);

        void onResult(int code, ApiException error);

        void onUploadProgress(long size, long progress);

        void onSubmitSuccess(Map<String, String> result);

        void onSubmitFailed();

        void onUploadCancelled();
    }

    interface Presenter extends BasePresenter<View> {
    }
}
