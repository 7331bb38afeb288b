/*
 * Supplies one user's prizes to a paged list and also creates and binds the PrizeCell row views,
 * with each row's action text opening a share dialog. onRequesterData fetches pages, createView2
 * inflates rows and bindView fills them; all three use the activity held here until
 * releaseActivity clears it.
 */
package com.quanevan.tyty.inst.ui.user.info.rewards;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;
import com.quanevan.tyty.inst.ui.prize.dialog.ShareAwardDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeRecordSource implements DataRequester<SPrize>, CellFactory<SPrize> {
    private BaseActivity activity;
    private SUser user;

    public PrizeRecordSource(BaseActivity activity, SUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<SPrize> receiver) {
        // index and count go straight to getPrizes for this user. Success hands result.prizes to
        // the receiver; failure hands null and a ServiceResult built from the exception alone.
        Services.socialPostService.getPrizes(user.userId, index, count, new ResponseCallback<PrizeListResponse>() {
            @Override
            public void onFinish(PrizeListResponse o, Exception e) {
                handleResponse(o, e);
            }

            public void handleResponse(PrizeListResponse result, Exception e) {
                if (ErrorToaster.handleResult(activity, result, e, SkinFacade.getSkinString(R.string.message_tst_get_cover_award))) {
                    receiver.receiveArray(result.prizes, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return new PrizeCell().inflate(activity.getLayoutInflater(), parent);
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {

    }

    @Override
    public void bindView(int position, View view, final SPrize prize) {
        // The view's tag must hold a PrizeCell or the cast fails. A new listener is set on each
        // bind so the action text shares the prize now bound to the row.
        PrizeCell prizeCell = (PrizeCell) view.getTag();
        prizeCell.bind(position, prize, false);
        prizeCell.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAwardDialog.PrizeInfo prizeInfo = new ShareAwardDialog.PrizeInfo(prize.snapshotUrl, prize.title);
                // With no user, the nickname falls back to "-" and the avatar URL to a single
                // space.
                prizeInfo.setNickname(user != null ? user.nickname : "-");
                prizeInfo.setAvatarUrl(user != null ? user.photourl : " ");
                new ShareAwardDialog(activity, prizeInfo).show();
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    /**
     * Later requests, row creation and share clicks read this activity, so call this only once the
     * source is no longer in use.
     */
    public void releaseActivity() {
        activity = null;
    }
}
