/*
 * Shows the items of a folder as a paged grid and sends each tap to one of three paths: opening a
 * folder or courseware group, unlocking a locked non-book item, or selecting the item. The grid
 * controller calls back into this view for cells, clicks and pages, and every request lists
 * folderId using the query type supplied by pickHandler. The first load waits for a folder ID.
 * Either initViews loads when folderId is already set, or a later setFolderId reloads from page
 * one. In multi-select mode, picks confirmed by the listener gather in selectedShares and get a
 * plus badge. A successful unlock reloads the list.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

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
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseSelectSubview extends RightBaseView implements ListCellCallback {

    /**
     * Created in initViews with a page size of 20 and this view as its ListCellCallback; it stays
     * null until then, which setFolderId checks for.
     */
    PullListController<SShare, GridView> pageList;

    private ShareSelectCallback listener;
    private ShareSelectListener selectListener;
    private String folderId;
    /**
     * Passed to BookLauncher.openShare whenever a locked non-book share is tapped.
     */
    private eActiveOrigin activeOrigin;

    /**
     * Set as the header but hidden in initViews.
     */
    TitleHeaderBar titleBar;
    /**
     * Supplies the query type for requests and the multi-select flag for lock overlays, and
     * receives single-mode picks; onRequesterData issues no request while it is null.
     */
    private MediaQueryHost pickHandler;
    /**
     * Switches to eShare on the first multi-select click of a non-folder item, enabling the action
     * button updates in bindCell.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Only grows, and the contains check keeps entries unique by SShare equality.
     */
    public List<SShare> selectedShares = new ArrayList<>();

    @Override
    public void bindView(int position, View convertView, Object data) {
        bindCell(position, convertView, (SShare) data);
    }

    @Override
    public boolean onClickItem(int position, Object data) {
        return handleItemClick(position, (SShare) data);
    }

    public CourseSelectSubview(BaseActivity activity, ShareSelectCallback listener, eActiveOrigin activeOrigin, ShareSelectListener selectListener) {
        super(activity);

        this.listener = listener;
        this.selectListener = selectListener;
        this.activeOrigin = activeOrigin;
    }

    public void setPickHandler(MediaQueryHost pickHandler) {
        this.pickHandler = pickHandler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(titleBar);
        titleBar.getRootView().setVisibility(View.GONE);

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pageList = new PullListController<>(getActivity(), this, gridView, 20);

        // Loads only when a folder was set before initViews; otherwise the first load waits for
        // setFolderId.
        if (null != folderId) {
            pageList.refreshFromStart();
        }

        pageList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    /**
     * Before initViews this only stores the ID; afterwards it also restarts paging from the first
     * page.
     */
    public void setFolderId(String folderId) {
        this.folderId = folderId;

        if (null != pageList) {
            pageList.refreshFromStart();
        }
    }

    /**
     * Always returns false. Folders and courseware groups go to selectListener together with
     * pickHandler. A locked share that is not a book is opened through BookLauncher in both modes,
     * and on success the list reloads. Multi-select picks are confirmed by listener and recorded.
     * Single-mode picks go straight to pickHandler.
     */
    public boolean handleItemClick(int position, final SShare share) {
        if (share.isFolder()||share.isCoursewareGroup()) {
            if (null != selectListener) {
                selectListener.onShareSelected(share, pickHandler, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        } else {
            if (null != listener && listener.isMultiSelect()) {
                {
                    showType = eShowType.eShare;
                    if (!eContentType.isBook(share) && share.isLock) {
                        BookLauncher.openShare(activity, share, activeOrigin, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // The reload lets cells pick up the changed lock state after
                                    // the unlock succeeds.
                                    pageList.reloadKeepingCount();
                                }
                            }
                        });
                    } else {
                        listener.selectShare(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                {
                                    if (success) {
                                        if (!selectedShares.contains(share)) {
                                            selectedShares.add(share);
                                        }
                                        // Redraws the cells so the new selection shows its plus
                                        // badge.
                                        pageList.refresh();
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                if (!eContentType.isBook(share) && share.isLock) {
                    BookLauncher.openShare(activity, share, activeOrigin, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                pageList.reloadKeepingCount();
                            }
                        }
                    });
                } else {
                    // In single mode, the pick goes to pickHandler rather than listener, with a
                    // null second argument.
                    pickHandler.selectShare(share, null);
                }
            }
        }
        return false;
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


    /**
     * Does nothing unless the view's tag holds a MediaGridCell. The lock overlay shows only in
     * multi-select mode for locked shares, and tapping it runs the same handleItemClick path as
     * tapping the cell.
     */
    public void bindCell(final int position, View convertView, SShare baseData) {
        if (convertView.getTag() instanceof MediaGridCell) {
            final MediaGridCell cell = (MediaGridCell) convertView.getTag();

            if(pickHandler.isMultiSelect()) {
                cell.lockContainer.setVisibility(baseData.isLock ? View.VISIBLE : View.INVISIBLE);
            }else {
                cell.lockContainer.setVisibility(View.INVISIBLE);
            }
            final SShare share = baseData;
            // A new listener is set on every bind, so a recycled cell always acts on the share it
            // currently shows.
            cell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(position, share);
                }
            });

            // Folders use the plain original image, courseware groups use a group avatar, and
            // every other share uses the cell's own loader.
            if (share.isFolder()) {
                AppGlobals.contentObserver.showOriginalPlain(share.snapshotUrl, cell.imageView);
            } else if (share.isCoursewareGroup()) {
                AppGlobals.contentObserver.showGroupAvatar(share.snapshotUrl, cell.imageView);
            } else {
                cell.loadImage(share.snapshotUrl);
            }

            cell.setShareAssessVisible(share);
            if (null != listener) {
                // The exam marker is set only when hideForExam returns true for the listener's
                // select type and the assess badge.
                if (SelectBookActivity.hideForExam(listener.getShowSelectType(), cell.assessBadge))
                    cell.setShareExamVisible(share);
            }

            cell.topTitle.setText(share.title);

            if (share.hasAgeDesc()) {
                // A space is prepended to ageDesc before it fills the format string.
                cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                cell.ageRangeText.setVisibility(View.GONE);
            }

            // While showType is eNormal, the action button keeps whatever visibility the recycled
            // view had.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            // Called last, after all other fields of the cell have been filled for this share.
            cell.setShareTag(share);
        }
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {
        if (convertView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) convertView.getTag();
            cell.setSelected(selected);
        }
    }

    @Override
    public void onRequesterData(int startPage, int pageSize, final ArrayReceiver receiver) {
        // Returns without calling the receiver, so no page result is delivered while the folder or
        // pick handler is missing.
        if (folderId == null || pickHandler == null) {
            return;
        }
        Services.folderApi.listFolderGroupContents(folderId, pickHandler.getQueryType(), startPage, pageSize, null, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse papersResponse, Exception e) {
                handleResponse(papersResponse, e);
            }

            public void handleResponse(PapersResponse response, Exception ex) {
                // On success, a null or empty paper list becomes an empty share list. On failure,
                // the response and exception are wrapped for the controller, and no array is
                // delivered.
                if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_course))) {

                    List<SShare> shares = new ArrayList<>();
                    if (response.papers != null && response.papers.size() > 0) {
                        for (Paper paper : response.papers) {
                            shares.add(paper.toShare());
                        }
                    }
                    receiver.receiveArray(shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, ex));
                }
            }
        });
    }
}
