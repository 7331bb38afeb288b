/*
 * Shows a dialog that sends a friend request to one user, with an optional message. onCreate
 * inflates the layout, fills in the target's username and nickname, and wires the two buttons.
 * Confirm passes the typed text to sendRequest, which calls the social service. In the callback
 * the dialog closes and one toast is shown, chosen by the outcome. The user given to the
 * constructor is the only state that links the display step to the request step.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AddFriendDialog extends ActivityDialog {

    private TextView usernameView;
    private TextView nicknameView;
    private EditText messageEdit;
    private Button confirmBtn;
    private Button cancelBtn;
    private SUser user;

    /**
     * Builds the dialog and shows it at once; showing it triggers onCreate, where the views are
     * bound.
     */
    public static void showDialog(BaseActivity activity,SUser user) {
        new AddFriendDialog(activity, user).show();
    }

    public AddFriendDialog(BaseActivity activity, SUser user) {
        super(activity, R.style.common_dialog_style);
        this.user = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friend_request);
        usernameView = (TextView) findView(R.id.add_friend_username);
        nicknameView = (TextView) findView(R.id.add_friend_nickname);
        confirmBtn = (Button) findView(R.id.confirm);
        cancelBtn = (Button) findView(R.id.cancel);

        // With a null user both labels keep their layout defaults. The confirm path still reads
        // the user's userId in sendRequest, so a user is needed before confirming.
        if(user!=null){
            usernameView.setText(user.username);
            nicknameView.setText(user.nickname);
        }
        // Called after setContentView so that the window sizing applies to the inflated layout.
        ViewUtils.setDialogMatchParent(this);
        messageEdit = (EditText) findView(R.id.add_friend_message_et);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is sent exactly as typed, with no trimming or empty check, so an
                // empty string goes to the service as is.
                String message = messageEdit.getText().toString();
                sendRequest(user,message);
            }
        });

    }

    private void sendRequest(SUser friendUser, String message) {

        // 发起好友请求。
        Services.socialTopicService.requestFriend(friendUser.userId, message, new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception exception) {
                handleResponse((BaseResponse) result, exception);
            }

            public void handleResponse(BaseResponse response, Exception exception) {
                // Dismisses before looking at the result, so the dialog closes on every outcome,
                // including failures.
                dismiss();
                // Success needs all three conditions: a non-null response, isSucess, and no
                // exception. A successful response that arrives together with an exception falls
                // to the next branch and shows the server's message.
                if (response != null && response.isSucess() && exception == null) {
                    // 发送成功，弹出提示框。
                    String msg = String.format(SkinFacade.getSkinString(R.string.message_tst_send_friend_ask_success), UserNameHelper.getDisplayName(friendUser));
                    ToastUtils.makeToast((Context) getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
                } else if (response != null) {
                    String msg =  response.message;
                    ToastUtils.makeToast((Context) getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
                } else if (exception != null) {
                    // Reached only when there is no response. The exception is described, with the
                    // skin string as the fallback text. If both the response and the exception are
                    // null, no toast appears.
                    String msg = ErrorToaster.describeError(exception, SkinFacade.getSkinString(R.string.tst_q_qiu));
                    ToastUtils.makeToast((Context) getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }
}
