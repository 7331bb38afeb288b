/*
 * Shows a target's works as a paged pull-to-refresh grid, and handles taps according to a mode:
 * open a review screen, confirm and delete, or share. A PullListController requests pages through
 * onRequesterData, which also stores each page in the global opus cache under its start offset.
 * Cells are built through ProductCell. setPreviewMode changes the mode and refreshes the grid, so
 * bindView shows the share or delete button for that mode. Deleting shows a confirmation dialog
 * and, after a successful request, reloads the list from its first page.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class OpusListPage extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus> {

    private String targetId;
    /**
     * The constructor always replaces this default with its own argument.
     */
    private eQueryOpusParam queryParam = eQueryOpusParam.all;
    private PullListController<SOpus, GridView> pagingHelper;
    // 0: open review, 1: delete, 2: share
    private int previewMode;


    public OpusListPage(BaseActivity activity, eQueryOpusParam queryParam, String targetId) {
        super(activity);
        this.queryParam = queryParam;
        this.targetId = targetId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) super.inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // The grid is created and its first page requested before the click listener is attached.
        pagingHelper = new PullListController<>(this.getActivity(), this, this, gridView, 20);
        pagingHelper.loadNextPage();

        pagingHelper.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet), "", new String[0]);
        pagingHelper.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int i, Object o) {
                return handleClick(i, (SOpus) o);
            }

            // A mode value other than 0, 1 or 2 falls through with no action. The review screen
            // opens with the session user's profile and both flags false.
            public boolean handleClick(int position, SOpus opusItem) {

                if (previewMode == 2) {
                    shareOpus(opusItem);
                } else if (previewMode == 0) {
                    CustomeHomeworkReviewActivity.launchForOpus(OpusListPage.this.getActivity(), opusItem, AppGlobals.userSession.profile.toSUser(), false, false);
                } else if (previewMode == 1) {

                    confirmDeleteOpus(opusItem, position);

                }
                return false;
            }
        });
    }

    /**
     * Needs initViews to have run first, because pagingHelper is created there.
     */
    public void reload() {
        pagingHelper.reloadKeepingCount();
    }

    @Override
    public void onRequesterData(final int start, int limit, final ArrayReceiver<SOpus> receiver) {

        // Requests solvent works for this target, filtered by queryParam, one page at a time.
        Services.shareService.getOpuses(eQueryMeidaType.solvent, targetId, queryParam, start, limit, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse opusesResponse, Exception e) {

                if (ErrorToaster.handleResult(OpusListPage.this.getActivity(), opusesResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_jtzp))) {

                    receiver.receiveArray(opusesResponse.opuses, null);
                    // Also writes the page into the global opus cache, keyed by the same start
                    // offset that the request used.
                    AppGlobals.runtimeConfig.opusCache.insertItems(start, opusesResponse.opuses, null);
                } else {

                    // On failure, the ServiceResult is built from both the response and the
                    // exception.
                    receiver.receiveArray(null, new ServiceResult(opusesResponse, e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View cellView, final SOpus opusItem) {

        final ProductCell tag = (ProductCell) cellView.getTag();
        // The base bind runs first; the lines below then set this page's own badge, image, title,
        // date and button state.
        tag.bind(position, opusItem, false);

        tag.contentFlag.setVisibility(opusItem.hasReview() ? View.VISIBLE : View.GONE);
        SkinFacade.setTextViewText(tag.contentFlag, R.string.description_ydp);
        // Works marked for redo get their practice badges cleared; all others get badges worked
        // out from the opus.
        if(opusItem.redoStatus!=null&&opusItem.redoStatus== eRedoStatus.redo)
        {
            ReviewBadges.clearPracticeBadges(tag.redDotText);
        }
        else {
            ReviewBadges.applyPracticeOpusBadges(tag.redDotText, opusItem, false);

        }

        AppGlobals.contentObserver.loadImage(opusItem.snapshotUrl, tag.imageView, false);
        tag.bottomTitle.setText(opusItem.title);
        tag.timeText.setText(DateTimeUtils.dayFormatter.formatShortDateDefault(opusItem.date));

        // The share button shows only in mode 2 and the delete button only in mode 1, so a mode
        // change appears only after the cells are bound again.
        tag.collectBtn.setVisibility(previewMode == 2 ? View.VISIBLE : View.GONE);
        SkinFacade.setImageViewSrc(tag.collectBtn, R.drawable.ls_share_btn);
        // The listener is replaced on every bind, so a recycled cell always deletes the opus it
        // currently shows.
        tag.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteOpus(opusItem, position);
            }
        });
        tag.deleteBtn.setVisibility(previewMode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches share data for the opus, then passes its title, link, description, date and snapshot
     * to ShareHelper. Nothing is shared if the fetch fails.
     */
    private void shareOpus(SOpus opusItem) {

        Services.shareService.getSolventShare(opusItem.id, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onFinish(SolventShareResponse response, Exception e) {

                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.title_jtzp))) {
                    ShareHelper.shareSolvent(activity, opusItem.id, response.getTitle(),
                            response.getShareUrl(), opusItem.contentType, response.getDesc(), response.getShareDate(), response.getSnapshotUrl());
                }
            }
        });

    }

    private void confirmDeleteOpus(final SOpus opusItem, final int position) {

        // The cancel button closes the dialog with no action. The confirm button sends a request
        // with the opus id and content type, and on success reloads the grid from its first page.
        CommonDialog2 dialog = new CommonDialog2(OpusListPage.this.getActivity());

        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.description_schy_enq_s), opusItem.title));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View btn) {
                Services.mediaPlayerCore.getContent(opusItem.id, opusItem.contentType, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception e) {

                        if (ErrorToaster.handleResult(activity, baseResponse, e, SkinFacade.getSkinString(R.string.message_tst_delete))) {
                            pagingHelper.refreshFromStart();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Before initViews creates the controller, the call is ignored, including the mode change.
     * After that, refresh rebinds the cells so their buttons match the new mode.
     */
    public void setPreviewMode(int previewMode) {
        if (pagingHelper != null) {
            this.previewMode = previewMode;
            pagingHelper.refresh();
        }

    }

    @Override
    public void updateSelection(View cellView, boolean selected) {
    }
}
