/*
 * Lists pending friend requests in a pull-to-refresh list and lets the user approve or refuse each
 * one from buttons on its cell. The list controller calls back into this class, as a
 * ListCellCallback, for data, cell creation, binding and selection. Each load fetches every
 * request and resets the friend-request badge to their number. Answering a request shows a spinner
 * and calls the service; on success it updates the disk cache and badge, and in every case it
 * reloads the list from the start.
 */
package com.quanevan.tyty.inst.ui.friends;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.FriendRequestResponse;
import com.quanevan.service.social.model.SRequest;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.FriendRequestCell;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class FriendRequestFragment extends LayoutSubview implements ListCellCallback {
    private PullToRefreshListView listView;
    /**
     * Created in initViews; refreshRequests checks for null so it can be called before that.
     */
    private PullListController<SRequest, ListView> requestList;

    /**
     * Replaced by a new dialog on every answered request; the callback dismisses whichever dialog
     * the field holds when the response arrives.
     */
    protected SpinnerLoadingDialog loadingDialog;

    public FriendRequestFragment(BaseActivity activity) {
        super(activity, R.layout.fragment_friends_message_child);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) findView(R.id.fragment_friends_message_child_title);
        SkinFacade.setTextViewText(textView, R.string.description_hyqq);
        listView = (PullToRefreshListView) findView(R.id.fragment_friends_message_child_list);
        ListView friendsList = listView.getRefreshableView();
        friendsList.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        // The divider height is 10 units rescaled by AutoUtils as a percentage of the screen
        // width.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(10));
        // Animates layout changes among the children of the pull view.
        listView.setLayoutTransition(new LayoutTransition());

        // This class is passed as the callback, so the controller uses its onRequesterData,
        // createView2 and bindView.
        requestList = new PullListController<SRequest, ListView>(getActivity(), this, listView, -1);

        requestList.showState(R.drawable.ls_default_news_icon, R.string.nodata_message_header_do_not_receive_friend_request_yet, 0, 0);

        requestList.loadNextPage();
    }

    @Override
    public boolean onClickItem(int position, Object itemObject) {
        return onRequestClicked(position, (SRequest) itemObject);
    }

    /**
     * Row taps are not acted on; approving and refusing happen only through the cell buttons.
     */
    public boolean onRequestClicked(int position, final SRequest request) {
        return false;
    }
    /**
     * The result is "approve" or "refuse", as sent by the two buttons set in bindRequestItem.
     */
    private void processRequest(final SRequest request, final String result) {
        loadingDialog = new SpinnerLoadingDialog(getActivity(), false);
        loadingDialog.show();
        Services.socialTopicService.respondFriendRequest(request.requestId, result, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                handleResult((BaseResponse) data, e);
            }

            public void handleResult(BaseResponse response, Exception e) {
                // The spinner is dismissed before the result is checked, so it closes on failure
                // too.
                loadingDialog.dismiss();

                // The text passed to ErrorToaster depends on whether the request was an approval
                // or a refusal.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString("approve".equals(result)?R.string.description_tytjhy:R.string.description_jjtjhy))) {
                    if ("approve".equals(result)) {
                        // On approval the requester's user record is cached, so it is available
                        // locally as a new friend.
                        AppGlobals.runtimeConfig.diskCache.cacheUser(request.user);
                    }
                    // The badge drops by one only after a successful answer.
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.decrement(1);
                }
                // The list reloads whether or not the call succeeded, so it always reflects the
                // server's current list.
                requestList.refreshFromStart();
            }
        });
    }
    @Override
    public void onRequesterData(int from, int to, final ArrayReceiver receiver) {
        // The from and to bounds are ignored, so every page request fetches the full list of
        // requests.
        Services.socialTopicService.listFriendRequests(new ResponseCallback() {
            @Override
            public void onFinish(Object result,Exception e) {
                handleResponse((FriendRequestResponse) result,e);
            }
            public void handleResponse(FriendRequestResponse response,Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response,e, SkinFacade.getSkinString(R.string.description_hqhyxx))) {
                    // The badge is set to the number of requests returned; for example, 3 requests
                    // give 3, and a null list gives 0.
                    AppGlobals.runtimeConfig.imageLoader.friendRequests.setCount(response.reqList == null ? 0 : response.reqList.size());
                    receiver.receiveArray(response.reqList, null);
                } else {
                    // An exception takes precedence over the response when the error result is
                    // built.
                    if (e != null) {
                        receiver.receiveArray(null, new ServiceResult(e));
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response));
                    }
                }
            }
        });
    }

    @Override
    public void bindView(int position, View view, Object data) {
        bindRequestItem(position, view, (SRequest) data);
    }

    public void bindRequestItem(int position, View view, final SRequest request) {
        // The cell is read from the view's tag, as set on views made by createView2.
        FriendRequestCell requestCell = (FriendRequestCell) view.getTag();
        requestCell.bindRequest(request);
        // Listeners are set again on every bind because views are reused, so each button acts on
        // the request for the current row.
        requestCell.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processRequest(request,"approve");
            }
        });
        requestCell.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processRequest(request,"refuse");
            }
        });
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        // Only views tagged with an AdapterCell receive the selection state; all others are left
        // unchanged.
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(isSelected);
        }
    }


    @Override
    public View createView2(ViewGroup parent) {
        return FriendRequestCell.create(getActivity().getLayoutInflater(), parent);
    }


    public void refreshRequests() {
        if (requestList != null) {
            requestList.refreshFromStart();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return FriendRequestCell.class;
    }

    @Override
    public void release() {
        super.release();
    }
}
