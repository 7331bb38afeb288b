/*
 * Builds a non-cancelable alert telling the user that permissions were refused, and offers to open
 * the app's permission settings. show2 turns the permission names into readable text and builds a
 * settings request bound to the activity. The positive button starts that request with the shared
 * request code and then notifies the listener. When forceGrant is true no negative button is
 * added, so the settings button is the only way out of the dialog.
 */
package com.quanevan.common.Utils.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quanevan.common.R;
import com.quanevan.common.UI.activity.BaseActivity;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

import java.util.List;

/**
 * <p>Prompts the user to go to Settings and grant permissions.</p>
 *
 */

public class PermissionSettingsDialog
{

    /**
     * Host activity used for string lookup and dialog theming, and as the source that launches the
     * settings screen.
     */
    private final Activity activity;

    public PermissionSettingsDialog(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Same as the Activity constructor; the assignment compiles, so BaseActivity is stored as a
     * plain Activity.
     */
    public PermissionSettingsDialog(BaseActivity activity)
    {
        this.activity = activity;
    }


    public void show2(boolean forceGrant, final List<String> permissions, final com.quanevan.common.Utils.permission.PermissionSettingsDialog.DialogListener listener)
    {
        final List<String> deniedPermissionList = Permission.transformText(activity, permissions);
        final String deniedPermissions = TextUtils.join("\n", deniedPermissionList);
        String message = activity.getString(R.string.message_permission_always_failed, deniedPermissions);
        // The request is created before the dialog so the click handler can reuse it; nothing
        // starts until the positive button is pressed.
        final SettingRequest request = new com.yanzhenjie.permission.runtime.setting.AllRequest(
                new com.yanzhenjie.permission.source.ActivitySource(activity));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.quanevan.common.R.style.permission_alert_dialog)
                .setCancelable(false)
                .setTitle(R.string.title_t_shi)
                .setMessage(message)
                .setPositiveButton(R.string.button_s_zhi, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Starts the settings screen with PermissionConstants.requestCode before
                        // calling onPositive; the listener is optional and null is skipped. The
                        // button's standard AlertDialog handling closes the dialog, so it is not
                        // dismissed here.
                        request.start(PermissionConstants.requestCode);
                        if (listener != null)
                        {
                            listener.onPositive();
                        }
                    }
                });
        // With forceGrant true only the settings button exists, and setCancelable(false) leaves no
        // other way to close the dialog.
        if (!forceGrant)
        {
            builder.setNegativeButton(R.string.button_q_xiao, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (listener != null)
                    {
                        listener.onNegative();
                    }
                }
            });
        }
        builder.create().show();

    }


    public interface DialogListener
    {
        void onPositive();

        void onNegative();
    }
}
