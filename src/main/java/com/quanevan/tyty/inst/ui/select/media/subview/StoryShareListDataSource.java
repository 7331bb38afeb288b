/*
 * Pages through recommended story shares from the share service and shows each one as a
 * RecordShowCell. onRequesterData passes start and count straight to the service. The reply goes
 * to the ArrayReceiver as either the share list or a null list with an error. Unlike the
 * share-list data source, this one also applies selection state to its cells.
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
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordShowCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StoryShareListDataSource implements DataRequester<SShare>, CellFactory<SShare> {

    private Context context;

    public StoryShareListDataSource(Context context) {
        this.context = context;
    }

    /* ------------------------------- data source ------------------------------*/

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SShare> receiver) {
        // The requested offset and count are passed unchanged; the media type is fixed to story.
        Services.shareService.getRecommendShares(eQueryMeidaType.story, start,
                count, new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onFinish(SharesResponse r, Exception e) {
                        // On failure the receiver gets null and a ServiceResult wrapping the
                        // exception, after handleResult has shown the toast for this string.
                        if (ErrorToaster.handleResult(context, r, e, SkinFacade.getSkinString(R.string.message_tst_hqlsjj))) {

                            receiver.receiveArray(r.shares, null);
                        } else {

                            receiver.receiveArray(null, new ServiceResult(e));
                        }
                    }
                });
    }

      /* ------------------------------- view  ------------------------------*/

    @Override
    public View createView2(ViewGroup parent) {
        // Cells are inflated from the Context given to the constructor.
        return RecordShowCell.create(LayoutInflater.from(context), parent);
    }

    @Override
    public void bindView(int position, View view, SShare data) {
        if (view.getTag() instanceof RecordShowCell) {
            RecordShowCell cell = (RecordShowCell) view.getTag();
            // Views with any other tag are left unbound.
            cell.bindShare(data, false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return RecordShowCell.class;
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        // Selection is applied only when the tag is a RecordShowCell.
        if (view.getTag() instanceof RecordShowCell) {
            RecordShowCell cell = (RecordShowCell) view.getTag();
            cell.setSelected(isSelected);
        }
    }
}
