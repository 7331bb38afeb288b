/*
 * Shows paid books of the Hmketang_Book type in a three-column pull-to-refresh grid.
 * PullListController drives the paging: it asks onRequesterData for each page and builds cells
 * through createView2 and bindView, which use HaimaItemHolder. Tapping a cell first loads the book
 * through NGBookPresenter. On success it opens HaiMaBookActivity, and when that activity reports
 * back the list is refreshed, with a second refresh from the first page if it returned ok. A
 * failed load only shows a long toast.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.NGBookPresenter;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PaidBookListFragment extends LayoutSubview implements DataRequester<Paper>, CellFactory<Paper> {

    /**
     * Created in initViews and shared by every cell's click handler to load a book before it is
     * opened.
     */
    private NGBookPresenter bookDownloader;
    /**
     * Created in initViews, so refresh() and the click callbacks need initViews to have run first.
     */
    private PullListController<Paper, GridView> listHelper;

    public PaidBookListFragment(BaseActivity activity) {
        super(activity, R.layout.gridview_base);
    }

    @Override
    protected void initViews() {
        bookDownloader = new NGBookPresenter(getActivity());

        PullToRefreshGridView grid = (PullToRefreshGridView) findView(R.id.base_gridview);
        // Only pulling from the top triggers the refresh gesture.
        grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        grid.getRefreshableView().setNumColumns(3);
        // Row spacing goes through screenLayout.scaleX so it follows the screen size.
        grid.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        grid.getRefreshableView().setPadding(60, 0, 60, 0);
        grid.getRefreshableView().setVerticalScrollBarEnabled(false);
        // The controller gets this view as both data requester and cell factory; loadNextPage then
        // starts the first request through onRequesterData.
        listHelper = new PullListController<>(getActivity(), this, this, grid, -1);
        listHelper.loadNextPage();
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {

    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<Paper> arrayReceiver) {
        // pageIndex and pageSize are passed on from the controller unchanged.
        Services.shareService.getPaidBooks(ePaidBookType.Hmketang_Book, pageIndex, pageSize, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse editResponse, Exception e) {
                // On success the papers go to the receiver with a null error; on failure it gets a
                // null array and a ServiceResult wrapping the exception, so each page request gets
                // one answer.
                if (ErrorToaster.handleResult(activity, editResponse, e, SkinFacade.getSkinString(R.string.message_tst_hqmfkt), false, true)) {
                    arrayReceiver.receiveArray(editResponse.papers, null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return HaimaItemHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        HaimaItemHolder cell = new HaimaItemHolder();
        return cell.inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, final Paper paper) {
        // The view's tag must hold the HaimaItemHolder set up when createView2 inflated it; grid
        // views are reused, so the binding and the click listener are reset on every call to match
        // the current paper.
        HaimaItemHolder cell = (HaimaItemHolder) view.getTag();
        cell.bind(position, paper, false);

        cell.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book must load before HaiMaBookActivity starts; if loading fails the
                // activity is not opened.
                bookDownloader.loadBook(paper, new DownloadCallback2<BookItem>() {
                    @Override
                    public void onFinish(boolean ok, BookItem bookItem) {
                        if (ok) {
                            HaiMaBookActivity.start(activity, paper, eActiveOrigin.paidBook,
                                    new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean ok) {
                                    // The list is refreshed whatever the activity reports; ok adds
                                    // a reload from the first page.
                                    listHelper.refresh();
                                    if (ok) {
                                        refresh();
                                    }
                                }
                            });

                        } else {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads from the first page through listHelper, so it must not be called before initViews.
     */
    public void refresh() {
        listHelper.refreshFromStart();
    }
}
