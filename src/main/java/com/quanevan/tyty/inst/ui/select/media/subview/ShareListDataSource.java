/*
 * Pages through the signed-in user's own shares, newest first, and builds a ShareRecordCell for
 * each row. onRequesterData calls fetchShares, which calls the share service. The reply is then
 * passed to the ArrayReceiver as either the list or an error. The story-mode flag on the user
 * session decides whether story or show shares are asked for.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareRecordCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareListDataSource implements DataRequester<SShare>, CellFactory<SShare> {

    private Context context;

    public ShareListDataSource(Context context) {
        this.context = context;
    }

    /* ------------------------------- data source ------------------------------*/

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SShare> receiver) {
        fetchShares(start, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse r, Exception e) {
                // When handleResult accepts the reply, the shares are delivered. Otherwise the
                // receiver gets a null list and a ServiceResult built from the exception, and the
                // string given here is the toast text for that case.
                if (ErrorToaster.handleResult(context, r, e, SkinFacade.getSkinString(R.string.message_tst_get_record))) {
                    receiver.receiveArray(r.shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    private void fetchShares(int start, int pagesize, ResponseCallback<SharesResponse> rc) {
        // Both branches differ only in media type: story in story mode, show otherwise. The
        // offset, page size and user id are passed through unchanged.
        if (AppGlobals.userSession.isStoryMode()) {

            Services.shareService.getUserShares(AppGlobals.userSession.profile.userId, eUserShareRankType.latest
                    , eQueryMeidaType.story
                    , start
                    , pagesize, rc);

        } else {

            Services.shareService.getUserShares(AppGlobals.userSession.profile.userId, eUserShareRankType.latest
                    , eQueryMeidaType.show
                    , start
                    , pagesize, rc);
        }
    }

    /* ------------------------------- view  ------------------------------*/

    @Override
    public View createView2(ViewGroup parent) {
        // The record cell is created with its flag set to true, using the Context from the
        // constructor.
        return ShareRecordCell.createView(LayoutInflater.from(context), parent, true);
    }

    @Override
    public Class<?> getCellClass() {
        return ShareRecordCell.class;
    }

    @Override
    public void bindView(int position, View view, SShare data) {
        if (view.getTag() instanceof ShareRecordCell) {
            ShareRecordCell cell = (ShareRecordCell) view.getTag();
            // Only ShareRecordCell tags are bound, each with the flag false.
            cell.bindShare(data, false);
        }
    }

    /**
     * Rows have no selected state, so this does nothing.
     */
    @Override
    public void updateSelection(View view, boolean isSelected) {
    }
}
