/*
 * Shows the shares of one folder as a paged pull-to-refresh grid and passes taps on them to
 * selection callbacks. The grid controller created in initViews calls back into this view to
 * create and bind cells, handle clicks and request pages. Pages come from the folder API using
 * folderId and queryType, and an unset folderId yields an empty result. In multi-select mode, each
 * confirmed pick is added to selectedShares and marked with a plus badge on redraw. openFolder
 * hides the content until the next page response makes it visible again.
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
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 从我的绘本中选择绘本
 */
public class BookSelectSubview extends RightBaseView implements ListCellCallback {

    /**
     * Created in initViews with a page size of 20; it receives this view as its ListCellCallback,
     * so bindView, onClickItem, createView2 and onRequesterData are driven by it.
     */
    private PullListController<SShare, GridView> pageList;

    private ShareSelectCallback listener;
    private iActivityListenerCreator activityListenerCreator;
    /**
     * When false, initViews adds a close image button to the header.
     */
    private boolean closable = false;
    private ShareSelectListener selectListener;
    /**
     * Read by onRequesterData on every page request; while null, each request resolves to an empty
     * result without a network call.
     */
    private String folderId;
    /**
     * Captured when initViews attaches it to the close button, so a value set after initViews has
     * run never reaches that button.
     */
    private View.OnClickListener closeClickListener;

    /**
     * Starts as eNormal and switches to eShare on the first multi-select click; only in eShare
     * does bindCell show or hide the action button.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Only grows; the contains check before each add keeps a share from being listed twice, as
     * judged by SShare equality.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * Passed to the folder listing request; the constructor may replace the default.
     */
    private eQueryMeidaType queryType = eQueryMeidaType.book;

    @Override
    public void bindView(int position, View convertView, Object data) {
        bindCell(position, convertView, (SShare) data);
    }

    @Override
    public boolean onClickItem(int position, Object data) {
        return handleItemClick(position, (SShare) data);
    }

    /**
     * Only a SelectBookCreateHomework.Parameter creator with a serial work cell type and a dubbing
     * task switches queryType to show_lesson_agc; a null creator or any other combination keeps
     * book.
     */
    public BookSelectSubview(BaseActivity activity, ShareSelectCallback listener, boolean closable, iActivityListenerCreator activityListenerCreator) {
        super(activity);

        this.listener = listener;
        this.closable = closable;
        this.activityListenerCreator = activityListenerCreator;

        if (null != this.activityListenerCreator) {
            if (this.activityListenerCreator instanceof SelectBookCreateHomework.Parameter) {
                SelectBookCreateHomework.Parameter para = (SelectBookCreateHomework.Parameter) this.activityListenerCreator;
                if (para.workCellType == eWorkcellType.serial) {
                    if (para.taskType == eTaskType.dubbing)
//                        作业类型选择为“翻转课堂配音” 查询的类型要变为“系列课-外录的视频”
                        queryType = eQueryMeidaType.show_lesson_agc;
                }
            }
        }
    }

    public void setSelectListener(ShareSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        SwitchButtonHeader headerLayout = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(headerLayout);

        // The close button is added only for a non-closable view and receives whatever
        // closeClickListener holds at this point.
        if (!closable) {
            headerLayout.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(closeClickListener);
        }

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewUtils.applyTypeface(getActivity(), pullToRefreshGridView);
        pageList = new PullListController<>(getActivity(), this, pullToRefreshGridView, 20);

        // Starts the first page request; if folderId is still null, that request returns an empty
        // page.
        pageList.loadNextPage();

        // Sets the image and text shown when the grid has no items.
        pageList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Unlike setFolderId, this restarts paging from the first page and hides the content; the
     * response handler in onRequesterData makes it visible again once the page arrives.
     */
    public void openFolder(String folderId) {
        this.folderId = folderId;
        pageList.refreshFromStart();
        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * A folder goes to selectListener with no pick handler, and the result is ignored. In
     * multi-select mode the method returns false at once, and the asynchronous callback records
     * the share. Otherwise it returns whatever listener.selectShare reports. For example,
     * confirming share A twice adds it once, but both times refresh the grid.
     */
    public boolean handleItemClick(final int position, final SShare share) {
        if (share.isFolder()) {
            if (null != selectListener) {
                selectListener.onShareSelected(share, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        } else {
            if (null != listener && listener.isMultiSelect()) {
                {
                    showType = eShowType.eShare;
                    listener.selectShare(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            {
                                if (success) {
                                    if (!selectedShares.contains(share)) {
                                        selectedShares.add(share);
                                    }
                                    // Redraws the cells so bindCell can show the plus badge on the
                                    // newly selected share.
                                    pageList.refresh();
                                }
                            }
                        }
                    });
                }
            } else if (null != listener) {
                return listener.selectShare(share, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }
        // Reached for folders, for multi-select clicks and when no listener is set.
        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {
        try {
            // Returns null if inflation throws, after printing the stack trace.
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

    /**
     * Does nothing unless the view's tag holds a MediaGridCell. Folders get the folder tag icon
     * and the plain original image, and other shares use the cell's own image loader.
     */
    public void bindCell(int position, View convertView, SShare share) {
        if (convertView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) convertView.getTag();
            cell.tagView.setVisibility(share.isFolder() ? View.VISIBLE : View.GONE);

            if (share.isFolder()) {
                SkinFacade.setImageViewSrc(cell.tagView, R.drawable.ls_tag_folder);
                AppGlobals.contentObserver.showOriginalPlain(share.snapshotUrl, cell.imageView);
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

            // While showType is still eNormal, the action button's visibility is left as the
            // recycled view had it.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinFacade.setImageViewSrc(cell.actionButton, R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }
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
        // An unset folder is reported as a result with no array and no error.
        if (folderId == null) {
            receiver.receiveArray(null, null);
        } else {
            Services.folderApi.listFolderGroupContents(folderId, queryType, startPage, pageSize, null, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse papersResponse, Exception e) {
                    handleResponse(papersResponse, e);
                }

                public void handleResponse(PapersResponse response, Exception ex) {
                    // When handleResult returns true, the response is treated as usable. A null or
                    // empty paper list becomes an empty share list, not null.
                    if (ErrorToaster.handleResult(activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_get_course))) {

                        List<SShare> shares = new ArrayList<>();
                        if (response.papers != null && response.papers.size() > 0) {
                            for (Paper paper : response.papers) {
                                shares.add(paper.toShare());
                            }
                        }
                        receiver.receiveArray(shares, null);
                    } else {
                        // On failure, no array is delivered, and the response and exception are
                        // wrapped for the controller.
                        receiver.receiveArray(null, new ServiceResult(response, ex));
                    }
                    // Runs after both success and failure, undoing the hiding done by openFolder.
                    contentView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }
}
