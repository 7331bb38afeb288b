package com.sylanix.library.mvp.wordcard.model;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.rx.RxTransformers;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.wordcard.data.StarData;
import com.sylanix.library.mvp.wordcard.data.WordCardData;

import io.reactivex.e_2;

import java.util.ArrayList;

/**
 * Each call builds the BookApi service from the inherited client and applies
 * RxTransformers.applySchedulers() before handing the stream back.
 */
public class WordCardRepository extends HttpClientHolder {
    public e_2<ApiResponse<ArrayList<WordCardData>>> loadWordCards(String bookId) {
        return client.create(BookApi.class).getPreviewWords(bookId).a(RxTransformers.applySchedulers());
    }

    /**
     * Arguments are forwarded unchanged and in order; the caller decides what goes in each slot.
     */
    public e_2<ApiResponse<StarData>> submitScore(String bookId,
                                                  String pageId,
                                                  String activityId,
                                                  String subActivityId,
                                                  String score) {
        return client.create(BookApi.class).submitWordsScore(bookId, pageId, activityId, subActivityId, score).a(RxTransformers.applySchedulers());
    }
}
