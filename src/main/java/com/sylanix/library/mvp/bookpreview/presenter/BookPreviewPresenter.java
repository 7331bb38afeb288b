/*
 * Fetches the book's information through BookApi with the shared schedulers and sends it, or the
 * failure, to the view under request code 1. The subscription is handed to addDisposable, and each
 * callback checks that a view is still attached before using it.
 */
package com.sylanix.library.mvp.bookpreview.presenter;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.bookpreview.contract.BookPreviewContract;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;

/**
 * Loads one book's information for the preview screen.
 */
public class BookPreviewPresenter extends BasePresenter<BookPreviewContract.BookPreviewView> {

    private final HttpClientHolder service = new HttpClientHolder();

    public void loadBookInfo(String bookId) {
        addDisposable(service.getClient().create(BookApi.class).getBookInfo(bookId)
                .compose(RxTransformers.<ApiResponse<BookInfo>>applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponse<BookInfo>>(view, true) {
                    @Override
                    public void onSuccess(ApiResponse<BookInfo> response) {
                        super.onSuccess(response);
                        if (view != null) {
                            // Code 1 tells the view that the data is this book-info result, a
                            // BookInfo.
                            view.onDataLoaded(1, response.data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        if (view != null) {
                            // The same code 1 lets the view match the error to the book-info
                            // request.
                            view.onError(1, e);
                        }
                    }
                }));
    }
}
