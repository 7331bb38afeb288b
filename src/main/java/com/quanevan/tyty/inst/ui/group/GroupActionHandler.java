/*
 * Wraps the actions one member or admin can take on a single group: renaming it, deleting it after
 * confirmation, leaving it, and replacing its photo. Each action opens a dialog or image picker on
 * the held activity, calls a Services method, and checks the reply with ErrorToaster.handleResult.
 * Only when that check returns true does it update local state, call the caller's callback and
 * send an ActionTypes event with the group through AppGlobals.runtimeConfig.httpClient. Delete,
 * exit and photo upload work on the groupData passed at construction, while rename works on
 * whichever SGroupInfo its caller passes in.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.File;

/**
 * 班级操作类:删除【删除本班】，修改名【修改名称】，退出【退出班级】，更换头像
 */
public class GroupActionHandler {
    public static int TYPE_NONE = 0;
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_CUSTOM = 2;

    private BaseActivity activity;
    private SGroupInfo groupData;
    /**
     * Appended to the delete success text and formatted into the exit dialog title, so it should
     * read as a noun for the group.
     */
    private String groupName; // *：删除*，退出*

    /**
     * Drops the activity reference; dialogs, toasts and reply handling all read this field, so
     * nothing else on this handler should be called afterwards.
     */
    public void release() {
        this.activity = null;
    }


    public static GroupActionHandler create(BaseActivity activity, String groupName, SGroupInfo groupInfo) {
        return new GroupActionHandler(activity, groupName, groupInfo);
    }


    public GroupActionHandler(BaseActivity activity, String groupName, SGroupInfo groupInfo) {
        this.activity = activity;
        this.groupName = groupName;
        this.groupData = groupInfo;
    }

