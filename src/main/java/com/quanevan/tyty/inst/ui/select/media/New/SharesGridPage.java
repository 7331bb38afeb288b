/*
 * Grid of one group's shares whose header text, query media type and tap handling all come from a
 * MediaQueryHost. The source must be set before initViews, which reads its tag for the header.
 * Loading starts once both the list and a group id exist: initViews loads if the id came first,
 * and setGroupId reloads if the list came first, so either order works.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaQueryHost;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SharesGridPage extends RightBaseView implements ListCellCallback {

    /**
     * Used without a null check in initViews, taps and page requests.
     */
    private MediaQueryHost mediaSource;

    private String groupId;
    /**
     * Null until initViews; setGroupId checks it to choose between reloading now and leaving the
     * load to initViews.
     */
    PullListController<SShare, GridView> sharesList;

    @Override
    public void bindView(int pos, View view, Object data) {
        bindShareView(pos,view,(SShare)data);
    }

    @Override
    public boolean onClickItem(final int pos, Object data) {
        return onShareClicked(pos,(SShare)data);
    }

    public SharesGridPage(BaseActivity activity) {
        super(activity);
    }

    public void setMediaSource(MediaQueryHost mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setHeaderLayout(new TextHeader(mediaSource.getSourceTag()));
        PullToRefreshGridView contentView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Pages of 20 shares; unlike BookSharesPage nothing loads here without a group id.
        sharesList = new PullListController<SShare, GridView>(getActivity(), this, contentView, 20);
        if (groupId != null) {
            sharesList.refreshFromStart();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
        if (sharesList != null) {
            sharesList.refreshFromStart();
        }
    }

    public boolean onShareClicked(final int pos,SShare item) {
        // No finish callback is given, so the source's listener receives null; false goes back
        // through onClickItem.
        mediaSource.selectShare(item,null);

        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // If creating the compact cell throws, the stack trace is printed and null is returned.
        View v = null;
        try {
            v = MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    public void bindShareView(int pos, View convertView, SShare item) {
        if(!(convertView.getTag() instanceof MediaGridCell))
            return;
        MediaGridCell cell = (MediaGridCell) convertView.getTag();

        cell.loadImage(item.snapshotUrl);

        cell.setShareAssessVisible(item);
        cell.topTitle.setText(item.title);

        // The age line uses the skin's format string with a space before the description, and is
        // hidden when absent so a reused cell keeps no earlier share's age.
        if (item.hasAgeDesc()) {
            cell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + item.ageDesc));
            cell.ageRangeText.setVisibility(View.VISIBLE);
        } else {
            cell.ageRangeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSelection(View view,boolean selected){

        if(!(view.getTag() instanceof AdapterCell) )return;
        AdapterCell cell=(AdapterCell)view.getTag();
        cell.setSelected(selected);

    }

    @Override
    public void onRequesterData(final int pageIndex, final int pageSize, final ArrayReceiver receiver) {
        // Without a group id the request ends here and the receiver is not called.
        if(groupId==null) return;

        // The query type comes from the media source, so one page class serves book and lesson
        // shares.
        Services.shareService.getGroupShares(this.groupId,mediaSource.getQueryType(),pageIndex,pageSize,null, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse resp, Exception ex) {
                handleShares(resp,ex);
            }

            public void handleShares(SharesResponse resp, Exception ex) {
                // When handleResult reports success the shares go to the receiver; otherwise null
                // data goes with a ServiceResult made from the response and exception.
                if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                    receiver.receiveArray(resp.shares,null);
                } else {
                    receiver.receiveArray(null,new ServiceResult(resp, ex));

                }
            }
        });
    }
}
