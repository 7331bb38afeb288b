/*
 * Fetches quiz data through QuizRemoteSource and hands the results to the attached view. Each load
 * subscribes an ApiObserver to the returned Flowable and registers it with addDisposable, so the
 * base presenter can dispose of it. The observer gets the view and a toast-prompt config. The view
 * is called only when the response reports success and carries non-null data.
 */
package com.sylanix.library.mvp.quiz.presenter;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.mvp.quiz.StarDataBean;
import com.sylanix.library.mvp.quiz.callback.QuizCallbacks;
import com.sylanix.library.mvp.quiz.data.BookTest;
import com.sylanix.library.mvp.quiz.remote.QuizRemoteSource;

import java.util.ArrayList;

public class QuizPresenter extends BasePresenter<QuizCallbacks.StarSelectListener> implements QuizCallbacks.StarCallback {
    /**
     * One remote source per presenter, created with it and shared by both load methods.
     */
    QuizRemoteSource repository = new QuizRemoteSource();


    @Override
    public void loadStarData(String id, String r_id, int type, final String acc) {
        addDisposable(repository.fetchStarData(id, r_id, type, acc)
                .subscribeWith(new ApiObserver<ApiResponse<StarDataBean>>(view, new ApiObserver.Config(false, ApiObserver.Config.PROMPT_TOAST)) {
                    @Override
                    public void onSuccess(ApiResponse<StarDataBean> response) {
                        // The base observer's success handling runs first; a failed response or
                        // one with null data stops here without touching the view.
                        super.onSuccess(response);
                        if (response.isSuccess() && response.data != null) {
                            QuizPresenter.this.view.onStarSelected(1, response.data);
                        }
                    }

                    @Override
                    public void onError(ApiException t) {
                        // Errors are handled by the base observer alone; the view is not called.
                        super.onError(t);
                    }
                }));
    }


    @Override
    public void loadBookTests(String r_id) {
        addDisposable(repository.fetchBookTests(r_id)
                .subscribeWith(new ApiObserver<ApiResponse<ArrayList<BookTest>>>(view, new ApiObserver.Config(false, ApiObserver.Config.PROMPT_TOAST)) {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<BookTest>> response) {
                        super.onSuccess(response);
                        if (response.isSuccess() && response.data != null) {
                            QuizPresenter.this.view.onDataChanged(1, response.data);
                        }
                    }
                }));
    }
}
