/*
 * Supplies the data and cells for a paged list of public shares of the show media type, newest
 * first, without being a view itself. onRequesterData fetches each window of shares and hands it
 * to the receiver. createView2 and bindView build and fill TeachingItemCell rows, and
 * updateSelection toggles the selected state on a cell.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eMediaType;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.TeachingItemCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShowListSubview implements DataRequester<SShare>, CellFactory<SShare> {

    private Context context;

    public ShowListSubview(Context context) {
        this.context = context;
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<SShare> receiver) {

        // Each call requests count shares starting at start, sorted newest first; on failure the
        // receiver gets no array and a ServiceResult carrying the exception.
        Services.shareService.getPublicSharesByMedia(start, count, eMediaType.show, ShareService.EStoryType.newest, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception e) {
                if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_hqlsjj))) {
                    receiver.receiveArray(response.shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return TeachingItemCell.createView(LayoutInflater.from(context), parent);
    }

    @Override
    public void bindView(int index, View v, SShare share) {
        // Casts the tag without checking, so it requires a view whose tag is a TeachingItemCell,
        // unlike updateSelection, which tests the tag type first.
        TeachingItemCell cell = (TeachingItemCell) v.getTag();

        cell.loadImage(share.snapshotUrl);
        cell.toggleMarginView();
        cell.authorView.setText(UserNameHelper.getDisplayName(share.user));
        cell.titleView.setText(share.title);

        // INVISIBLE hides the index view but keeps its space in the layout.
        cell.indexView.setVisibility(View.INVISIBLE);


    }

    @Override
    public Class<?> getCellClass() {
        return TeachingItemCell.class;
    }

    @Override
    public void updateSelection(View view,boolean isSelected) {
        // Views with any other tag are ignored.
        final Object object =view.getTag();
        if(object instanceof TeachingItemCell ){
            ((TeachingItemCell) object).setSelected(isSelected);
        }
    }
}
