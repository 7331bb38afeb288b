/*
 * Shows a pull-to-refresh grid of shareable items to pick from, filled either from one courseware
 * group or from a keyword search of book papers. PullListController drives loading by calling
 * onRequesterData with an offset and size, and each cell is built by createView2 and filled by
 * bindView through MediaGridCell. Clicks go through onShareClicked. In multi-select mode, a locked
 * non-book item is opened through BookLauncher, while any other item is offered to the selection
 * callback and, on success, recorded in selectedShares so the next bind marks it. Outside
 * multi-select, the click is handed to clickHandler. The setters restart loading once the grid
 * exists, and setCloseListener has to run before initViews for the close button to get a listener.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CoursewareSelectSubview extends RightBaseView implements ListCellCallback<SShare> {

    /**
     * Null until initViews runs, which is why setKeyword and setCoursewareGroupId check it before
     * refreshing.
     */
    PullListController<SShare, GridView> shareGrid;
    TitleHeaderBar titleBar;
    private String keyword;
    private String coursewareGroupId;
    /**
     * Must be set before a click arrives outside multi-select mode, because onShareClicked calls
     * it there without a null check.
     */
    private MediaQueryHost clickHandler;

    // switches to share mode once an item is picked in multi-select
    private eShowType showType = eShowType.eNormal;

    private ShareSelectCallback selectListener;

    /**
     * Items the selection callback accepted, added without duplicates; bindShareItem reads it to
     * show the plus marker on those cells.
     */
    public List<SShare> selectedShares = new ArrayList<SShare>();

    private View.OnClickListener closeListener;

    /**
     * The listener may be null; both the click path and binding check for that before using it.
     */
    public CoursewareSelectSubview(BaseActivity activity, ShareSelectCallback listener) {
        super(activity);
        this.selectListener = listener;
    }

    public void setClickHandler(MediaQueryHost clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setTitleBarVisible(boolean visible){
        if (titleBar != null){
            titleBar.getRootView().setVisibility((visible)?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The title bar starts hidden, and setTitleBarVisible shows it only after initViews has
        // created it.
        titleBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(titleBar);
        // The listener is read at this moment, so a close listener set later never reaches this
        // button.
        titleBar.addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(closeListener);
        titleBar.getRootView().setVisibility(View.GONE);

        PullToRefreshGridView pullRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Requests are made in pages of 20 items.
        shareGrid = new PullListController<SShare, GridView>(getActivity(), this, pullRefreshGrid, 20);
        shareGrid.setLoadMore(false);
        // Loading starts here only when a keyword arrived before the views existed. A courseware
        // group id set that early does not trigger a load until another setter runs.
        if (keyword != null) {
            shareGrid.refreshFromStart();
        }
        // Sets the image and text shown when the grid has nothing to display.
        shareGrid.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
    }

    /**
     * Safe to call before initViews: the keyword is kept and the first load happens in initViews.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (shareGrid != null) {
            shareGrid.refreshFromStart();
        }
    }

    public void setCoursewareGroupId(String coursewareGroupId) {
        this.coursewareGroupId = coursewareGroupId;
        if (shareGrid != null) {
            shareGrid.refreshFromStart();
        }
    }


    @Override
    public View createView2(ViewGroup parent) {
        try {
            return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public boolean onClickItem(int position, SShare share) {
        return onShareClicked(position, share);
    }

    /**
     * Returns false for a locked item that is opened instead, and for any click outside
     * multi-select. Otherwise it returns what selectShare returns. Example: in multi-select, a
     * locked item that is not a book opens its detail screen and returns false, while a locked
     * book is still offered to selectShare.
     */
    public boolean onShareClicked(int position, SShare share) {
        if (selectListener != null && selectListener.isMultiSelect()) {
            // Set before branching, so every later bind draws selection markers even when this
            // click only opened an item.
            showType = eShowType.eShare;

            boolean isGroup = eContentType.isBook(share);
            boolean isLock = share.isLock;

            // Books are selectable even when locked; other locked items are opened rather than
            // selected.
            boolean goMediaInfo = !isGroup && isLock;
            if (goMediaInfo) {
                BookLauncher.openShare(activity, share, eActiveOrigin.other, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // After a successful open, the grid reloads with its current item
                            // count so the visible rows are fetched and bound again.
                            shareGrid.reloadKeepingCount();
                        }
                    }
                });
                return false;
            }
            return selectListener.selectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // The contains check uses SShare equality, so selecting the same item
                        // twice keeps a single entry.
                        if (!selectedShares.contains(share)) {
                            selectedShares.add(share);
                        }
                        // Rebinds the cells so the newly selected item shows its marker.
                        shareGrid.refresh();
                    }
                }
            });
        } else {
            clickHandler.selectShare(share, null);
            return false;
        }
    }

    @Override
    public void bindView(int position, View view, SShare share) {
        bindShareItem(position, view, share);
    }

    public void bindShareItem(int position, View view, SShare share) {

        // Views whose tag is not a MediaGridCell are left as they are.
        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell mediaCell = (MediaGridCell) view.getTag();

            mediaCell.lockContainer.setVisibility((share.isLock) ? View.VISIBLE : View.INVISIBLE);
            // The lock overlay covers the cell, so tapping it runs the same click path. The
            // listener is replaced on every bind because grid cells are reused for other items.
            mediaCell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClicked(position, share);
                }
            });
            // Folder snapshots go through the shared content observer; all other items load
            // through the cell.
            if (share.isFolder()) {
                AppGlobals.contentObserver.showOriginalPlain(share.snapshotUrl, mediaCell.imageView);
            } else {
                mediaCell.loadImage(share.snapshotUrl);
            }
            mediaCell.setShareAssessVisible(share);
            if (selectListener != null) {
                // The exam badge is applied only when hideForExam returns true for the current
                // selection type.
                if (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), mediaCell.assessBadge)) {
                    mediaCell.setShareExamVisible(share);
                }
            }

            mediaCell.topTitle.setText(share.title);

            if (share.hasAgeDesc()) {
                // The age text gets a leading space before it is inserted into the skin string;
                // for example, an ageDesc of "3-6" is passed in as " 3-6".
                mediaCell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + share.ageDesc));
                mediaCell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                mediaCell.ageRangeText.setVisibility(View.GONE);
            }

            // Until a multi-select click switches the mode, the action button keeps whatever
            // visibility the reused cell already had.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinFacade.setImageViewSrc(mediaCell.actionButton, R.drawable.ls_plus_btn);
                    mediaCell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    mediaCell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            mediaCell.setShareTag(share);
        }
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        // Works on any AdapterCell tag, not only MediaGridCell.
        if (view.getTag() instanceof AdapterCell) {
            AdapterCell adapter = (AdapterCell) view.getTag();
            adapter.setSelected(isSelected);
        }

    }

    @Override
    public void onRequesterData(int offset, int size, final ArrayReceiver receiver) {
        if (!TextUtils.isEmpty(coursewareGroupId)) {
            Services.socialFeedService.listCoursewares(coursewareGroupId, null, offset, size, new ResponseCallback<CoursewareListResponse>() {
                @Override
                public void onFinish(CoursewareListResponse r, Exception error) {
                    handleResponse(r, error);
                }

                public void handleResponse(CoursewareListResponse r, Exception error) {
                    if (ErrorToaster.handleResultSilently(getActivity(), r, error)) {
                        List<SShare> shares = new ArrayList<SShare>();
                        // A null or empty courseware list is delivered as an empty list, not as an
                        // error.
                        if (r.coursewares != null && r.coursewares.size() > 0) {
                            for (SCoursewares courseware : r.coursewares) {
                                shares.add(courseware.toShare());
                            }
                        }
                        receiver.receiveArray(shares, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(error));
                    }
                }
            });
        } else {
            // With neither a group id nor a keyword, it returns without calling the receiver, so
            // the controller gets no reply for this request.
            if (keyword == null) {
                return;
            }
            Services.folderApi.searchCategoryPapers(eSearchType.book, null, keyword, offset, size, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse r, Exception e) {
                    handleResponse(r, e);
                }

                public void handleResponse(PapersResponse r, Exception e) {
                    if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                        List<SShare> shares = new ArrayList<SShare>();
                        if (r.papers != null && r.papers.size() > 0) {
                            for (Paper paper : r.papers) {
                                shares.add(paper.toShare());
                            }
                        }
                        receiver.receiveArray(shares, null);
                    } else {
                        // Unlike the group path, the failure result here carries the response as
                        // well as the exception.
                        receiver.receiveArray(null, new ServiceResult(r, e));
                    }
                }
            });
        }
    }

    /**
     * Must be called before initViews, because the close button copies the listener there.
     */
    public void setCloseListener(View.OnClickListener closeListener){
        this.closeListener = closeListener;
    }
}
