/*
 * Builds a paged, single-select list of shares on top of SelectShareFragment and decides what
 * happens when one is tapped. initData registers the selection callback and the data requester
 * before calling super.initData, so both are in place when the superclass sets up. The requester
 * reads storyType and mediaType, which subclasses must set first, to pick one of two share
 * queries. Both queries go through deliverShares, which turns the reply into either a share array
 * or an error result. A tapped share goes to shareListener when a host has set one; otherwise it
 * opens UserRecordActivity, and two result codes from that activity refresh the list.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.ResultCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectShareFragment;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class BaseRecordFragment extends SelectShareFragment {

    /**
     * Read from the "hotKey" argument and passed on to UserRecordActivity under the key "starKey".
     */
    private boolean isHotKey;

    protected ShareService.EStoryType storyType;
    protected eQueryMeidaType        mediaType;

    protected ActivityResultDispatcher activityNavigator;

    protected ResultCallback shareListener;

    /**
     * If there are no arguments, isHotKey keeps its previous value, which is false on a new
     * instance; Bundle.getBoolean also returns false when the key is missing.
     */
    public void readArguments() {
        if (getArguments() != null) {
            isHotKey = getArguments().getBoolean("hotKey");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // activityNavigator is set only when the host is a BaseActivity; the launch path in
        // openShare uses it.
        if (getActivity() instanceof BaseActivity) {
            activityNavigator = ((BaseActivity) getActivity()).getResultDispatcher();
        }

        readArguments();

        setListener(shareActionListener);
        setDataRequester(recordRequester);

        // This is set before super.initData so the value is already there while the superclass
        // initialises.
        compactMode = true;
        super.initData(savedInstanceState);
    }

    /**
     * Shares with no user are ignored. A host-supplied shareListener takes priority over the
     * default screen, so a host can change what a tap does without subclassing.
     */
    private void openShare(SShare share, BooleanFinishListener finishListener) {
        if (share != null && share.user != null) {
            if (shareListener != null) {
                shareListener.onResult(true, share);
            } else {
                Intent intent = new Intent(getActivity(), UserRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SShare", share);
                bundle.putBoolean("CanAddFlower", canAddFlower());
                bundle.putBoolean("starKey", isHotKey);
                intent.putExtras(bundle);

                activityNavigator.launch(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only these two result codes reload the list from the start; any other
                        // result leaves the current pages as they are.
                        if (resultCode == 2576 || resultCode == 2577) {
                            // 刷新列表
                            pagingAdapter.refresh();
                        }
                    }
                });
            }
        }

    }

    /**
     * A single-select callback. Both select and deselect open the share and return true, so a tap
     * on an item that is already selected behaves the same as a first tap.
     */
    private ShareSelectCallback shareActionListener = new ShareSelectCallback() {
        @Override
        public eShowSelectType getShowSelectType() {
            return null;
        }

        @Override
        public boolean isMultiSelect() {
            return false;
        }

        @Override
        public boolean selectShare(final SShare share, BooleanFinishListener finishListener) {
            openShare(share, finishListener);
            return true;
        }

        @Override
        public boolean deselectShare(SShare share, BooleanFinishListener finishListener) {
            openShare(share, finishListener);
            return true;
        }
    };

    /**
     * This only takes effect if it is called before initData, because initData passes the current
     * value of recordRequester to setDataRequester at that point.
     */
    public void setRecordRequester(DataRequester<SShare> dataRequester) {
        recordRequester = dataRequester;
    }

    private DataRequester<SShare> recordRequester = new DataRequester<SShare>() {

        @Override
        public void onRequesterData(int offset, int limit, final ArrayReceiver<SShare> dataCallback) {
            // Only the recommend type filters by mediaType. Every other storyType goes to
            // getPublicStoryShares with the storyType and a true flag, and mediaType is not used
            // there.
            if (storyType == ShareService.EStoryType.recommend) {
                Services.shareService.getRecommendShares(mediaType, offset, limit, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        onResponse((SharesResponse) o, e);
                    }

                    public void onResponse(SharesResponse response, Exception ex) {
                        deliverShares(response, ex, dataCallback);
                    }
                });
            } else {
                Services.shareService.getPublicStoryShares(offset, limit, storyType, true, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        onResponse((SharesResponse) o, e);
                    }

                    public void onResponse(SharesResponse response, Exception ex) {
                        deliverShares(response, ex, dataCallback);
                    }
                });
            }
        }
    };

    /**
     * A false result from handleResult means the request failed. In that case the receiver gets a
     * null array plus a ServiceResult built from the response if there is one, otherwise from the
     * exception. On success it gets the shares and a null result, so exactly one of the two
     * arguments is non-null.
     */
    private void deliverShares(SharesResponse response, Exception ex, ArrayReceiver<SShare> dataCallback) {
        if (!ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_get_product))) {
            if (response != null)
                dataCallback.receiveArray(null, new ServiceResult(response));
            else
                dataCallback.receiveArray(null, new ServiceResult(ex));
        } else
            dataCallback.receiveArray(response.shares, null);
    }


    protected void refreshList() {
        pagingAdapter.refresh();
    }

    /**
     * Each time the tab is selected, the list reloads, but only once pagingAdapter exists.
     */
    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        if (selected && pagingAdapter != null)
            pagingAdapter.refresh();
    }

    /**
     * The value is sent to UserRecordActivity as "CanAddFlower" each time a share is opened there.
     */
    public abstract boolean canAddFlower();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
