/*
 * Sets up the student profile screen. It builds the avatar plus a button list on the left, and a
 * ProfileTabsView page linked to the first button. A photo change runs from the square picker to
 * the local storage upload service. On success the new URL goes to the local profile and avatar
 * first, then to the server through setUserPhoto. finish returns RESULT_OK when the tabs report
 * edits or a photo was uploaded, so the caller can tell whether anything changed.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SelectSubjectActivity;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Profile screen for the signed-in student. The left column shows the avatar and a button list.
 */
public class StuProfileActivity extends SubviewSplitActivity {

    private RoundImageView avatarView;
    /**
     * Set by savePhotoUrl and read in finish; a WeChat image upload does not set it.
     */
    private boolean photoChanged;
    private ProfileTabsView profileTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is in place while the base class runs its
        // own creation.
        setInflateEnabledLegacy(false);
        super.onCreate(savedInstanceState);
        applyStyle();
        // left
        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView scrollButtonsView = (ScrollButtonsView) findView(R.id.scrollview);
        scrollButtonsView.layoutBelowHead();
        {
            // The layout resource must be set before inflate, which replaces the stub with the
            // snapshot layout holding the avatar and the change icon.
            ViewStub snapShotStub = (ViewStub) findView(R.id.snapShot_auto);
            snapShotStub.setLayoutResource(R.layout.view_left_snapshot);
            View snapShotLayout = snapShotStub.inflate();
            avatarView = (RoundImageView) snapShotLayout.findViewById(R.id.snapShot);
            ImageView changeSnapShot = (ImageView) snapShotLayout.findViewById(R.id.change_snapShot);
            changeSnapShot.setVisibility(View.VISIBLE);
            // Loads the saved photo URL, with R.drawable.ls_head as the default image.
            AppGlobals.contentObserver.displayImage(AppGlobals.userSession.profile.photourl, avatarView, R.drawable.ls_head);
            // The avatar and the change icon both open the same picker flow.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePhoto();
                }
            });
            changeSnapShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePhoto();
                }
            });
        }
        profileTabs = new ProfileTabsView(self);
        TabViewHolder holder = (TabViewHolder) scrollButtonsView.addPlainButton(this);
        // setButtonLabel ties this button to the profileTabs page. The other buttons use setButton
        // with a null page and a click listener instead.
        setButtonLabel(holder, SkinFacade.getSkinString(R.string.button_wdxx), profileTabs);
        SkinFacade.setTextViewText(holder.colorButton, R.string.button_wdxx);

        holder = (TabViewHolder) scrollButtonsView.addPlainButton(this);
        setButton(holder, SkinFacade.getSkinString(R.string.button_fxapp), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        SkinFacade.setTextViewText(holder.colorButton, R.string.button_fxapp);

        // The subject-switch button is added only when the profile lists more than one course; a
        // null list or a single course skips it.
        if (AppGlobals.userSession.profile.courses != null && AppGlobals.userSession.profile.courses.size() > 1) {
            holder = (TabViewHolder) scrollButtonsView.addPlainButton(this);
            setButton(holder, SkinFacade.getSkinString(R.string.button_qhxk), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectSubjectActivity.SubjectListParam param = new SelectSubjectActivity.SubjectListParam(AppGlobals.userSession.profile.courses, AppGlobals.userSession.profile.username);
                    SelectSubjectActivity.start(getSelf(), null, param, false, true);
                }
            });
            SkinFacade.setTextViewText(holder.colorButton, R.string.button_qhxk);
        }
        setButtonsMode(0);
    }

    public void shareApp() {
        ShareHelper.shareApp(getSelf());
    }

    public void changePhoto() {
        uploadPhoto(FileUploadOption.eUploadImage.photo);
    }

    /**
     * The picker returns a local file path, or null when nothing was chosen. type decides which
     * profile field onUploadResult updates once the upload succeeds.
     */
    public void uploadPhoto(final FileUploadOption.eUploadImage type) {
        ImageUtils.showSquarePicker(self, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                uploadImage((String) result);
            }

            public void uploadImage(final String result) {
                if (result != null) {
                    final ProgressLoadingController loading = new ProgressLoadingController(self);
                    // Shown after a delay, so quick uploads may finish without the dialog
                    // appearing.
                    loading.showDelayed();
                    Services.localStorageService.uploadPhoto(result, loading.getDownloader(), new DownloadCallback2() {
                        @Override
                        public void onFinish(boolean success, Object _result) {
                            String path = (String) _result;
                            onUploaded(success, path);
                        }

                        public void onUploaded(boolean success, final String path) {
                            loading.hide();
                            if (success) {
                                // The local profile and avatar are updated before setUserPhoto is
                                // sent. They keep the new URL even if the server call then reports
                                // an error.
                                onUploadResult(type, path.toString());
                                Services.userService.setUserPhoto(AppGlobals.userSession.profile.userId, path.toString(), type, new ResponseCallback() {
                                    @Override
                                    public void onFinish(Object _result, Exception ex) {
                                        BaseResponse response = (BaseResponse) _result;
                                        onPhotoSaved(response, ex);
                                    }

                                    public void onPhotoSaved(BaseResponse resp, Exception ex) {
                                        dismissLoading();
                                        // The success toast appears only when
                                        // ErrorToaster.handleResult returns true.
                                        if (ErrorToaster.handleResult(StuProfileActivity.this, resp, ex, SkinFacade.getSkinString(R.string.message_tst_upload_picture))) {
                                            ToastUtils.makeToast((Context) StuProfileActivity.this, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.makeToast((Context) StuProfileActivity.this.getSelf(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                            }
                            // The picked local file is deleted after the upload attempt, whether
                            // it succeeded or failed.
                            FileUtils.deleteRecursive(new File(result), true);
                        }
                    });
                } else {
                    // A null path from the picker shows a toast and uploads nothing.
                    ToastUtils.makeToast((Context) StuProfileActivity.this.getSelf(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only photo and wx_tdc change local state; any other image type is ignored.
     */
    public void onUploadResult(FileUploadOption.eUploadImage imageType, String pathURI) {
        switch (imageType) {
            case photo:
                savePhotoUrl(pathURI);
                break;
            case wx_tdc:
                saveWxTdc(pathURI);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the photo as changed so finish reports RESULT_OK. It then saves the profile and
     * refreshes the avatar from the new URL.
     */
    public void savePhotoUrl(String photoUrl) {
        photoChanged = true;
        AppGlobals.userSession.profile.photourl = photoUrl;
        AppGlobals.userSession.profile.save();
        AppGlobals.contentObserver.showOriginalPlain(AppGlobals.userSession.profile.photourl, avatarView);
    }

    /**
     * Persists the WeChat image URL and confirms with a toast; it does not affect the result
     * returned by finish.
     */
    public void saveWxTdc(String wxPicUrl) {
        AppGlobals.userSession.profile.wxTdc = wxPicUrl;
        AppGlobals.userSession.profile.save();
        ToastUtils.makeToast((Context) getSelf(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_wechat_scan_upload_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Without changes no result is set here, so the activity's result stays at whatever it
        // already was, which on Android defaults to RESULT_CANCELED.
        if (profileTabs.hasChanges() || photoChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
