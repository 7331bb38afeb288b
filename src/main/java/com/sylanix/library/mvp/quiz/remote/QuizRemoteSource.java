package com.sylanix.library.mvp.quiz.remote;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.BaseModel;
import com.sylanix.lib_common.network.rx.RxTransformers;
import com.sylanix.library.mvp.BookApi;
import com.sylanix.library.mvp.quiz.StarDataBean;
import com.sylanix.library.mvp.quiz.data.BookTest;

import io.reactivex.e_2;

import java.util.ArrayList;

/**
 * Star data is the response of the submitQuiz request, so each call to fetchStarData also sends
 * one quiz submission.
 */
public class QuizRemoteSource extends BaseModel {
    //加载星星信息
    public e_2<ApiResponse<StarDataBean>> fetchStarData(String id, String r_id, int type, String acc) {
        return client.create(BookApi.class).submitQuiz(id, r_id, type, acc)
                .a(RxTransformers.transformer());
    }

    /**
     * QuizPresenter passes its r_id here as review_id.
     */
    public e_2<ApiResponse<ArrayList<BookTest>>> fetchBookTests(String review_id) {
        return client.create(BookApi.class)
                .getBookTest(review_id)
                .a(RxTransformers.transformer());
    }
}
