package com.sylanix.library.mvp.bookpreview.contract;

import com.sylanix.lib_common.base.BaseView;
import com.sylanix.lib_common.network.exception.ApiException;

/**
 * The book preview screen: it receives the book's information, or the error of loading it.
 */
public interface BookPreviewContract {

    interface BookPreviewView extends BaseView {
        void onDataLoaded(int what, Object data);

        void onError(int what, ApiException exception);
    }
}
