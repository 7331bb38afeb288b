/*
 * Shows a paged grid of live-teaching documents (Paper) for one of three categories, with optional
 * keyword search. PullListController asks onRequesterData for each page; the current category
 * picks which service call to make, and the result is handed back through the receiver. Tapping an
 * item forwards it as a share to ShareSelectCallback, and in multi-select mode each successful
 * pick is recorded in selectedPapers. Search works as a toggle: the first call opens an input
 * dialog and reloads with the keyword, and the next call clears the keyword and reloads.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.LiveContentResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveContentSubview extends RightBaseView implements DataRequester<Paper> , CellFactory<Paper> {

    /**
     * 直播教学包 分类标签类型
     */
    enum eLiveContentType{
        /** 我的 */
        Mine,
        /** 校本库 */
        School,
        /**素材库  */
        Library
    }

    private PullListController pagingAdapter;
    /**
     * In the code shown this list only grows. Entries are added after a confirmed multi-select
     * pick, and nothing here removes them.
     */
    public List<Paper> selectedPapers = new ArrayList<>();
    private ShareSelectCallback listener;
    /**
     * Defaults to Mine. Changing it does not reload anything; it only affects pages requested
     * afterwards.
     */
    private eLiveContentType contentType = eLiveContentType.Mine;
    private ColorFiltButton filterButton;
    /**教学包** 搜索关键字 */
    private String keyword;

    public LiveContentSubview(BaseActivity activity, ShareSelectCallback l) {
        super(activity);
        listener = l;
    }

    /**
     * Only stores the values. A null filterButton means search-state changes update no button
     * label.
     */
    public void setContentType(eLiveContentType type, ColorFiltButton filterButton) {
        contentType = type;
        this.filterButton = filterButton;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Page size is 20. This view acts as both the data requester and the cell factory.
        pagingAdapter = new PullListController<>(getActivity(), this, this, gridView, 20);

        // Empty-state icon and message, shown while there is no data.
        pagingAdapter.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.message_living_courseware_default_document), "", new String[0]);
        pagingAdapter.setAdapter(new ItemClickListener<Paper>() {
            @Override
            public boolean onClickItem(int position, Paper item) {
                return handlePaperClick(position, item);
            }

            public boolean handlePaperClick(int position, final Paper paper) {
                if (listener != null) {
                    // In multi-select mode the paper is recorded only after the callback reports
                    // success, and the grid is then refreshed. In single-select mode the outcome
                    // is ignored. In both modes selectShare's return value becomes the click
                    // result.
                    if (listener.isMultiSelect()) {
                        return listener.selectShare(paper.toShare(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // 选择內容
                                    if (!selectedPapers.contains(paper)) {
                                        selectedPapers.add(paper);
                                    }

                                    // update view
                                    pagingAdapter.refresh();
                                }
                            }
                        });
                    } else {
                        return listener.selectShare(paper.toShare(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        });
                    }
                }
                // With no callback set, the click is reported as unhandled.
                return false;
            }
        });

        // Loads the first page as soon as the view is built.
        pagingAdapter.loadNextPage();
    }

    @Override
    public void onRequesterData(int pageIndex, int pageCount, final ArrayReceiver<Paper> receiver) {

        ResponseCallback resp = new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                handleResponse((LiveContentResponse)o, e);
            }

            public void handleResponse(LiveContentResponse response, Exception e) {
                // When handleResult accepts the response, its papers are delivered with no error.
                // Otherwise a null list is delivered with a ServiceResult that wraps the
                // exception.
                if (ErrorToaster.handleResult(getActivity(), response, e, "", false, true)) {
                    receiver.receiveArray(response.papers, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }

            }
        };

        // Mine queries by the signed-in user's id. The School tab passes scope "Inst" and the
        // Library tab passes "School". Each branch sends the current keyword, which is null when
        // no search is active.
        if (contentType == eLiveContentType.Mine) {
            Services.socialActivityService.getUserLiveContent(AppGlobals.userSession.profile.userId, keyword, pageIndex, pageCount, resp);
        } else if (contentType == eLiveContentType.School) {
            Services.socialActivityService.getLiveContent("Inst", keyword, pageIndex, pageCount, resp);
        } else if (contentType == eLiveContentType.Library) {
            Services.socialActivityService.getLiveContent("School", keyword, pageIndex, pageCount, resp);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return MediaGridCell.createCompactView(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, Paper paper) {
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) view.getTag();

            // The placeholder is set only when the file type is known. word, ppt and pdf get their
            // own icons, and any other type gets the default book image.
            if (paper.lectureLiveContent != null && paper.lectureLiveContent.externalFileType != null) {
                switch (paper.lectureLiveContent.externalFileType) {
                    case word:
                        cell.setPlaceholder(R.drawable.ls_courseware_img_word);
                        break;
                    case ppt:
                        cell.setPlaceholder(R.drawable.ls_courseware_img_ppt);
                        break;
                    case pdf:
                        cell.setPlaceholder(R.drawable.ls_courseware_img_pdf);
                        break;
                    default:
                        cell.setPlaceholder(R.drawable.ls_book_default);
                        break;
                }
            }
            // The placeholder is set before the image load so it shows while the snapshot loads.
            cell.loadImage(paper.snapshotUrl);
            cell.topTitle.setText(paper.title);
        }
    }

    /**
     * No per-cell selection drawing here; multi-select state is kept in selectedPapers instead.
     */
    @Override
    public void updateSelection(View itemView, boolean selected) {

    }

    /**
     * <p>切换搜索状态</p>
     *
     */
    public void onRefreshClick() {

        // Works as a toggle. With keyword null, a tap opens the dialog; entering "math" sets the
        // keyword, reloads, and relabels the button to cancel. The next tap sees "math", clears
        // it, reloads unfiltered, and restores the search label.
        if (TextUtils.isEmpty(keyword)) {
            // 无要搜索的关键词时，弹出输入框；
            showKeywordDialog();
        } else {
            // 之前搜索过，则清除后重置数据
            resetSearch();
        }

    }

    /**
     * Public entry point to the same reset the toggle uses.
     */
    public void clearSearch() {
        resetSearch();
    }

    /**
     * <p>复位搜索状态</p>
     * 清除关键字后重新加载数据，并更新搜索按钮；
     */
    private void resetSearch() {
        keyword = null;

        // Restarts paging from the first page, so unfiltered results replace the filtered ones.
        pagingAdapter.refreshFromStart();

        if (filterButton != null) {
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
        }

    }

    /**
     * 显示输入框
     */
    private void showKeywordDialog() {

        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc),
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String content) {
                        // A null input is ignored. An empty string is still stored, and because it
                        // counts as empty, the next toggle opens the dialog again rather than
                        // resetting.
                        if(content!=null){
                            keyword = content;
                            pagingAdapter.refreshFromStart();
                            if (filterButton != null) {
                                SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                            }
                        }

                    }
                });

        dialog.show();
    }
}
