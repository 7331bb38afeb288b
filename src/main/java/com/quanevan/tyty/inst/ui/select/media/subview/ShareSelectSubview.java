/*
 * Shows a pull-to-refresh grid of shareable items to pick from, loaded from a courseware group or
 * from a keyword search of book papers, under a switch-button header with an optional close
 * button. The grid starts loading as soon as initViews runs. Each setter restarts loading and
 * hides the content view until a service callback in onRequesterData shows it again. All clicks go
 * through onShareClicked and the selection callback. In multi-select mode, locked non-book items
 * are opened instead, and accepted items are recorded in selectedShares. bindShareItem reads that
 * list and showType to draw markers, and it also tags folder and courseware-group items.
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
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareSelectSubview extends RightBaseView implements ListCellCallback<SShare> {

    /**
     * Created in initViews; the setters use it without a null check, so they must not run before
     * that.
     */
    private PullListController<SShare, GridView> shareGrid;
    private String keyword;
    private String coursewareGroupId;

    // switches to share mode once an item is picked in multi-select
    private eShowType showType = eShowType.eNormal;

    private ShareSelectCallback selectListener;

    /**
     * Items the callback accepted in multi-select mode, added without duplicates; bindShareItem
     * reads it to draw the plus marker.
     */
    public List<SShare> selectedShares = new ArrayList<SShare>();

    private View.OnClickListener closeListener;

    /**
     * Fixed at construction and read once in initViews to decide whether the header gets a close
     * button.
     */
    private boolean hideCloseButton;

    /**
     * Clicks outside multi-select call the listener directly, so it should be non-null whenever
     * clicks can occur.
     */
    public ShareSelectSubview(BaseActivity activity, ShareSelectCallback listener, boolean hideCloseButton) {
        super(activity);
        this.selectListener = listener;
        this.hideCloseButton = hideCloseButton;
    }

    @Override
    protected void initViews() {
        super.initViews();

        SwitchButtonHeader header = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(header);
        if (!hideCloseButton) {
            // The close listener is read here, so setCloseListener must run before initViews.
            header.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(closeListener);
        }

        PullToRefreshGridView pullRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Applies the app typeface to the grid before the controller starts filling it.
        ViewUtils.applyTypeface(getActivity(), pullRefreshGrid);
        shareGrid = new PullListController<SShare, GridView>(getActivity(), this, pullRefreshGrid, 20);
        // Loading starts immediately. With neither a group id nor a keyword set, onRequesterData
        // answers at once with no items and no error.
        shareGrid.loadNextPage();
        shareGrid.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        shareGrid.refreshFromStart();
        // The content view stays hidden until a service callback makes it visible again. When
        // onRequesterData answers a null keyword directly, it does not restore visibility.
        contentView.setVisibility(View.INVISIBLE);
    }

    public void setCoursewareGroupId(String coursewareGroupId) {
        this.coursewareGroupId = coursewareGroupId;
        shareGrid.refreshFromStart();
        contentView.setVisibility(View.INVISIBLE);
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

    public boolean onShareClicked(int position, SShare share) {
        // Assigned only in the branch that does not return early.
        boolean b;
        if (selectListener != null && selectListener.isMultiSelect()) {
            // Set before branching, so later binds draw selection markers even when this click
            // only opened an item.
            showType = eShowType.eShare;

            boolean isGroup = eContentType.isBook(share);
            boolean isLock = share.isLock;

            // Books are selectable even when locked; other locked items are opened in their detail
            // screen and the click returns false.
            boolean goMediaInfo = !isGroup && isLock;
            if (goMediaInfo) {
                BookLauncher.openShare(activity, share, eActiveOrigin.other, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // After a successful open, the grid reloads at its current item count
                            // so the visible rows are bound again.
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
                        // The contains check relies on SShare equality, so a repeated selection
                        // keeps a single entry.
                        if (!selectedShares.contains(share)) {
                            selectedShares.add(share);
                        }
                        shareGrid.refresh();
                    }
                }
            });
        } else {
            // Outside multi-select, the item goes to the same callback with an empty completion,
            // so selectedShares and showType do not change.
            b = selectListener.selectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
        return b;
    }

    @Override
    public void bindView(int position, View view, SShare share) {
        bindShareItem(position, view, share);
    }

    public void bindShareItem(int position, View view, SShare share) {

        if (view.getTag() instanceof MediaGridCell) {
            MediaGridCell mediaCell = (MediaGridCell) view.getTag();

            mediaCell.lockContainer.setVisibility((share.isLock) ? View.VISIBLE : View.INVISIBLE);
            // Tapping the lock overlay runs the same click path. The listener is reset on every
            // bind because cells are reused for other items.
            mediaCell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClicked(position, share);
                }
            });
            // Folders and courseware groups get a tag icon and load their snapshot through the
            // shared content observer. Other items hide the tag so a reused cell does not keep an
            // old one.
            if (share.isFolder()) {
                mediaCell.tagView.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(mediaCell.tagView, R.drawable.ls_tag_folder);
                AppGlobals.contentObserver.showOriginalPlain(share.snapshotUrl, mediaCell.imageView);
            } else if (share.isCoursewareGroup()) {
                mediaCell.tagView.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(mediaCell.tagView, R.drawable.ls_tag_coursewaregroup);
                AppGlobals.contentObserver.showOriginalPlain(share.snapshotUrl, mediaCell.imageView);
            } else {
                mediaCell.tagView.setVisibility(View.GONE);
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
                // A leading space is added before the age text goes into the skin string; for
                // example, "3-6" becomes " 3-6".
                mediaCell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + share.ageDesc));
                mediaCell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                mediaCell.ageRangeText.setVisibility(View.GONE);
            }

            // Before the first multi-select click, the action button keeps whatever state the
            // reused cell had.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinFacade.setImageViewSrc(mediaCell.actionButton, R.drawable.ls_plus_btn);
                    mediaCell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    mediaCell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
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
        // A non-empty group id takes priority over the keyword. Group failures are handled
        // silently, while search failures show a toast.
        if (!TextUtils.isEmpty(coursewareGroupId)) {
            Services.socialFeedService.listCoursewares(coursewareGroupId, null, offset, size, new ResponseCallback<CoursewareListResponse>() {
                @Override
                public void onFinish(CoursewareListResponse r, Exception error) {
                    handleResponse(r, error);
                }

                public void handleResponse(CoursewareListResponse r, Exception error) {
                    if (ErrorToaster.handleResultSilently(getActivity(), r, error)) {
                        List<SShare> shares = new ArrayList<SShare>();
                        // A null or empty list is delivered as an empty result, not as an error.
                        if (r.coursewares != null && r.coursewares.size() > 0) {
                            for (SCoursewares courseware : r.coursewares) {
                                shares.add(courseware.toShare());
                            }
                        }
                        receiver.receiveArray(shares, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(error));
                    }
                    // Runs after both success and failure, ending the hiding started by the
                    // setters.
                    contentView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (keyword == null) {
                // Replies with neither items nor an error, so the controller is not left waiting.
                receiver.receiveArray(null, null);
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
                    contentView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setCloseListener(View.OnClickListener closeListener){
        this.closeListener = closeListener;
    }
}
