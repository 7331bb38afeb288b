/*
 * Shows the user's friends as a paged grid and shares a media item with a friend who is tapped.
 * The media id comes from the intent. The grid controller asks this activity for pages through
 * onRequesterData, which calls the friend-listing service and passes either the users or an error
 * to the receiver. A tap opens a confirmation dialog, and confirming calls the media transfer
 * service for that friend and shows a success or failure toast, with the screen staying open in
 * both cases.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SimpleGridviewActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectMyFriendActivity extends SimpleGridviewActivity implements DataRequester<SUser> {

    /**
     * Id of the media item being shared, read once from the "mediaId" extra and used for every
     * transfer started from this screen.
     */
    private String mediaId;
    private PullCellListController<SUser, GridView, UserGridCell> pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mediaId = getIntent().getStringExtra("mediaId");
        // This activity is both the context and the data source of the controller, and 20 is the
        // page size passed to it.
        pager = new PullCellListController<>(this, this, UserGridCell.getFactory(), this.getGridView(), 20);
        pager.loadNextPage();

        //点击头像确认需要分享的支持
        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                // user is final so that the dialog listener and the network callback created below
                // can still read it after this method has returned.
                final SUser user = (SUser) item;
                CommonDialog2 dlg = CommonDialog2.createDialog(SelectMyFriendActivity.this);
                dlg.setTitleText(SkinFacade.getSkinString(R.string.title_fxkb));
                // The message is the resource text followed by the friend's display name, a
                // closing quote and a question mark.
                String body = getString(R.string.message_dig_fxgpy) + UserNameHelper.getDisplayName(user) + "\"?";
                dlg.setMessageText(body);
                // The first button is added with no action, and only the second button starts the
                // transfer.
                dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        Services.mediaPlayerCore.transferMedia(mediaId, user.userId, new ResponseCallback<CreateMediaResponse>() {
                            @Override
                            public void onFinish(CreateMediaResponse response, Exception e) {
                                handleShareResult(response, e);
                            }

                            private void handleShareResult(CreateMediaResponse response, Exception e) {
                                // Success needs both a response and no exception. Any other
                                // combination, including a null response with a null exception,
                                // shows the failure toast.
                                if (null != response && null == e) {
                                    ToastUtils.makeToast(SelectMyFriendActivity.this, SkinFacade.getSkinString(R.string.message_tst_share_success), Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.makeToast(SelectMyFriendActivity.this, SkinFacade.getSkinString(R.string.message_tst_share_fail_again), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                dlg.show();

                return false;
            }
        });
    }

    @Override
    public void onRequesterData(int skip, int count, final ArrayReceiver<SUser> receiver) {
        // The skip and count values from the controller go to the service unchanged.
        Services.socialTopicService.listFriends(skip, count, new ResponseCallback<UserListResponse>() {
            @Override
            public void onFinish(UserListResponse response, Exception e) {
                handleResponse(response, e);
            }

            private void handleResponse(UserListResponse response, Exception e) {

                // When handleResult accepts the result, the users go to the receiver with no error
                // and are also marked online in the disk cache.
                if (ErrorToaster.handleResult(SelectMyFriendActivity.this, response, e, SkinFacade.getSkinString(R.string.message_tst_get_friend_data))) {

                    receiver.receiveArray(response.users, null);
                    // 好友缓存
                    AppGlobals.runtimeConfig.diskCache.markAllOnline(response.users);
                } else {
                    // On failure the receiver gets no users and a ServiceResult built from the
                    // exception when there is one, otherwise from the response, so the error
                    // source is kept.
                    if (null != e) {
                        receiver.receiveArray(null, new ServiceResult(e));
                    } else {
                        receiver.receiveArray(null, new ServiceResult(response));
                    }
                }
            }
        });
    }
}
