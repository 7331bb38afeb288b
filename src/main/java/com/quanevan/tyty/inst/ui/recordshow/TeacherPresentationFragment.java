/*
 * Shows public shares of the show media type, newest first, in the grid built by ShareBaseFragment
 * under its own header title. Cell creation, binding and selection drawing are all handed to a
 * ShareCellFactory, which initData creates before the base class sets up the list.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eMediaType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.ShareCellFactory;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherPresentationFragment extends ShareBaseFragment {

    private ShareCellFactory cellFactory;

    public TeacherPresentationFragment() {
        super();
        // Set in the constructor so the title is already in place when ShareBaseFragment.initData
        // builds the header from it.
        headerTitle = "老师的讲解";
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cell factory must exist before the base class builds the list
        cellFactory = new ShareCellFactory(getActivity(), true);
        super.initData(savedInstanceState);
    }

    /**
     * cellFactory stays null until initData runs, so this method and the other delegates below
     * rely on the base class creating the controller only after that point.
     */
    @Override
    public View createView2(ViewGroup parent) {
        return cellFactory.createView2(parent);
    }

    @Override
    public void bindShareView(int index, View view, SShare share) {
        cellFactory.bindView(index, view, share);
    }

    @Override
    public void updateSelection(View childView, boolean isSelected) {
        cellFactory.updateSelection(childView, isSelected);
    }

    @Override
    public boolean onShareClicked(int index, SShare item) {
        if (item != null) {

            SUser user = item.user;
        }
        return false;
    }

    /**
     * Pages through public shares of the show media type with the newest story type, for the range
     * the controller gives. On success the shares go to the receiver. A failed response is wrapped
     * alone in a ServiceResult, and a missing response wraps the error instead.
     */
    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver receiver) {
        Services.shareService.getPublicSharesByMedia(start, count, eMediaType.show, ShareService.EStoryType.newest, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_courseware))) {
                    receiver.receiveArray(response.shares, null);
                } else if (response != null) {
                    receiver.receiveArray(null, new ServiceResult(response));
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }
}
