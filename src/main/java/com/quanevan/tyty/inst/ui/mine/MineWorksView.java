/*
 * Shows the signed-in user's recorded works in a pull-to-refresh grid, loaded page by page from
 * the share service. A PullListController drives the grid and calls back into this view for data
 * (onRequesterData) and for cells (createView2, bindView). The single showMode field decides
 * whether a tap opens, shares or deletes a work, and bindView reads the same field to show each
 * cell's share or delete button, so every mode change rebinds the list. A worksChanged message
 * reloads from the first page, and a confirmed delete drops the item locally.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MineWorksView extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus> {

    /**
     * Null until initViews runs and again after release, which is why the visibility, delete,
     * notification and reset paths check it first.
     */
    private PullListController<SOpus, GridView> worksPager;
    /**
     * Handle returned when initViews registers for worksChanged messages.
     */
    private MessageHandle notifyRegistration;
    /**
     * Created once in initViews; deleteOpus uses it without a null check, so initViews must run
     * before any delete.
     */
    private UmengEventLogger hintPlayer;
    /**
     * Starts in normal mode and is changed only by the toggle and reset methods.
     */
    private eShowType showMode = eShowType.eNormal;
    /**
     * Kept between calls because shareOpus assigns it only for three content types; for any other
     * type the earlier value, or null if none was set, is passed on.
     */
    String shareDesc;

    public MineWorksView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Prefetch runs only while the view is visible; the null check covers calls made before
     * initViews or after release.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if(worksPager != null) {
            worksPager.setPrefetch(visible);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView pullToRefreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground((View) getListContainer());

        // This view serves as both the data requester and the cell factory for the controller.
        worksPager = new PullListController<SOpus, GridView>(getActivity(), this, this, pullToRefreshGrid, 20);

        // Standalone mode builds the empty state from EmptyStateText strings; the other branch
        // passes resource ids.
        if (AppGlobals.isStandaloneModeCode7()) {
            worksPager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyWorkHeader(), EmptyStateText.getEmptyWorkContent(), new String[]{EmptyStateText.getContentManageHint()});
        }
        else {
            worksPager.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_record_work_yet, R.string.nodata_message_content_no_record_work_yet, new int[]{R.string.nodata_message_content_read_record_stx});

        }

        ItemClickListener itemClick = new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int index, final SOpus data) {
                // A null mode, or any mode other than share or delete, falls back to opening the
                // work.
                if (showMode != null) {
                    if (showMode == eShowType.eShare) {
                        // 分享逻辑
                        shareOpus(data);
                    } else if (showMode == eShowType.eDelete) {
                        deleteOpus(data, index);
                    }
                    else {
                        openOpus(data);
                    }
                } else {
                    // 打开逻辑
                    openOpus(data);
                }
                // Every branch returns false.
                return false;
            }

        };

        worksPager.setAdapter(itemClick);
        // The adapter is attached before the first page is requested, so the loaded rows have
        // somewhere to go.
        worksPager.loadNextPage();
        // Any worksChanged message restarts paging from the first page, provided the controller
        // has not been released.
        notifyRegistration = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.worksChanged, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgId, Object data) {
                if (worksPager != null) {
                    worksPager.refreshFromStart();
                }
            }
        });

        // The logger is built and the screen event logged only once, even if initViews runs again.
        if (hintPlayer == null) {
            hintPlayer = UmengEventLogger.create(getActivity());
            hintPlayer.logEvent(UiStrings.myRecordings);
        }

    }

    /**
     * Chooses the homework warning only when the user is not homework-exempt and the work is
     * homework; otherwise the plain delete prompt is shown, with the title formatted into it.
     * Nothing is sent until the confirm button is pressed.
     */
    void deleteOpus(final SOpus opus, final int position){
        CommonDialog2 dlg = new CommonDialog2(getActivity());
        dlg.setMessageText(String.format(SkinFacade.getSkinString( (AppGlobals.userSession.isHomeworkExempt() || !opus.isHomework()) ? R.string.message_dia_delete_record_enq_s : R.string.message_tst_delete_record_from_homework_enq_s), opus.title));
        dlg.addButtonNoAction(SkinFacade.getSkinString( R.string.button_q_xiao));
        dlg.addButton(SkinFacade.getSkinString( R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {

                String opusId = String.valueOf(opus.id);
                Services.shareService.removeShare(opusId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse result, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), result, e,
                                SkinFacade.getSkinString(R.string.description_scly),
                                true)) {
                            // Only reviewed works are removed from the shared global list; the
                            // grid row at the captured position is removed in every success case.
                            if (opus.hasReview()) {
                                AppGlobals.runtimeConfig.opusList.getItems().remove(opus);
                            }
                            if (worksPager != null) {
                                worksPager.removeItem(position);
                            }
                        }
                    }
                });
            }
        });

        if (!dlg.isShowing()) {
            dlg.show();
        }
        // Logged when the dialog opens, whether or not the delete is later confirmed.
        hintPlayer.logEvent(UiStrings.removeRecording);
    }

    void shareOpus(SOpus opus) {
        if (eContentType.CustomAnswer == opus.contentType) {
            shareDesc = SkinFacade.getSkinString(ProductShare.TITLE_CUSTOM);
        } else if (eContentType.Agc == opus.contentType) {
            shareDesc = SkinFacade.getSkinString(ProductShare.TITLE_C_ZUO);
        } else if (eContentType.EduStory == opus.contentType) {
            shareDesc = SkinFacade.getSkinString(ProductShare.TITLE_YIN);
        }

        // Passes the chosen description along with the work's ids, snapshot, the user's nickname
        // and the achievement flag.
        ShareHelper.shareStory(getActivity(), opus.id, opus.sourceContentId, opus.sourceContentType, opus.title, opus.snapshotUrl, AppGlobals.userSession.profile.nickname, opus.contentType, shareDesc, AppGlobals.subjectConfig.isHasAchievement());
    }

    /**
     * Pressing twice returns to normal mode, while pressing from delete mode goes straight to
     * share mode (eDelete to eShare). There is no null check, so this needs initViews to have run.
     */
    public void toggleShareMode() {
        showMode = (showMode == eShowType.eShare) ? eShowType.eNormal : eShowType.eShare;
        worksPager.refreshList();
    }

    /**
     * Mirrors toggleShareMode for delete mode: eShare becomes eDelete, and eDelete becomes
     * eNormal.
     */
    public void toggleDeleteMode() {
        showMode = (showMode == eShowType.eDelete) ? eShowType.eNormal : eShowType.eDelete;
        worksPager.refreshList();
    }

    /**
     * Custom-answer works open the homework review in any mode. Other works open the record screen
     * only in normal mode, so a tap that falls back here with a null mode opens nothing for them.
     * Always returns false.
     */
    public boolean openOpus(SOpus opus) {
        if(opus.contentType == eContentType.CustomAnswer){
            CustomeHomeworkReviewActivity.launchForOpus(getActivity(), opus,AppGlobals.userSession.profile.toSUser(),false,false);
        }
        else {
            if (showMode == eShowType.eNormal) {
                SUser user = AppGlobals.userSession.profile.toSUser();
                UserRecordActivity.startWithOpus(getActivity(), true, opus, user, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only these two result codes trigger a reload that keeps the current item
                        // count.
                        if (2576 == resultCode || 2578 == resultCode)
                            worksPager.reloadKeepingCount();
                    }
                });
            }
        }
        return false;
    }


    @Override
    public View createView2(ViewGroup parent) {
        // bindView later reads the view's tag as a ProductCell, so views for this adapter must
        // come from here.
        return ProductCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    /**
     * Fills the cell from the work. The reviewed flag shows only for reviewed works, and the share
     * and delete buttons follow showMode. Works marked for redo have their badges cleared instead
     * of applied.
     */
    @Override
    public void bindView(int position, View convertView, final SOpus data) {
        final ProductCell productCell = (ProductCell) convertView.getTag();
        productCell.bind(position, data, false);
        AppGlobals.contentObserver.displayImage(data.snapshotUrl, productCell.imageView, false);
        productCell.bottomTitle.setText(data.title);
        productCell.timeText.setText(DateTimeUtils.dayFormatter.formatShortDateDefault(data.date));
        productCell.contentFlag.setVisibility(data.hasReview() ? View.VISIBLE : View.GONE);

        SkinFacade.setTextViewText(productCell.contentFlag, R.string.description_ydp);
        productCell.collectBtn.setVisibility((showMode == eShowType.eShare) ? View.VISIBLE : View.GONE);
        productCell.deleteBtn.setVisibility(showMode == eShowType.eDelete ? View.VISIBLE : View.GONE);
        SkinFacade.setImageViewSrc(productCell.collectBtn, R.drawable.ls_share_btn);
        if (data.redoStatus != null && data.redoStatus == eRedoStatus.redo){
            ReviewBadges.clearRecordBadges(productCell.redDotText);
        }else {
            ReviewBadges.applyRecordOpusBadges(productCell.redDotText, data, false);
        }

    }

    @Override
    public void updateSelection(View listItemView, boolean isSelectedItem) {
        // Tags that are not AdapterCell instances are skipped.
        if (listItemView.getTag() instanceof AdapterCell) {
            ((AdapterCell) listItemView.getTag()).setSelected(isSelectedItem);
        }
    }

    @Override
    public void onRequesterData(final int page, int countPerPage, final ArrayReceiver<SOpus> receiver) {
        Services.shareService.getOpuses(eQueryMeidaType.story, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, page, countPerPage, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse result, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), result, e,
                        SkinFacade.getSkinString(R.string.message_tst_get_record_homework))) {
                    receiver.receiveArray(result.opuses, null);
                    AppGlobals.runtimeConfig.opusList.insertItems(page, result.opuses, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(result, e));
                }
            }
        });
    }

    /**
     * Before initViews or after release this does nothing, and showMode keeps its current value.
     */
    public void resetShowMode() {
        if(worksPager != null) {
            showMode = eShowType.eNormal;
            worksPager.refreshList();
        }
    }

    @Override
    public void release() {
        super.release();
        if (worksPager != null) {
            worksPager.onReady();
            worksPager = null;
        }
    }


}
