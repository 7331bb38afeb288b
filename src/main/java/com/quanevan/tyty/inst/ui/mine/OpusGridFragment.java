/*
 * Shows the logged-in user's dubbing works in a paged pull-to-refresh grid, where a tap opens,
 * deletes or shares a work depending on the current mode. initViews builds a PullListController
 * that uses this object both to fetch pages (onRequesterData) and to create and bind ProductCell
 * views (createView2, bindView), then requests the first page. Fetched pages are also copied into
 * the global dubbingOpuses list at the same offset. The mode field is read by both bindView and
 * the tap handler, so setMode stores it and redraws the grid to keep the visible buttons in step
 * with what a tap does.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eQueryMeidaType;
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
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OpusGridFragment extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus> {

    /**
     * Holds 20 works per page; it is created in initViews, so it is null before then and setMode
     * has no effect until it exists.
     */
    private PullListController<SOpus, GridView> gridPager;

    // 操作模式
    private int mode;


    public OpusGridFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The fragment is passed twice, once as the DataRequester that loads pages and once as the
        // CellFactory that builds cells; 20 is the pageSize later handed to onRequesterData.
        gridPager = new PullListController<>(getActivity(), this, this, gridView, 20);
        gridPager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyDubbingHeader(), EmptyStateText.getEmptyDubbingContent(), new String[]{EmptyStateText.getDubbingDescription()});

        // What a tap does depends on mode: 0 opens the work in ExamTaskActivity as the current
        // user, 1 asks for delete confirmation and 2 opens the share sheet. Any other value does
        // nothing, and the handler returns false in every case.
        gridPager.setAdapter(new ItemClickListener<SOpus>() {
            @Override
            public boolean onClickItem(int dataIndex, final SOpus opus) {
                switch (mode) {
                    case 0:
                        // The result callback is empty, so the grid is not reloaded when that
                        // screen closes.
                        ExamTaskActivity.startOpus(getActivity(), opus, AppGlobals.userSession.profile.toSUser(), false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {

                            }
                        });
                        break;
                    case 1:
                        confirmDelete(dataIndex, opus);

                        break;
                    case 2:
                        shareOpus(opus);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Requests only the first page here; later pages are requested through the controller.
        gridPager.loadNextPage();
    }

    /**
     * Before initViews has run, gridPager is null and the new mode is not stored at all.
     * Afterwards, refresh re-binds the cells so bindView shows the buttons for the new mode.
     */
    public void setMode(int newMode) {
        if (gridPager != null) {
            this.mode = newMode;
            gridPager.refresh();
        }
    }


    /********************************************************* request data ****************************************************/

    @Override
    public void onRequesterData(int start, int pageSize, final ArrayReceiver<SOpus> receiver) {
        // The controller supplies start and pageSize; the second page of 20, for example, asks for
        // start 20. The query covers all dubbing works of the logged-in user's id.
        Services.shareService.getOpuses(eQueryMeidaType.dubbing, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, start, pageSize, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse r, Exception error) {
                // If handleResult reports success, the page goes to the grid and is inserted into
                // the global dubbingOpuses list at the same start offset. Otherwise the receiver
                // gets a null array and a ServiceResult that wraps the response and the error.
                if (ErrorToaster.handleResult(getActivity(), r, error, SkinFacade.getSkinString(R.string.message_tst_get) + SkinFacade.getSkinString(R.string.title_dubbing_work))) {
                    receiver.receiveArray(r.opuses, null);
                    AppGlobals.runtimeConfig.dubbingOpuses.insertItems(start, r.opuses, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, error));
                }
            }
        });
    }


    /******************************************************* binding data *******************************************************/

    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }

    @Override
    public void bindView(int dataIndex, View view, SOpus opus) {
        // A view whose tag is not a ProductCell is left unbound.
        if (!(view.getTag() instanceof ProductCell)) {
            return;
        }

        ProductCell cell = (ProductCell) view.getTag();

        AppGlobals.contentObserver.showBookCoverFlag(opus.snapshotUrl, cell.imageView, false);
        cell.bottomTitle.setText(opus.title);
        cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(opus.date));
        // The reviewed flag text appears only on works that have a review.
        cell.contentFlag.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);
        SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);
        // Works marked as redo have their dubbing badges cleared; all other works get badges
        // computed from the opus.
        if (!opus.isRedo()) {
            ReviewBadges.applyDubbingOpusBadges(cell.redDotText, opus, false);
        } else {
            ReviewBadges.clearDubbingBadges(cell.redDotText);
        }
        // Mode 1 shows only the delete button. Mode 2 reuses collectBtn as a share button with the
        // share icon. Mode 0 hides both buttons, and any other value hides only the delete button.
        switch (mode) {
            case 0:
                cell.deleteBtn.setVisibility(View.GONE);
                cell.collectBtn.setVisibility(View.GONE);
                break;
            case 1:
                cell.deleteBtn.setVisibility(View.VISIBLE);
                cell.collectBtn.setVisibility(View.GONE);
                break;
            case 2:
                cell.deleteBtn.setVisibility(View.GONE);
                SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_share_btn);
                cell.collectBtn.setVisibility(View.VISIBLE);
                break;
            default:
                cell.deleteBtn.setVisibility(View.GONE);
                break;
        }
    }


    /******************************************************* delete and share *******************************************************/

    private void confirmDelete(final int dataIndex, final SOpus opus) {
        // A student deleting a work that belongs to homework sees a different confirmation text
        // from everyone else; both texts take the work title through %s. The cancel button does
        // nothing, and the confirm button calls removeShare on the server.
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        final boolean isTeacher = AppGlobals.userSession.isTeacher();
        String messageText = "";
        if (!isTeacher && opus.isHomework()) {
            messageText = SkinFacade.getSkinString(R.string.message_tst_delete_work_from_homework_enq_s);
        } else {
            messageText = SkinFacade.getSkinString(R.string.message_dig_delete_enq_s);
        }
        dialog.setMessageText(String.format(messageText, opus.title));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // call remote
                Services.shareService.removeShare(opus.id, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse r, Exception error) {
                        if (ErrorToaster.handleResult(getActivity(), r, error, SkinFacade.getSkinString(R.string.message_tst_delete))) {
                            // The work is removed from the global dubbingOpuses list only when it
                            // has a review.
                            if (opus.hasReview()) {
                                AppGlobals.runtimeConfig.dubbingOpuses.getItems().remove(opus);
                            }
                            // The cell is removed by the index captured when the tap happened.
                            gridPager.removeItem(dataIndex);
                            // Once the last work has been deleted, pull-to-refresh is switched
                            // off.
                            if (gridPager.getCount() == 0) {
                                gridPager.setRefreshEnabled(false);
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Shares through the achievement share flow, passing the user's nickname, the subject's
     * achievement setting and whether the user is a teacher.
     */
    private void shareOpus(SOpus opus) {
        ShareHelper.shareAchievement(getActivity(), opus.id, opus.title, opus.snapshotUrl, opus.contentType, AppGlobals.userSession.profile.nickname, SkinFacade.getSkinString(R.string.description_sppy), AppGlobals.subjectConfig.isHasAchievement(), AppGlobals.userSession.isTeacher(), "");
    }

    @Override
    public void release() {
        super.release();
    }
}
