/*
 * Builds the Rx requests for the book-activity screen: each method creates BookApi from the
 * inherited client, applies RxTransformers.applySchedulers and returns the Flowable for the
 * presenter to subscribe to.
 */
package com.sylanix.library.mvp.bookactive.service;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;

import io.reactivex.Flowable;

public class BookActiveService extends HttpClientHolder {
    /**
     * Sends bookId and fileName through the addLookRecord endpoint.
     */
    public Flowable<ApiResponse<String>> uploadLog(String bookId, String fileName) {
        return client.create(BookApi.class).addLookRecord(bookId, fileName)
                .compose(RxTransformers.applySchedulers());
    }

    public Flowable<ApiResponse<BookActiveData>> fetchBookActive(String bookId) {
        return client.create(BookApi.class)
                .getBookActivity(bookId)
                .compose(RxTransformers.applySchedulers());
    }

}