    /**
     * The InputDialog starts with the current title, and maxChars caps what can be typed. The
     * 30-character check below is applied separately, to the trimmed text.
     */
    public void showRenameDialog(final SGroupInfo groupInfo, final int maxChars, final ResultCallback callback, String dialogTitle) {
        new InputDialog(activity, groupInfo.title, dialogTitle, new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(final String text) {
                // Accepts a trimmed length from 1 to 30. For example, "  A " trims to length 1 and
                // passes, but it is sent with its spaces intact; an input of only spaces falls
                // through to the "input new name" toast.
                if (text != null && text.trim().length() > 0 && text.trim().length() <= 30) {
                    String newGroupTitle = text;
                    // The same text is sent as both the new title and the new description.
                    String newGroupDes = text;
                    Services.socialMemberService.updateGroupInfo(groupInfo.id, newGroupTitle, newGroupDes, new ResponseCallback<GetGroupResponse>() {
                        @Override
                        public void onFinish(GetGroupResponse getGroupResponse, Exception e) {
                            if (ErrorToaster.handleResult(activity, getGroupResponse, e, SkinFacade.getSkinString(R.string.message_tst_modify_name))) {
                                // The local title changes only after the server accepts the
                                // rename, so a failed call leaves the old title on screen.
                                groupInfo.title = text;
                                if (callback != null) callback.onResult(true);
                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.GROUP_UPDATED, groupInfo);
                            }
                        }
                    });
                } else if (text.trim().length() > 30) {
                    // The limit of 30 is formatted into the message, so the toast and the check
                    // above stay in step only while both use 30.
                    showToast(String.format(SkinFacade.getSkinString(R.string.message_tst_cannt_more_than_work), 30));
                } else {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_input_new_name));
                }
            }
        }).setMaxLength(maxChars)
                .show();
    }

    /**
     * Reads groupData, so it reflects a rename only when the same SGroupInfo object was passed to
     * showRenameDialog.
     */
    public String getGroupTitle() {
        return groupData.title;
    }

    // ==========================================================================================================================
    // 删除
    public void showDeleteDialog(final String msg, final ResultCallback callback) {
        // The caller supplies the message text. Cancel has no action, and only the confirm button
        // leads to the server call.
        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(msg);
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                deleteGroup(callback);
            }
        });
        dialog.show();
    }

    /**
     * Can also be called directly, which skips the confirmation dialog; the request is keyed only
     * by groupData.id.
     */
    public void deleteGroup(final ResultCallback callback) {
        Services.socialMemberService.invokeGroupAction(groupData.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                if (ErrorToaster.handleResult(activity, baseResponse, e, SkinFacade.getSkinString(R.string.message_tst_delete) + groupName, true)) {
                    if (callback != null) callback.onResult(true);
                    // GROUP_REMOVED is sent only after a successful reply and after the caller's
                    // callback has run.
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.GROUP_REMOVED,groupData);
                }
            }
        });
    }

    // ==========================================================================================================================
    // 退出
    public void exitGroup(final ResultCallback callback, String reason) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        // exitTitle is the label handed to handleResult when the removal call reports back.
        final String exitTitle = String.format(SkinFacade.getSkinString(R.string.title_t_chu_enq_s), groupName);
        dialog.setTitleText(exitTitle);
        dialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_nqrtcm_enq_s), groupName));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_contact_teacher_to_join_again));

        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the signed-in user, taken from AppGlobals.userSession, from this group
                // and sends the caller-supplied reason with the request.
                Services.socialMemberService.removeUser(groupData.id, AppGlobals.userSession.profile.userId, reason, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception e) {
                        if (ErrorToaster.handleResult(activity, baseResponse, e, exitTitle)) {
                            if (callback != null) callback.onResult(true);
                            showToast(SkinFacade.getSkinString(R.string.message_tst_exit_success));
                        } else if (baseResponse != null) {
                            // When the check fails but a response object exists, the server's own
                            // message is also shown as a toast.
                            showToast(baseResponse.message);
                        }

                    }
                });
            }
        });
        dialog.show();
    }

    // ==========================================================================================================================
    // 头像
    public void uploadPhoto(final PhotoUploadCallback callback) {

        // The picker hands back a file path. When the path is null, nothing is shown or uploaded.
        ImageUtils.showSquarePicker(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String path) {
                if (path != null) {

                    final File file = new File(path);
                    // The spinner stays up across both network calls, while the progress
                    // controller, shown after a delay, covers only the file upload.
                    final SpinnerLoadingDialog d = new SpinnerLoadingDialog(activity);
                    d.show();

                    final ProgressLoadingController controller = new ProgressLoadingController(activity);
                    controller.showDelayed();
                    Services.localStorageService.uploadPhoto(path, controller.getDownloader(), new DownloadCallback2<String>() {
                        @Override
                        public void onFinish(boolean success, String url) {
                            // The progress controller is hidden as soon as the upload finishes,
                            // whether it succeeded or not.
                            controller.hide();
                            if (success) {
                                // The uploaded URL is stored on groupData and then sent as the
                                // group photo.
                                groupData.photoUrl = url.toString();
                                Services.socialMemberService.setGroupPhoto(groupData.id, groupData.photoUrl, new ResponseCallback<GetGroupResponse>() {
                                    @Override
                                    public void onFinish(GetGroupResponse getGroupResponse, Exception e) {
                                        d.dismiss();
                                        if (ErrorToaster.handleResult(activity, getGroupResponse, e, SkinFacade.getSkinString(R.string.message_tst_upload_picture))) {
                                            if (callback != null) callback.onUploaded(true,groupData.photoUrl);
                                            // GROUP_UPDATED is sent 1000 ms later rather than at
                                            // once.
                                            AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.GROUP_UPDATED, groupData,1000);
                                        }
                                    }
                                });
                            } else {
                                d.dismiss();
                            }
                            // The picked local file is deleted once the upload finishes, on both
                            // the success and failure paths, without waiting for the setGroupPhoto
                            // reply.
                            FileUtils.deleteRecursive(file, true);
                        }
                    });
                }
            }
        });
    }

    // ==========================================================================================================================
    private void showToast(String msg) {
        // Uses the held activity, so it needs release() not to have been called yet.
        ToastUtils.makeToast(activity, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * In the code shown, it is called only on success and always with true.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Called only after both the upload and setGroupPhoto succeed, with success true and the
     * stored URL.
     */
    public interface PhotoUploadCallback {
        void onUploaded(boolean success,String url);
    }
}
