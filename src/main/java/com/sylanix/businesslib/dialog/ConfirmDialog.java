/*
 * Builds a one-button confirmation dialog from positional arguments: args[0] is the title, args[1]
 * an int background resource for the button, and args[2] its click listener. Each argument is read
 * in its own try block, so a missing or wrongly typed one is logged and the default kept, for
 * example the placeholder title, instead of stopping the build.
 */
package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylanix.library.R;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;

public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    @Override
    protected Dialog buildDialog(Context context, Object... args) {
        String title = "未设置";
        int backgroundRes = 0;
        try {
            title = (String) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            backgroundRes = (int) args[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonDialog.TextConfig textConfig = new CommonDialog.TextConfig(title);
        textConfig.textSize = 15;
        textConfig.fontName = "fzruisyjw_zhong";
        // The button has empty text, so its look comes only from backgroundRes2; with the default
        // of 0, no resource is given.
        CommonDialog.ButtonInfo buttonInfo = new CommonDialog.ButtonInfo("");
        buttonInfo.backgroundRes2 = backgroundRes;
        return new CommonDialog.Builder()
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(true)
                .setContent(textConfig)
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setHeightRatio(DensityUtils.dp2px(context, 250.0f))
                .addButton(buttonInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing, null or non-listener args[2] throws here and is only logged;
                        // dismiss still runs, so the button always closes the dialog.
                        try {
                            ((View.OnClickListener)args[2]).onClick(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dismiss();
                    }
                }).build(context);
    }
}
