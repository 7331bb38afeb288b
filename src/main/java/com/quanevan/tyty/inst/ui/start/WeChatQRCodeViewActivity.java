/*
 * Shows a WeChat QR code image with the app name and, in standalone mode, the WeChat number, all
 * passed in as extras by openQrCodeView. Long-pressing the image shares the QR code URL as text. A
 * listener registered for message 48 reports whether an image save succeeded.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WeChatQRCodeViewActivity extends BaseActivity {

    private String qrCodeUrl = "";
    private String appName, wxNumber;

    private ImageView qrImageView;
    private TextView appNameView, wechatNameView;

    /**
     * Puts the three values into the extras that onCreate reads back; a null argument arrives as a
     * null field.
     */
    public static void openQrCodeView(BaseActivity activity, String url, String appName, String wxNumber) {
        Intent intent = new Intent(activity, WeChatQRCodeViewActivity.class);
        intent.putExtra("qrCodeUrl", url);
        intent.putExtra("appName", appName);
        intent.putExtra("wxNumber", wxNumber);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_qr_code_view_activity);

        Intent intent = getIntent();
        // Overwrites the empty default; getStringExtra returns null when the extra is missing.
        qrCodeUrl = intent.getStringExtra("qrCodeUrl");
        appName = intent.getStringExtra("appName");
        wxNumber = intent.getStringExtra("wxNumber");

        qrImageView = (ImageView) findView(R.id.qrcode_view_qr_img);

        appNameView = (TextView) findView(R.id.qrcode_view_app_name_txt);
        wechatNameView = (TextView) findView(R.id.qrcode_view_wechat_name_txt);

        findView(R.id.qrcode_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareHelper.shareText(self, qrCodeUrl);
                // Returning false leaves the long click unconsumed, so other handling of the
                // gesture can still run.
                return false;
            }
        });
        showQrCodeInfo();
        registerSaveImageListener();
    }


    private void registerSaveImageListener() {
        // A null data means the save failed. Otherwise data is the saved file's Uri, which is
        // broadcast to the media scanner before the success toast so the file gets indexed.
        self.addCancelable(48, new MessageListener() {
            @Override
            public void onNotifyMessage(int cmd, Object data) {

                if (data == null) {
                    self.showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_failed));
                } else {
                    Uri uri = (Uri) data;
                    self.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    self.showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                }

            }
        });
    }

    private void showQrCodeInfo() {
        // The WeChat number is shown only in standalone mode; otherwise its view is hidden and
        // only the app name appears.
        if (AppGlobals.isStandaloneModeCode7()) {
            appNameView.setText(appName);
            wechatNameView.setText(wxNumber);
        } else {
            appNameView.setText(appName);
            wechatNameView.setVisibility(View.GONE);
        }
        // Loads the QR image from qrCodeUrl with banner_default as the fallback drawable.
        AppGlobals.contentObserver.showBigRes(qrCodeUrl, qrImageView, R.drawable.banner_default);
    }
}
