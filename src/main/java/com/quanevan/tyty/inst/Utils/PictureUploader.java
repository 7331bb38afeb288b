/*
 * Lets the user pick a picture, uploads it through the local storage service and reports the
 * uploaded name to a callback. uploadImage uses a square picker and shows a spinner dialog plus a
 * delayed progress indicator. It then sets the uploaded file as the current user's photo of the
 * given kind and deletes the picked local file. uploadImageWithoutOption uses the general picker
 * and only uploads. A null path from a picker means the pick was cancelled, and only a toast is
 * shown.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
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
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.io.File;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PictureUploader {
    public interface UploadCallback {
        void onUploaded(String fileId, boolean success);
    }

    /**
     * callback may be null. It fires only on a successful upload, before the photo is assigned to
     * the profile, so it cannot tell whether that second step succeeded.
     */
    public void uploadImage(final BaseActivity activity, final FileUploadOption.eUploadImage uploadImage,final UploadCallback callback) {
        ImageUtils.showSquarePicker(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String local) {
                if (local != null) {
                    // The spinner is dismissed in the uploadUserImage response, or when the file upload fails.
                    getLoadingDialog(activity).show();
                    final ProgressLoadingController loadingController = new ProgressLoadingController(activity);
                    loadingController.showDelayed();
                    Services.localStorageService.uploadPhoto(local, loadingController.getDownloader(), new DownloadCallback2<String>() {
                        @Override
                        public void onFinish(boolean b, String localName) {
                            if (b) {
                                if (callback != null) {
                                    // The callback always gets true here, because this is reached
                                    // only on the success branch.
                                    callback.onUploaded(localName.toString(), b);
                                }
                                // The profile update is a second asynchronous request; its
                                // response dismisses the spinner and shows a success toast only
                                // when ErrorToaster.handleResult accepts it.
                                Services.userService.setUserPhoto(AppGlobals.userSession.profile.userId, localName.toString(), uploadImage, new ResponseCallback() {
                                    @Override
                                    public void onFinish(Object fileName, Exception e) {
                                        BaseResponse result = (BaseResponse) fileName;
                                        onUploadResponse(result, e);
                                    }

                                    public void onUploadResponse(BaseResponse fileName, Exception e) {
                                        getLoadingDialog(activity).dismiss();
                                        if (ErrorToaster.handleResult(activity, fileName, e, SkinFacade.getSkinString(R.string.message_tst_upload_picture))) {
                                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                // On upload failure both indicators are closed here, because no
                                // profile request follows to dismiss them.
                                loadingController.hide();
                                getLoadingDialog(activity).dismiss();
                                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                            }

                            // Runs on both branches once the upload finishes, without waiting for
                            // the profile update response.
                            FileUtils.deleteRecursive(new File(local), true);
                        }

                    });
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike uploadImage, this shows no spinner dialog, leaves the profile unchanged and does not
     * delete the picked file.
     */
    public void uploadImageWithoutOption(final BaseActivity activity , final UploadCallback callback){
        ImageUtils.showPicker(activity, new FinishListener<String>() {
            @Override
            public void onFinish(String local) {
                if (local != null) {
                    final ProgressLoadingController loadingController = new ProgressLoadingController(activity);
                    loadingController.showDelayed();
                    Services.localStorageService.uploadPhoto(local, loadingController.getDownloader(), new DownloadCallback2<String>() {
                        @Override
                        public void onFinish(boolean b, String localName) {
                            // The progress indicator is hidden before branching, so it closes on
                            // success and on failure.
                            loadingController.hide();
                            if (b) {
                                if (callback != null) {
                                    callback.onUploaded(localName, b);
                                }
                            } else {
                                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created lazily by getLoadingDialog with the activity of the first call and kept for later
     * calls on this instance, even from another activity.
     */
    SpinnerLoadingDialog loadingDialog;

    private SpinnerLoadingDialog getLoadingDialog(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(activity);
        }
        return loadingDialog;
    }
}
