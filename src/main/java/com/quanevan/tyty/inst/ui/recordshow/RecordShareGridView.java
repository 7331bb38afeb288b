/*
 * Shows one user's shared works of a single media type as a four-column pull-to-refresh grid,
 * paging them in from the share service. The PullListController drives loading by calling back
 * into onRequesterData with a page index and size, and the rank type and media type fields shape
 * each request. A delete mode, switched by the hosting view through toggleDeleteMode and cleared
 * by onCreateContent, turns a tap on a cell from opening a viewer into a delete confirmation. A
 * confirmed delete reloads the list from its first page. initViews must run before setRankType or
 * toggleDeleteMode, because both use the controller and adapter it builds.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 产品列表视图
 *
 */

public class RecordShareGridView extends RightBaseView implements DataRequester<SShare> {
    /**
     * Sort order sent with every page request; it starts as latest and is replaced through
     * setRankType, which also reloads from the first page.
     */
    private eUserShareRankType rankType = eUserShareRankType.latest;
    private PullListController<SShare, GridView> shareList;
    private PhotoShareAdapter shareAdapter;
    /**
     * When true, initViews asks for the first page at once; otherwise the grid stays empty until
     * something refreshes it.
     */
    private boolean refreshOnStart;
    /**
     * Used only to fill the empty-state header and body text; the request itself uses the
     * signed-in user's id, not this value.
     */
    private String userName;
    /**
     * While true, tapping a cell asks to delete that share instead of opening it.
     */
    private boolean deleteMode = false;
    /**
     * Passed as the media filter in every request, so each instance lists one kind of work.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.story;


    public RecordShareGridView(BaseActivity activity, eQueryMeidaType mediatype, boolean refresh, String userName) {
        super(activity);
        this.mediaType = mediatype;
        this.refreshOnStart = refresh;
        this.userName = userName;
    }

    @Override
    protected void initViews() {
        super.initViews();
        PullToRefreshGridView pullGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView gridView = pullGrid.getRefreshableView();
        gridView.setNumColumns(4);
        shareAdapter = new PhotoShareAdapter(getInflater(), false);
        // The controller gets this view as its data requester, so every page load it starts ends
        // up in onRequesterData.
        shareList = new PullListController<>(getActivity(), this, shareAdapter, pullGrid, 20);
        shareList.showMessage(R.drawable.ls_default_works_icon, buildHeaderText(userName), buildEmptyText(userName), new String[0]);
        if (refreshOnStart)
            shareList.loadNextPage();
        // Delete mode is checked first and wins over opening. Otherwise the share's content type
        // picks the screen, and a null share, a share without a user, or a type not listed here
        // does nothing. The handler returns false on every path.
        shareList.setAdapter(new ItemClickListener<SShare>() {
            @Override
            public boolean onClickItem(int index, SShare share) {

                if (deleteMode) {
                    confirmDelete(share);
                    return false;
                }

                if (share != null && share.user != null) {
                    if (share.contentType == eContentType.EduStory) {
                        // The result callbacks in all three branches are empty, so nothing in this
                        // grid changes when the opened screen returns.
                        UserRecordActivity.startWithShare(activity, share, false, true, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        });
                    } else if (ShareTypeChecker.isHomeworkShare(share) || share.contentType == eContentType.AgcShow || share.contentType == eContentType.Solvent) {
                        CustomeHomeworkReviewActivity.launchForShare(activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        });
                    } else if (share.contentType == eContentType.Dubbing) {
                        ExamTaskActivity.startShare(getActivity(), share, false, false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    public void setRankType(eUserShareRankType rankType) {
        this.rankType = rankType;
        // Reloading from the start drops pages fetched under the old order, so the grid is rebuilt
        // entirely in the new order.
        shareList.refreshFromStart();
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<SShare> receiver) {
        Services.shareService.getUserShares(AppGlobals.userSession.profile.userId, rankType, mediaType, pageIndex, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse t, Exception e) {
                // Each branch hands the receiver exactly one of a share array or an error. On
                // success the shares go through with a null error. On failure the error is built
                // from the response when one came back, and from the exception otherwise.
                if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.message_tst_my_record))) {
                    receiver.receiveArray(t.shares, null);
                } else if (t != null) {
                    receiver.receiveArray(null, new ServiceResult(t));
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        // The adapter's action type is what makes cells show the delete action, so it must change
        // together with the flag; refresh then redraws the cells already loaded.
        shareAdapter.setActionType(deleteMode ? PhotoWithActionCell.eActionType.delete : PhotoWithActionCell.eActionType.none);
        shareList.refresh();
    }

    @Override
    public void onCreateContent() {
        // Leaving delete mode here means a page that is shown again never opens still in delete
        // mode. The null checks let this run before initViews has built the controller and
        // adapter.
        deleteMode = false;
        if (shareList != null) {
            if (shareAdapter != null) {
                shareAdapter.setActionType(PhotoWithActionCell.eActionType.none);
            }
            shareList.refresh();
        }
    }

    /**
     * Cancel closes the dialog with no action. Confirm shows a spinner, asks the service to remove
     * the share by id, and dismisses the spinner when the call finishes, whether it succeeded or
     * not. Only a successful result reloads the list from its first page, so after a failure the
     * list stays as it was.
     */
    private void confirmDelete(final SShare share) {
        CommonDialog2 deleteDialog = new CommonDialog2(getActivity());
        deleteDialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        deleteDialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), share.title));
        deleteDialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        deleteDialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View aButton) {
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getActivity());
                loadingDialog.show();
                Services.shareService.removeShare(share.shareId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse t, Exception e) {
                        loadingDialog.dismiss();
                        if (ErrorToaster.handleResult(getActivity(), t, e, SkinFacade.getSkinString(R.string.message_tst_delete_product), true)) {
                            shareList.refreshFromStart();
                        }

                    }
                });
            }
        });
        if (!deleteDialog.isShowing())
            deleteDialog.show();
    }

    /**
     * Both texts put userName into a skinned format string, so each tab's empty state names the
     * kind of work it lists.
     */
    private String buildHeaderText(String userName) {
        return String.format(SkinFacade.getSkinString(R.string.nodata_message_header_no_your_share_work_in_show_yet),
                userName);
    }

    private String buildEmptyText(String userName) {
        return String.format(SkinFacade.getSkinString(R.string.nodata_message_content_no_your_share_work_in_show_yet),
                userName);
    }

    @Override
    public void release() {
        super.release();

        // After this the controller field is null, so later calls that use it, such as
        // setRankType, cannot run on this instance.
        if (shareList != null) {
            shareList.onReady();
            shareList = null;
        }
    }
}
