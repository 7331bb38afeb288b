/*
 * A thin data layer for word cards. Each method builds a BookApi from the inherited client, makes
 * one request and applies the shared scheduler transformer, returning the Flowable for the caller
 * to subscribe to.
 */
package com.sylanix.library.mvp.wordcard.model;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.wordcard.data.StarData;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class WordCardRepository extends HttpClientHolder {
    public Flowable<ApiResponse<ArrayList<WordCardData>>> loadWordCards(String bookId) {
        return client.create(BookApi.class).getPreviewWords(bookId).compose(RxTransformers.applySchedulers());
    }

    /**
     * Arguments go to submitWordsScore unchanged and in the same order; the presenter fills
     * subActivityId and score differently depending on the part it submits.
     */
    public Flowable<ApiResponse<StarData>> submitScore(String bookId,
                                                  String pageId,
                                                  String activityId,
                                                  String subActivityId,
                                                  String score) {
        return client.create(BookApi.class).submitWordsScore(bookId, pageId, activityId, subActivityId, score).compose(RxTransformers.applySchedulers());
    }
}
