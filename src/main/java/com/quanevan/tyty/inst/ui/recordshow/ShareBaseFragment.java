/*
 * Base grid fragment for lists of shares. initData installs a SwitchButtonHeader titled with
 * headerTitle, sets up a pull-to-refresh grid and a PullListController, and starts loading. Here
 * onRequesterData answers nothing, so the data comes from whatever a subclass puts there.
 * Subclasses may also replace cell creation, binding and click handling; the defaults draw
 * ShareRecordCell items with a delete action. A REFRESH message carrying true reloads the list
 * from the start.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareRecordCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareBaseFragment extends RightBaseFragment implements ListCellCallback {

    protected SwitchButtonHeader switchHeader;
    /**
     * initData reads this when it builds the header, so a subclass must assign its own title
     * before then, for example in its constructor.
     */
    protected String headerTitle = SkinFacade.getSkinString(R.string.title_wdzp);

    protected PullListController<SShare, GridView> listController;

    @Override
    public void bindView(int index, View view, Object item) {
        bindShareView(index, view, (SShare) item);
    }

    @Override
    public boolean onClickItem(int index, Object item) {
        return onShareClicked(index, (SShare) item);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);


        switchHeader =  new SwitchButtonHeader(getActivity(), headerTitle);
        setHeaderStyle(switchHeader);
        PullToRefreshGridView pullToRefreshGroupView = (PullToRefreshGridView) setupContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // The controller calls back into this fragment, so a subclass's overrides are the ones
        // used for requests, cell views and binding.
        listController = new PullListController<SShare, GridView>(getBaseActivity(), this, pullToRefreshGroupView, 20);
        listController.loadNextPage();

        // Reload the list from the start when a refresh message carrying true arrives
        getBaseActivity().addCancelable(ActionTypes.REFRESH, new MessageListener() {
            @Override
            public void onNotifyMessage(int eventType, Object object) {
                if (listController != null && object.equals(true)) {
                    listController.refreshFromStart();
                }
            }
        });
    }


    @Override
    public View createView2(ViewGroup parent) {
        return ShareRecordCell.createView(getActivity().getLayoutInflater(), parent, false);
    }

    @Override
    public Class<?> getCellClass() {
        return ShareRecordCell.class;
    }

    @Override
    public void onRequesterData(int start, int count, ArrayReceiver receiver) {

    }


    public void bindShareView(int index, View view, SShare share) {
        // Assumes the view came from this class's createView2, whose tag is a ShareRecordCell; any
        // other tag type fails the cast.
        ShareRecordCell recordShowCell = (ShareRecordCell) view.getTag();
        recordShowCell.showAction(PhotoWithActionCell.eActionType.delete);
        recordShowCell.bindIndexedShare(share, index, false);
    }

    @Override
    public void updateSelection(View childView, boolean isSelected) {
        if (childView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) childView.getTag();
            cell.setSelected(isSelected);
        }
    }

    /**
     * Returns false for every click unless a subclass overrides it.
     */
    public boolean onShareClicked(int index, SShare item) {
        return false;
    }



}
