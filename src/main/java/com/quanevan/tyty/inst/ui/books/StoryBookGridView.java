/*
 * Shows a fixed, caller-supplied list of story books for one Paper in a pull-to-refresh grid. The
 * data requester hands the whole list to the pager on each request, whatever the page range, and
 * setBooks swaps the list and reloads from the start. A tap on a locked book sends the user to
 * ExchangeCodeActivity for the paper and notifies the listener on success. A tap on an unlocked
 * book opens it in WebPlayerActivity, reports the lesson as read and records it as the last one
 * viewed.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.ui.adapter.cell.LockableBookCell;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.ngbook.NGBookPresenter;

import java.util.List;

public class StoryBookGridView extends RightBaseView implements DataRequester<BVStoryBook>, CellFactory<BVStoryBook> {

    private PullListController<BVStoryBook, GridView> pager;
    private PullToRefreshGridView gridView;

    private Paper paper;
    private List<BVStoryBook> books;

    /**
     * Optional, and told only after a successful exchange.
     */
    private OnBookExchangedListener exchangeListener;

    /**
     * Created in initViews, and reports a lesson as read each time an unlocked book is opened.
     */
    private NGBookPresenter lessonRecorder;

    public StoryBookGridView(BaseActivity activity, List<BVStoryBook> books, Paper paper, OnBookExchangedListener listener) {
        super(activity);
        this.books = books;
        this.paper = paper;
        this.exchangeListener = listener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        lessonRecorder = new NGBookPresenter(activity);
        // The page size of -1 is passed as is; onRequesterData ignores from and pageSize anyway.
        pager = new PullListController<>(getActivity(), this, this, gridView, -1);
        pager.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return LockableBookCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return LockableBookCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(final int index, View view, final BVStoryBook book) {
        final LockableBookCell cell = (LockableBookCell) view.getTag();
        cell.bind(index, book, false);
        // Hidden after bind, overriding whatever bind set on the index view.
        cell.indexView.setVisibility(View.GONE);
        cell.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book.isLocked()) {
                    // The exchange goes through the grid's Paper, not the single book, with
                    // paidBook as the origin.
                    ExchangeCodeActivity.launch(activity, paper, eActiveOrigin.paidBook,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (exchangeListener != null && success)
                                        exchangeListener.onExchanged();
                                }
                            });
                } else {
                    WebPlayerActivity.launch(activity, book);
                    lessonRecorder.reportLessonRead(book.getLessonId());
                    // Saves the paper's content id, which HaimaItemHolder compares to show its
                    // continue icon. The refresh then binds the cells again.
                    AppGlobals.downloadManager.saveLastViewMediaId(paper.getContentId());
                    AppGlobals.downloadManager.saveLastViewLessonId(book.getLessonId());
                    pager.refresh();
                }

            }
        });
    }

    @Override
    public void onRequesterData(int from, int pageSize, ArrayReceiver<BVStoryBook> arrayReceiver) {
        // A null list leaves the receiver uncalled, so no page data arrives.
        if (books != null)
            arrayReceiver.receiveArray(books, null);
    }

    public void setBooks(List<BVStoryBook> books) {
        this.books = books;
        // Before initViews the pager is null, so only the list is stored, and the first load picks
        // it up.
        if (pager != null)
            pager.refreshFromStart();
    }

    public void refreshGrid() {
        if (pager != null)
            pager.refreshFromStart();
    }

    /**
     * Does nothing until initViews has created the grid.
     */
    public void scrollToPosition(int position) {
        if (gridView != null) {
            GridView grid = gridView.getRefreshableView();
            grid.smoothScrollToPosition(position);
        }
    }

    @Override
    public void updateSelection(View cell, boolean isSelect) {
    }

    /**
     * Package-private callback for the owner of this view, fired only after a successful exchange.
     */
    interface OnBookExchangedListener {
        void onExchanged();
    }

}
