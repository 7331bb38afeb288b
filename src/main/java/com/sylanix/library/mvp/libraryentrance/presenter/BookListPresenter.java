/*
 * Fetches a nested map of books and a guest login through LibraryBookModel and reports each result
 * to the attached view with a type code: 100 for the book map, 1001 for the login. Each
 * subscription goes through addDisposable so the base presenter can dispose it. Successes go to
 * view.onDataChanged and failures to view.onDataLoaded, so the view tells the two requests apart
 * only by the code.
 */
package com.sylanix.library.mvp.libraryentrance.presenter;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.mvp.libraryentrance.contract.EntranceContract;
import com.sylanix.library.mvp.libraryentrance.data.BookData;
import com.sylanix.library.mvp.libraryentrance.repository.LibraryBookModel;

import java.util.List;
import java.util.Map;

public class BookListPresenter extends BasePresenter<EntranceContract.Presenter> implements EntranceContract.View2 {


    LibraryBookModel repository = new LibraryBookModel();
    public BookListPresenter() {
    }

    public void loadBookList() {
        addDisposable(repository.buildClient()
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Map<String, Map<String, List<BookData>>>>() {
                    @Override
                    public void onNext(Map<String, Map<String, List<BookData>>> value) {
                        onBooksLoaded(value);

                    }

                    public void onBooksLoaded(Map<String, Map<String, List<BookData>>> booksMap) {
                        view.onDataChanged(100, booksMap);
                    }



                    @Override
                    public void onError(Throwable e) {

                        // A stream error is wrapped in an ApiException with code 1 and the error's
                        // message, so the view receives the same failure type as on the login
                        // path.
                        view.onDataLoaded(100, new ApiException(e,1,e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                        // hideLoading runs only on normal completion; after onError the stream
                        // does not complete, so the view gets no hideLoading call from here.
                        view.hideLoading();
                    }
                }));
    }

    public void loadGuestUser() {

        // Every login field is an empty string, and the observer takes an extra true flag that the
        // login observer in LibraryEntrancePresenter does not pass.
        addDisposable(repository.login("","","","","","","").subscribeWith(new ApiObserver<ApiResponse<UserEntity>>(view, true) {
            @Override
            public void onSuccess(ApiResponse<UserEntity> response) {
                super.onSuccess(response);
                view.onDataChanged(1001, response.data);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                view.onDataLoaded(1001, exception);

            }
        }));

    }
}
