package com.quanevan.common.Utils.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quanevan.common.R;
import com.yanzhenjie.permission.e;
import com.yanzhenjie.permission.f;
import com.yanzhenjie.permission.h;

import java.util.List;

public class PermissionRationaleDialog implements f
{
    /**
     * Shows a prompt that cannot be closed by back or outside taps. The returned list is joined
     * one per line into the message.
     */
    @Override
    public void a(Context context, List<String> permissions, final h rationale)
    {
        List<String> deniedList = e.a(context, permissions);
        String deniedString = TextUtils.join("\n", deniedList);
        String message = context.getString(com.quanevan.common.R.string.description_wmxyzxqx, deniedString);

        new AlertDialog.Builder(context, com.quanevan.common.R.style.permission_alert_dialog)
                .setCancelable(false)
                .setTitle(R.string.title_t_shi)
                .setMessage(message)
                .setPositiveButton(R.string.button_j_xu, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Continue calls b and cancel calls c. Each button then dismisses the
                        // dialog itself.
                        rationale.b();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_q_xiao, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        rationale.c();
                        dialog.dismiss();
                    }
                }).show();
    }
}
