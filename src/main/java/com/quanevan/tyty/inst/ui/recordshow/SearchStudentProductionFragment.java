/*
 * Shows one student's shares of a single media type in a pull-to-refresh grid, lets the user
 * toggle shares into a selection, and submits that selection on request. setQuery stores the
 * student id and media type as arguments. onCreateView reads them, starts an empty selection and
 * creates the PullListController, which pages through onRequesterData and draws through
 * createView2 and bindView. Clicks toggle membership in selectedShares and redraw the grid, so
 * bindShareView marks the picked shares. addSelectedProducts then sends them in one call, or
 * closes the activity itself when none are picked.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.RecordShowCell;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SearchStudentProductionFragment extends RightBaseFragment implements ListCellCallback {

    public GridView gridView;
    protected PullListController<SShare, GridView> listController;

    private List<SShare> selectedShares;
    private eQueryMeidaType mediaType;
    private String mediaTypeArg;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Arguments must have been set through setQuery; without them getArguments() returns null.
        userId = getArguments().getString("kUserId");
        mediaTypeArg = getArguments().getString("MediaType");
        mediaType = eQueryMeidaType.story;
        if (mediaTypeArg != null) {
            mediaType = eQueryMeidaType.valueOf(mediaTypeArg);
        }
        // The selection starts empty each time the view is built, so picks made for an earlier
        // student do not carry over when the fragment is shown again.
        selectedShares = new ArrayList<>();

        PullToRefreshGridView pullToRefreshGroupView = (PullToRefreshGridView) setupContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullToRefreshGroupView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        this.gridView = pullToRefreshGroupView.getRefreshableView();
        listController = new PullListController<SShare, GridView>(getBaseActivity(), this, pullToRefreshGroupView, 20);
        listController.loadNextPage();

        ViewUtils.applyTypefaceRecursive(getActivity(), rootView);


        return rootView;
    }


    /**
     * Overwrites the arguments, and they take effect the next time the view is created. This is
     * why the activity calls it before it replaces the fragment into the frame.
     */
    public void setQuery(String studentId, eQueryMeidaType mediaType) {
        Bundle bundle= new Bundle();
        bundle.putString("kUserId", studentId);
        bundle.putString("MediaType", mediaType.toString());
        setArguments(bundle);
    }

    /**
     * Must run after onCreateView, because selectedShares is created there. With at least one
     * share, recommendStories sends the whole list and the listener hears true or false. With an
     * empty list the listener is never called, and the activity finishes with result code 1002.
     */
    public void addSelectedProducts(final SearchStudentActivity.ResultListener listener) {
        if (selectedShares.size() > 0) {
            Services.shareService.recommendStories(selectedShares,"0", new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception error) {
                    if (ErrorToaster.handleResult(getActivity(), response, error,
                            SkinFacade.getSkinString(R.string.message_tst_add_star_product))) {
                        // The listener hears success before the list is cleared, so the selection
                        // is dropped only after a successful submit and kept for a retry after a
                        // failure.
                        listener.onResult(true);
                        selectedShares.clear();
                    } else {
                        listener.onResult(false);
                    }
                }

            });
        } else {
            // Nothing selected: close the screen without adding anything
            getActivity().setResult(1002);
            getActivity().finish();
        }
    }


    @Override
    public View createView2(ViewGroup parent) {
        return RecordShowCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return RecordShowCell.class;
    }

    @Override
    public void bindView(int index, View view, Object item) {
        bindShareView(index, view, (SShare) item);
    }


    @Override
    public boolean onClickItem(int index, Object item) {
        return toggleSelection(index, (SShare) item);
    }

    @Override
    public void updateSelection(View childView, boolean isSelected) {
        if (childView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) childView.getTag();
            cell.setSelected(isSelected);
        }
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver receiver) {
        // Asks for the student's latest shares of mediaType for the range the controller supplies.
        // There are three outcomes. A handled success passes the shares on. A failed response is
        // wrapped alone in a ServiceResult. A missing response wraps the error instead.
        Services.shareService.getUserShares(userId, eUserShareRankType.latest, mediaType, start, count, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), response, error,
                        SkinFacade.getSkinString(R.string.message_tst_get_product))) {
                    receiver.receiveArray(response.shares, null);
                } else if (response != null) {
                    receiver.receiveArray(null, new ServiceResult(response));
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }

    /**
     * A selected share is bound with the add action and its selected flag on; any other share is
     * bound through bindIndexed with the flag off. In both cases the action button's tag carries
     * the share. Membership is tested with the list's contains, so the check depends on how SShare
     * compares.
     */
    public void bindShareView(int index, View view, SShare share) {
        if (view.getTag() instanceof RecordShowCell) {
            RecordShowCell recordShowCell = (RecordShowCell) view.getTag();
            if (selectedShares.contains(share)) {
                recordShowCell.bindWithAction(share, index, true, PhotoWithActionCell.eActionType.add);
            } else {
                recordShowCell.bindIndexed(share, index, false);
            }
            recordShowCell.actionButton.setTag(share);
        }
    }

    /**
     * Clicking a picked share removes it, and clicking any other share adds it. refreshList
     * redraws the grid so bindShareView shows the new state. Returns false every time.
     */
    public boolean toggleSelection(int index, SShare share) {
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }
        listController.refreshList();
        return false;
    }


}
