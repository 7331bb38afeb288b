/*
 * Lets the user view and edit three fields of the global user session's profile. wxUsername and
 * wxTip are edited through an InputDialog and sent to the server with updateProfile, and the wxTdc
 * image is uploaded through PictureUploader. initViews fills the labels from the session, showing
 * placeholder skin strings for empty fields, then calls setupListeners to wire the click handlers.
 * A text field is written to the session profile and persisted with profile.save only after the
 * server reports success; a successful image upload instead writes the returned key straight to
 * the profile.
 */
package com.quanevan.tyty.inst.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PictureUploader;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Screen for editing the WeChat id, the tip text and the QR code image kept on the user profile.
 * finish reports through the result code whether any of them was saved.
 */
public class AddWxInfoActivity extends BaseActivity{



    /**
     * Set only after a server save or an image upload succeeds. finish reads it to choose the
     * result code.
     */
    public boolean modified;

    private ColorFiltImageView backBtn;
    private TextView wxUsernameTv;
    private TextView wxUsernameDesc;
    private TextView wxTipTv;
    private TextView wxTipDesc;
    private TextView clickUploadTv;
    private ColorFiltImageView qrcodeImgv;
    private HeaderTextview contactWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_wxinfo);

        // initViews must run after setContentView, since each findViewById in it searches this
        // layout.
        initViews();
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        wxUsernameTv = findViewById(R.id.wx_usernmae_tv);
        wxTipTv = findViewById(R.id.wx_tip_tv);
        clickUploadTv = findViewById(R.id.click_upload_tv);
        qrcodeImgv = findViewById(R.id.qrcode_imgv);

        contactWechat = findViewById(R.id.contact_wechat);
        contactWechat.setText(SkinFacade.getSkinString(R.string.title_wxlx));
        wxUsernameDesc = findViewById(R.id.wx_usernmae_desc);
        wxUsernameDesc.setText(SkinFacade.getSkinString(R.string.description_wxid));
        wxTipDesc = findViewById(R.id.wx_tip_desc);
        wxTipDesc.setText(SkinFacade.getSkinString(R.string.description_jwwwxhysts));

        ViewUtils.applyTypefaceToActivity(this);

        UserSession session = AppGlobals.userSession;
        // With no session the labels keep their layout text, but setupListeners still runs below.
        if (session != null) {
            // An empty or null wxUsername, for example "", shows the placeholder skin string
            // instead of the stored value.
            wxUsernameTv.setText(hasWxUsername() ? session.profile.wxUsername : SkinFacade.getSkinString(R.string.description_wxhsjh));
            wxTipTv.setText(hasWxTip() ? session.profile.wxTip : SkinFacade.getSkinString(R.string.description_qsrtsdfytx));
            if (hasWxTdc()) {
                AppGlobals.contentObserver.showOriginalPlain(session.profile.wxTdc, qrcodeImgv);
                clickUploadTv.setText(SkinFacade.getSkinString(R.string.description_nkydjsfewm));
                // The background colour is cleared only when a stored image is shown; otherwise
                // the layout's background stays.
                qrcodeImgv.setBackgroundColor(Color.TRANSPARENT);
            } else {
                clickUploadTv.setText(SkinFacade.getSkinString(R.string.description_qdjsfkbcxz));
            }
        }
        setupListeners();
        // The three editable labels get the typeface again here, after their text has been set
        // above.
        ViewUtils.applyTypeface(this,wxUsernameTv,wxTipTv,clickUploadTv);
    }

    private void setupListeners() {
        // This session is read once at setup and captured by the text handlers; the upload handler
        // reads AppGlobals.userSession again when its callback fires.
        UserSession session = AppGlobals.userSession;

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wxUsernameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Initial dialog text: the stored value, "" when that field is null, or null when
                // there is no session.
                String let = "";
                if(session != null){
                    let = session.profile.wxUsername == null ? "" : session.profile.wxUsername;
                }else{
                    let = null;
                }

                new InputDialog(getSelf(), let, SkinFacade.getSkinString(R.string.message_dia_input_wechatnum_phonenum), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(final String input) {
                        // The label and modified change only when the callback reports true, so a
                        // failed save leaves the old text on screen.
                        saveWxUsername(input, new SaveResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    //保存微信id
                                    wxUsernameTv.setText(input);
                                    modified = true;
                                }
                            }
                        });
                    }
                }).show();
            }
        });
        wxTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String let = "";
                if(session != null){
                    let = session.profile.wxTip == null ? "" : session.profile.wxTip;
                }else{
                    let = null;
                }
                new InputDialog(getSelf(), let, SkinFacade.getSkinString(R.string.description_qsrtsdfytx), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(final String input) {
                        saveWxTip(input, new SaveResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    //保存提示
                                    wxTipTv.setText(input);
                                    modified = true;
                                }
                            }
                        });
                    }
                }).show();
            }
        });
        qrcodeImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureUploader uploader = new PictureUploader();
                // The upload is tagged with the wx_tdc category and runs against this activity.
                uploader.uploadImage(self, FileUploadOption.eUploadImage.wx_tdc, new PictureUploader.UploadCallback() {
                    @Override
                    public void onUploaded(String picKey, boolean bSuccess) {

                        // On failure nothing changes here and no message is shown by this handler.
                        if (bSuccess) {
                            UserSession session = AppGlobals.userSession;

                            // The key is stored locally and saved without any updateProfile
                            // request to the server.
                            session.profile.wxTdc = picKey.toString();
                            session.profile.save();

                            AppGlobals.contentObserver.showOriginalPlain(picKey.toString(), qrcodeImgv);
                            modified = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the outcome of one updateProfile call; it is invoked once, with true on success or
     * false on failure.
     */
    private interface SaveResultCallback {
        void onResult(boolean result);
    }

    /**
     * These checks read AppGlobals.userSession directly; initViews calls them only inside its null
     * check on the session.
     */
    private boolean hasWxTip() {
        return !TextUtils.isEmpty(AppGlobals.userSession.profile.wxTip);
    }

    private boolean hasWxUsername() {
        return !TextUtils.isEmpty(AppGlobals.userSession.profile.wxUsername);
    }

    private boolean hasWxTdc() {
        return !TextUtils.isEmpty(AppGlobals.userSession.profile.wxTdc);
    }

    private void saveWxUsername(String wxUsername, final SaveResultCallback callback) {
        updateProfile(UserService.eUpdateProfileKey.wxUsername, wxUsername, callback);
    }

    private void saveWxTip(String wxTip, final SaveResultCallback callback) {
        updateProfile(UserService.eUpdateProfileKey.wxTip, wxTip, callback);
    }

    /**
     * Shared by both text saves, key picks which profile field is written locally after success.
     * For example, key wxTip with value "hi" sets profile.wxTip to "hi", saves the profile and
     * reports true. Any other key assigns no field but still saves and reports true.
     */
    private void updateProfile(final UserService.eUpdateProfileKey key, final String value, final SaveResultCallback callback) {
        final UserSession session = AppGlobals.userSession;
        Services.userService.updateProfile(key, value, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception e) {
                // A request counts as failed when an exception is returned or isSucess is false;
                // baseResponse is read only when e is null.
                if (e == null && baseResponse.isSucess()) {
                    if (key == UserService.eUpdateProfileKey.wxUsername) {
                        session.profile.wxUsername = value;
                    } else if (key == UserService.eUpdateProfileKey.wxTip) {
                        session.profile.wxTip = value;
                    }
                    session.profile.save();
                    callback.onResult(true);
                } else {
                    // The caller is told false before the failure toast is shown.
                    callback.onResult(false);
                    ToastUtils.makeToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_edit_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when something changed, before finishing so that the caller gets
        // it. Otherwise the result code is left untouched.
        if (modified) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
