/*
 * Shows a confirmation dialog for adding one user to a group. Only when the user confirms does it
 * call addUserToClass, then reports success or failure through AddResultCallback. Cancelling runs
 * no action, so the callback is not called in that case.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupStudentAdder {

    private BaseActivity activity;
    public GroupStudentAdder(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The message puts the user's display name into a format resource. The method returns as soon
     * as the dialog is shown, and any result comes later from the service callback.
     */
    public void confirmAddStudent(final String groupId, final SUser user, final AddResultCallback callback) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_tjxy));
        String displayName = UserNameHelper.getDisplayName(user);
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dia_add_student_enq_s), displayName));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.socialMemberService.addUserToClass(groupId, user.userId,
                        new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        handleResponse((BaseResponse) data, e);
                    }
                    private void handleResponse(BaseResponse response, Exception e) {
                        // The value returned by ErrorToaster.handleResult is forwarded unchanged
                        // as hasAdded.
                        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_add_student), true)) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Receives true only when the service call succeeded, as judged by ErrorToaster.handleResult.
     */
    public interface AddResultCallback{
        void onResult(boolean hasAdded);
    }
}
