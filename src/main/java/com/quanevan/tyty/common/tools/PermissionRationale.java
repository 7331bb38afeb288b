/*
 * Shows a non-cancellable rationale dialog that lists the requested permissions by readable name,
 * one per line, and lets the user continue or cancel the pending request. Continue calls execute
 * on the request executor and cancel calls cancel, each then dismissing the dialog. Because
 * setCancelable is false, back presses and outside touches do not close it, so one of the two
 * buttons has to end it.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quanevan.common.R;

import java.util.List;

@Deprecated
public class PermissionRationale implements com.yanzhenjie.permission.Rationale<List<String>> {
    @Override
    public void showRationale(final Context context, List<String> permissions, final com.yanzhenjie.permission.RequestExecutor executor) {
        // transformText maps the permission strings to user-facing names, and the newline-joined
        // list fills the placeholder in the message resource.
        List<String> permissionNames = com.yanzhenjie.permission.runtime.Permission.transformText(context, permissions);
        String message = context.getString(R.string.description_wmxyzxqx, TextUtils.join("\n", permissionNames));
        new AlertDialog.Builder(context, com.quanevan.tyty.common.R.style.permission_alert_dialog)
                .setCancelable(false)
                .setTitle(R.string.title_t_shi)
                .setMessage(message)
                .setPositiveButton(R.string.button_j_xu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_q_xiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
