/*
 * Shows a non-cancelable alert that explains why the listed runtime permissions are needed and
 * lets the user resume or abandon the pending request. The permission identifiers are turned into
 * readable text, joined one per line and inserted into a string resource. The two buttons then
 * hand control back to the request executor supplied by the permission library.
 */
package com.quanevan.common.Utils.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quanevan.common.R;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionRationaleDialog implements Rationale<List<String>>
{
    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor rationale)
    {
        List<String> deniedList = Permission.transformText(context, permissions);
        String deniedString = TextUtils.join("\n", deniedList);
        // The joined names, one per line, fill the first format argument of the message resource.
        String message = context.getString(com.quanevan.common.R.string.description_wmxyzxqx, deniedString);

        // setCancelable(false) means a back press or outside touch cannot close the dialog, so the
        // request is settled only through one of the two buttons.
        new AlertDialog.Builder(context, com.quanevan.common.R.style.permission_alert_dialog)
                .setCancelable(false)
                .setTitle(R.string.title_t_shi)
                .setMessage(message)
                .setPositiveButton(R.string.button_j_xu, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Continue calls execute and cancel calls cancel. Each button then dismisses the
                        // dialog itself.
                        rationale.execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_q_xiao, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        rationale.cancel();
                        dialog.dismiss();
                    }
                }).show();
    }
}
