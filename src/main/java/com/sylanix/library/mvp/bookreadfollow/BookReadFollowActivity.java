/*
 * Two presenters drive the screen: the MVP base presenter, built in createPresenter, does the
 * network and scoring work, and a mode-specific page presenter, built in getLayoutId, runs the UI.
 * Every lifecycle event and every ReadFollowContract.View result is forwarded to the page
 * presenter. Because page is set in getLayoutId, initData and every later callback depend on that
 * having run first. Each forwarding method checks page for null, because page stays null when the
 * factory gives none, is cleared when initData gives up, and is cleared again in releaseResources.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.os.Bundle;

import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.library.R;
import com.sylanix.library.mvp.bookpreview.data.BookInfo;
import com.sylanix.library.mvp.bookreadfollow.contract.ReadFollowContract;
import com.sylanix.library.mvp.bookreadfollow.presenter.ReadFollowPresenter;
import com.sylanix.library.mvp.bookreadfollow.presenter2.PresenterFactory;

import java.util.Map;

/**
 * 绘本跟读: extras "bookInfo" (BookInfo), "mode" and "hasQuiz". The page presenter that
 * PresenterFactory gives for the mode runs the screen; ReadFollowPresenter scores, loads and
 * submits, and its results go back to the page presenter.
 */
public class BookReadFollowActivity extends MvpActivity<ReadFollowPresenter> implements ReadFollowContract.View {

    private com.sylanix.library.mvp.bookreadfollow.presenter2.ReadFollowPresenter page;

    @Override
    protected ReadFollowPresenter createPresenter() {
        return new ReadFollowPresenter();
    }

    @Override
    protected int getLayoutId() {
        // The "mode" extra picks the page presenter. When the factory returns null, a default
        // layout is still returned so the activity can be built, and initData then closes it.
        page = PresenterFactory.createPresenter(getIntent().getStringExtra("mode"));
        return page != null ? page.getLayoutId() : R.layout.abc_reading_activity_book_read_follow;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        BookInfo bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        // Without a page presenter or a book there is nothing to run. page is cleared so that
        // every forwarding callback does nothing while the activity finishes.
        if (page == null || bookInfo == null) {
            page = null;
            finish();
            return;
        }
        // The intent's "hasQuiz" flag overrides whatever the deserialized BookInfo carried, and
        // defaults to false.
        bookInfo.hasQuiz = getIntent().getBooleanExtra("hasQuiz", false);
        // Saved state is handed over before init. savedInstanceState is null on a first start.
        page.restoreState(savedInstanceState);
        page.init(bookInfo, this, presenter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (page != null) {
            page.saveState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The page presenter decides how to leave. The default back handling only runs when there
        // is no page presenter.
        if (page != null) {
            page.onExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (page != null) {
            page.onDestroy();
            // page is cleared so that results arriving after release are dropped.
            page = null;
        }
    }

    @Override
    public void onResult(int code, Object data) {
        // Successful results go to the page presenter's dispatch under their request code, and
        // failures go to request.
        if (page != null) {
            page.dispatch(code, data);
        }
    }

    @Override
    public void onResult(int code, ApiException error) {
        if (page != null) {
            page.request(code, error);
        }
    }

    @Override
    public void onUploadProgress(long size, long progress) {
        if (page != null) {
            page.onProgress(size, progress);
        }
    }

    @Override
    public void onSubmitSuccess(Map<String, String> result) {
        if (page != null) {
            page.setParams(result);
        }
    }

    @Override
    public void onSubmitFailed() {
        if (page != null) {
            page.onStop();
        }
    }

    @Override
    public void onUploadCancelled() {
        if (page != null) {
            page.bindLayout();
        }
    }
}
