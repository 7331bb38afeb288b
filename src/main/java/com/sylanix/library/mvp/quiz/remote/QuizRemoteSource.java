/*
 * Builds the two quiz requests on BookApi from the inherited client and applies the shared
 * RxTransformers transformer to each. The resulting Flowables are returned for QuizPresenter to
 * subscribe to. fetchStarData passes its four arguments unchanged to submitQuiz, and
 * fetchBookTests passes the review id to getBookTest.
 */
package com.sylanix.library.mvp.quiz.remote;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.quiz.StarDataBean;
import com.sylanix.library.mvp.quiz.data.BookTest;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class QuizRemoteSource extends HttpClientHolder {
    //加载星星信息
    public Flowable<ApiResponse<StarDataBean>> fetchStarData(String id, String r_id, int type, String acc) {
        return client.create(BookApi.class).submitQuiz(id, r_id, type, acc)
                .compose(RxTransformers.transformer());
    }

    public Flowable<ApiResponse<ArrayList<BookTest>>> fetchBookTests(String review_id) {
        return client.create(BookApi.class)
                .getBookTest(review_id)
                .compose(RxTransformers.transformer());
    }
}
