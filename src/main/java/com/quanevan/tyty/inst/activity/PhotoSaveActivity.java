/*
 * Shows the institution's image from its wechatProgUrl together with its title, and lets the user
 * close the screen or long-press to share the image URL as text. Both values come from the
 * session's institution; the title view keeps its layout text when the title is empty. A listener
 * for message 48 reports a save result. Null data means failure; a Uri is announced to the media
 * scanner so the gallery picks up the file, then a success toast follows.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoSaveActivity extends BaseActivity {

    private ImageView imageView;
    private TextView titleView;
    private String imageUrl;

    public static void start(BaseActivity from) {
        Intent intent = new Intent(from, PhotoSaveActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);
        initCloseButton();
        initImage();
        registerSaveCallback();
    }


    private void initImage() {
        imageView = (ImageView) findView(R.id.min_long_iv);
        imageView.setLongClickable(true);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shares the URL as text. Returning false leaves the long press marked as not
                // consumed.
                if (imageUrl != null) {
                    ShareHelper.shareText(self, imageUrl);
                }
                return false;
            }
        });
        titleView = (TextView) findView(R.id.min_d_tv);
        AppGlobals.contentObserver.showOriginalPlain(AppGlobals.userSession.institution.wechatProgUrl, imageView);
        imageUrl = AppGlobals.userSession.institution.wechatProgUrl;
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wechatProgTitle)) {
            titleView.setText(AppGlobals.userSession.institution.wechatProgTitle);
        }
    }

    private void initCloseButton() {
        ColorFiltImageView closeView = findViewById(R.id.close_funpark);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void registerSaveCallback() {
        // Registered through addCancelable for message 48. The data is cast to Uri, so senders
        // must pass a Uri or null.
        self.addCancelable(48, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageid, Object data) {
                if (data == null)
                    self.showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_failed));
                else {
                    Uri uri = (Uri) data;
                    // 通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    self.sendBroadcast(scannerIntent);
                    self.showLongToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                }
            }
        });
    }
}
