/*
 * Implements the DialogLauncher methods by playing video rather than showing dialogs. Two methods
 * hand a local file or a URL to an external app through an ACTION_VIEW intent with a video MIME
 * type, and show a toast if nothing can handle it. The other two open AliyunVideoPlayerActivity.
 * In showConfirmDialog, the player's onStart callback passes the title as the URL to showNotice.
 */
package com.quanevan.tyty.common.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.ItemActionCallback;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoPlayerHelper implements DialogLauncher {

    @Override
    public void showMessage(Context context, String localPath, String message) {
        // A null path only shows a toast, and no intent is sent.
        if (localPath == null) {
            AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_find_not_video_file), Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            File file = new File(localPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "video/*");
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            try {
                // When no installed app handles the intent, the exception is caught and the
                // not-supported toast is shown.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_this_device_not_support_video_play), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void showNotice(Context context, String url, String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!url.startsWith("http"))
            url = "http://" + url;
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(context, SkinFacade.getSkinString(R.string.message_tst_this_device_not_support_video_play), Toast.LENGTH_LONG);
        }
    }


    @Override
    public void showConfirmDialog(final BaseActivity activity, String title, String selectText, boolean thumbUpable) {
        // When the player starts, the title argument goes to showNotice as its URL and selectText
        // goes as its message.
        AliyunVideoPlayerActivity.startWithOptions(activity, null, title, selectText, null, false, true, thumbUpable,
                new PlayerCallback() {
                    @Override
                    public void onStart() {
                        showNotice(activity, title, selectText);
                    }
                }, null);
    }

    @Override
    public void showInviteDialog(final BaseActivity activity, String url, String title, String remark, String coverUrl, boolean dubShowable, ItemActionCallback actionCallback) {
        // Forwards every argument unchanged to the player activity's URL launcher.
        AliyunVideoPlayerActivity.startWithUrl(activity, url, title, remark, coverUrl, dubShowable, actionCallback, null);
    }

}
