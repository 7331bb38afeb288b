/*
 * Shows one group's book shares in a pull-to-refresh grid under a header with a close button, and
 * hands a tapped share to the book-selection listener. The group id is stored by setGroupId before
 * the first load, or set by showGroupBooks, which hides the grid and restarts the list;
 * onRequesterData makes the grid visible again once a page answer, data or error, is delivered.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookSharesPage extends RightBaseView implements ListCellCallback {

    private iSelectViewListener.iSelectBookListener bookListener;

    private String groupId;
    private PullListController<SShare, GridView> sharesList;

    @Override
    public void bindView(int pos, View view, Object data) {
        bindShareView(pos,view,(SShare)data);
    }

    @Override
    public boolean onClickItem(final int pos, Object data) {
        return onShareClicked(pos,(SShare)data);
    }

    /**
     * Copied onto the header's close button only in initViews, so it must be set before that runs.
     */
    private  View.OnClickListener backClickListener;


    public BookSharesPage(BaseActivity activity, iSelectViewListener.iSelectBookListener bookListener) {
        super(activity);
        this.bookListener=bookListener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        SwitchButtonHeader titleView = new SwitchButtonHeader(activity, SkinFacade.getSkinString(R.string.title_xznr));
        setHeaderLayout(titleView);

        ColorFiltImageView back=titleView.addImageButton(R.drawable.ls_close_chat_btn);
        back.setOnClickListener(backClickListener);

        PullToRefreshGridView contentView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewUtils.applyTypefaceRecursive(getActivity(), contentView);

        // Requests come in pages of 20; the first load starts at once, so a group id set after
        // this point needs showGroupBooks to take effect.
        sharesList = new PullListController<SShare, GridView>(getActivity(), this, contentView, 20);

        sharesList.loadNextPage();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Needs initViews to have run, because sharesList is created there. Hiding the grid first
     * keeps the previous group's shares out of view while the new group loads.
     */
    public void showGroupBooks(String groupId) {
        this.groupId = groupId;
        super.contentView.setVisibility(View.INVISIBLE);
        sharesList.refreshFromStart();
    }

    public boolean onShareClicked(final int pos,SShare item) {
        // The listener's result is ignored, and the false returned here goes back to the list
        // controller through onClickItem.
        bookListener.onSelectMedia(item.title, item.mediaId,item.contentType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });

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

        cell.setShareAssessVisible(item);
        cell.loadImage(item.snapshotUrl);
        cell.topTitle.setText(item.title);

        // The age line uses the skin's format string with the description prefixed by a space; it
        // is hidden otherwise so a reused cell does not keep an earlier share's age.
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

        // With no group there is nothing to query: the receiver gets null data and no error, and
        // the grid is shown again in case showGroupBooks hid it.
        if(groupId==null){
            receiver.receiveArray(null,null);
            super.contentView.setVisibility(View.VISIBLE);
            return;
        }

        // Fetches book shares for this group at the page index and size the controller asks for;
        // the grid stays hidden until the callback arrives.
        Services.shareService.getGroupShares(this.groupId,eQueryMeidaType.book,pageIndex,pageSize,null, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse resp, Exception ex) {
                handleShares(resp,ex);
            }

            public void handleShares(SharesResponse resp, Exception ex) {
                // When handleResult reports success the shares go to the receiver; otherwise null
                // data goes with a ServiceResult made from the response and exception. The grid is
                // shown on both paths.
                if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                    receiver.receiveArray(resp.shares,null);
                } else {
                    receiver.receiveArray(null,new ServiceResult(resp, ex));

                }
                BookSharesPage.super.contentView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

}
