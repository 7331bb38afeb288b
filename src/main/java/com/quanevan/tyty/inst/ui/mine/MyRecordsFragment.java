/*
 * Shows the signed-in user's story recordings in a pull-to-refresh grid, and lets the user open,
 * share or delete one depending on a three-way display mode. The fragment is both data source and
 * cell binder for its grid controller: the controller calls loadOpuses to fetch items and
 * createView and bindItem to fill each RecordCell, and every loaded page is also written to the
 * opus cache. The showType field is shared by the click handler and bindItem, so every mode change
 * calls notifyDataChanged to redraw the share and delete buttons. An OPUS_CHANGED event and
 * certain results from the record screen make the list refresh or reload, and release drops the
 * controller so later callbacks skip it.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultHandler;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ActionTracker;
import com.quanevan.common.event.EventListener;
import com.quanevan.common.event.EventSubscription;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.SimpleResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobal;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.LoadError;
import com.quanevan.tyty.common.model.PageDataSource;
import com.quanevan.tyty.common.model.PageLoadCallback;
import com.quanevan.tyty.common.model.event.EventKeys;
import com.quanevan.tyty.common.model.status.OpusStatusHelper;
import com.quanevan.tyty.common.tools.TrackActions;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareTexts;
import com.quanevan.tyty.common.tools.time.DateFormatter;
import com.quanevan.tyty.common.ui.base.adapter.CheckableCell;
import com.quanevan.tyty.common.ui.base.adapter.OnItemClickListener;
import com.quanevan.tyty.common.ui.list.CellBinder;
import com.quanevan.tyty.common.ui.list.PullRefreshGridController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordCell;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyRecordsFragment extends com.quanevan.tyty.inst.ui.common.RightBaseView implements PageDataSource<SOpus>, CellBinder<SOpus> {

    private PullRefreshGridController<SOpus, GridView> recordsList;

    private ActionTracker trackLogger;

    /**
     * Drives both what a click does and which button each cell shows; only the two toggles and
     * resetShowType change it.
     */
    private eShowType showType = eShowType.eNormal;

    public MyRecordsFragment(BaseActivity c) {
        super(c);
    }

    @Override
    public View createView(ViewGroup parent) {
        // bindItem casts the row's tag to RecordCell, so rows must be built here rather than
        // elsewhere.
        return RecordCell.create(getHostActivity().getLayoutInflater(), parent);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The fragment is passed twice, first as the PageDataSource (loadOpuses) and then as the
        // CellBinder (createView, bindItem, setItemChecked).
        recordsList = new PullRefreshGridController<SOpus, GridView>(getHostActivity(), this, this, gridView, 20);

        recordsList.setOnItemClickListener(new OnItemClickListener<SOpus>() {
            @Override
            public boolean onItemClick(int position, SOpus opus) {
                // A null mode falls through to openOpus just like eNormal.
                if (showType != null) {
                    if (showType == eShowType.eShare) {
                        shareOpus(opus);
                    } else if (showType == eShowType.eRemove) {
                        deleteOpus(opus, position);
                    } else {
                        return openOpus(opus);
                    }
                } else {
                    return openOpus(opus);
                }
                // Share and delete return false, and openOpus also always returns false, so every
                // click reports false to the controller.
                return false;
            }
        });
        recordsList.loadFirstPage();

        // Any screen posting OPUS_CHANGED makes this list refresh; the null check covers events
        // arriving after release has cleared the controller.
        refreshListener = AppGlobal.services.eventBus.subscribe(EventKeys.OPUS_CHANGED, new EventListener() {
            @Override
            public void onEvent(int requestCode, Object useData) {
                if (recordsList != null) {
                    recordsList.refresh();
                }
            }
        });


        // The tracker is created only on the first setupViews, so OPEN_MY_RECORDS is logged once;
        // deleteOpus uses trackLogger and so needs setupViews to have run.
        if (trackLogger == null) {
            trackLogger = ActionTracker.getInstance(getHostActivity());
            trackLogger.track(TrackActions.OPEN_MY_RECORDS);
        }


        recordsList.setEmptyTip(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_record_work_yet, R.string.nodata_message_content_no_record_work_yet, new int[]{R.string.nodata_message_content_read_record_stx});
    }


    @Override
    public void loadOpuses(int start, int count, PageLoadCallback<SOpus> callback) {

        // Asks for all story opuses of the current user's id, beginning at offset start and taking
        // count items.
        Services.shareService.getOpuses(eQueryMeidaType.story, AppGlobal.userSession.profile.userId, eQueryOpusParam.all, start, count, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResponse(OpusesResponse result, Exception ex) {
                // When handleResult returns true the result counts as success; otherwise the
                // callback gets a LoadError wrapping both the response and the exception.
                if (ErrorToaster.handleResult(getHostActivity(), result, ex, SkinResourcesUtils.getString(R.string.message_tst_get_record_homework))) {
                    callback.onLoaded(result.opuses, null);
                    // The page is cached at its start offset only after the controller has been
                    // given the items.
                    AppGlobal.services.cache.opusCache.saveOpuses(result.opuses, start);
                } else {
                    callback.onLoaded(null, new LoadError(result, ex));
                }
            }
        });
    }

    @Override
    public void bindItem(int position, View rowView, SOpus opus) {
        RecordCell tag = (RecordCell) rowView.getTag();
        tag.bind(position, opus, false);

        AppGlobal.imageLoader.display(opus.snapshotUrl, tag.snapshotImage, false);
        tag.titleText.setText(opus.title);
        tag.dateText.setText(DateFormatter.formatDate(opus.date));

        // The reviewed label is shown only when the opus has a review, and is removed from layout
        // otherwise.
        tag.reviewedLabel.setVisibility((opus.hasReview()) ? View.VISIBLE : View.GONE);
        SkinResourcesUtils.setImageDrawable(tag.reviewedLabel, R.string.description_ydp);

        // Button visibility follows the mode on every bind, which is why toggling the mode must be
        // followed by notifyDataChanged.
        tag.shareButton.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
        tag.deleteButton.setVisibility(showType == eShowType.eRemove ? View.VISIBLE : View.GONE);

        SkinResourcesUtils.setImageDrawable(tag.shareButton, R.drawable.ls_share_btn);

        // A redo status takes precedence over the normal status display.
        if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
            OpusStatusHelper.showRedo(tag.statusView);
        } else {
            OpusStatusHelper.showStatus(tag.statusView, opus, false);
        }
    }

    @Override
    public void setItemChecked(View rowView, boolean check) {
        // Rows whose tag is not a CheckableCell are ignored rather than cast.
        if (rowView.getTag() instanceof CheckableCell) {
            CheckableCell bindTag = (CheckableCell) rowView.getTag();
            bindTag.setChecked(check);
        }
    }

    /**
     * Kept as a field and set only for the three content types below. Any other type gets null.
     */
    String shareText;

    void shareOpus(SOpus opus) {
        // Reset first: after sharing an Agc opus and then one of another type, the second share
        // gets null instead of the Agc text.
        shareText = null;
        if (eContentType.CustomAnswer == opus.contentType) {
            shareText = SkinResourcesUtils.getString(ShareTexts.CUSTOM_ANSWER);
        } else if (eContentType.Agc == opus.contentType) {
            shareText = SkinResourcesUtils.getString(ShareTexts.AGC);
        } else if (eContentType.EduStory == opus.contentType) {
            shareText = SkinResourcesUtils.getString(ShareTexts.EDU_STORY);
        }

        ShareHelper.shareOpus(getHostActivity(), opus.id, null, opus.title, opus.snapshotUrl, AppGlobal.userSession.profile.nickname, opus.contentType, shareText, true);
    }

    void deleteOpus(SOpus opus, final int position) {
        ConfirmDialog dialog = new ConfirmDialog(getHostActivity());
        String message;

        // Teachers, or anyone deleting a non-homework opus, get the plain delete prompt; a
        // non-teacher deleting homework gets the homework prompt.
        if (AppGlobal.userSession.isTeacher() || !opus.isHomework()) {
            message = SkinResourcesUtils.getString(R.string.message_dia_delete_record_enq_s);
        } else {
            message = SkinResourcesUtils.getString(R.string.message_tst_delete_record_from_homework_enq_s);
        }

        // The chosen template takes the opus title as its format argument.
        message = String.format(message, opus.title);

        dialog.setMessage(message);
        dialog.setCancelButton(SkinResourcesUtils.getString(R.string.button_q_xiao));
        dialog.setConfirmButton(SkinResourcesUtils.getString(R.string.button_q_ding), new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onClick(View btn) {
                // Nothing is deleted until the user confirms; the numeric id is sent as a string.
                String opusId = String.valueOf(opus.id);
                Services.recordService.deleteRecord(opusId, new ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onResponse(SimpleResponse result, Exception ex) {
                        if (ErrorToaster.handleResult(getHostActivity(), result, ex, SkinResourcesUtils.getString(R.string.description_scly), true)) {
                            if (opus.hasReview()) {//批阅了的要同步删除本地缓存
                                AppGlobal.services.cache.opusCache.removeOpus(opus);
                            }

                            // release may have run while the request was pending, so the
                            // controller can be null here.
                            if (recordsList != null) {
                                recordsList.removeItem(position);
                            }
                        }

                    }
                });
            }
        });

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // The delete action is logged as soon as the dialog is shown, whether or not the user
        // confirms.
        trackLogger.track(TrackActions.DELETE_RECORD);
    }

    private enum eShowType {
        eNormal,
        eShare,
        eRemove
    }

    public void toggleShareMode() {
        // Pressing share twice returns to normal; pressing share while in remove mode goes
        // straight to share.
        showType = (showType != eShowType.eShare) ? eShowType.eShare : eShowType.eNormal;
        recordsList.notifyDataChanged();
    }

    public boolean openOpus(SOpus opus) {
        // Custom answers always open the review screen; any other type opens the record screen
        // only in eNormal, so with a null mode nothing opens.
        if (opus.contentType == eContentType.CustomAnswer) {
            CustomeHomeworkReviewActivity.start(getHostActivity(), opus, AppGlobal.userSession.profile.toSUser(), false, false);
        } else if (showType == eShowType.eNormal) {
            SUser recorder = AppGlobal.userSession.profile.toSUser();
            UserRecordActivity.start(getHostActivity(), false, true, opus, recorder, new ActivityResultHandler.OnResultListener() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    // reload the list for these two result codes
                    if (2576 == requestCode || 2578 == requestCode) {
                        recordsList.reload();
                    }
                }
            });
        }
        // Always false, whichever branch ran.
        return false;
    }

    @Override
    public void onVisibilityChange(boolean visible) {
        super.onVisibilityChange(visible);

        if (recordsList != null) {
            // Forwards visibility so the controller knows whether the grid is on screen.
            recordsList.setVisible(visible);
        }
    }

    public void toggleRemoveMode() {
        showType = (showType != eShowType.eRemove) ? eShowType.eRemove : eShowType.eNormal;
        recordsList.notifyDataChanged();
    }

    public void resetShowType() {
        // Before setupViews or after release the mode is left unchanged.
        if (recordsList != null) {
            showType = eShowType.eNormal;
            recordsList.notifyDataChanged();
        }
    }

    /**
     * Holds the OPUS_CHANGED subscription made in setupViews.
     */
    private EventSubscription refreshListener;

    @Override
    public Class<?> getCellClass() {
        return RecordCell.class;
    }

    @Override
    public void release() {
        super.release();
        // Clearing the field makes the null checks in the event listener, delete callback and
        // resetShowType skip work after release.
        if (recordsList != null) {
            recordsList.release();
            recordsList = null;
        }
    }
}
