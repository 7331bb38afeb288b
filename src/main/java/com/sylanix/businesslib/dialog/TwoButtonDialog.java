/*
 * Builds a titled dialog with a left and a right button from positional arguments, where each
 * button's second slot may hold a label or a drawable. Every argument is read inside its own try
 * block, so missing or mistyped values fall back to defaults and are only logged. The cancelable
 * flag, set fluently before the build, decides whether the close control is shown.
 */
package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylanix.library.R;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;

public class TwoButtonDialog extends BaseDialog<TwoButtonDialog> {
    private boolean cancelable = true;

    /**
     * Returns null when the inherited dialog field is unset or holds a dialog of another type.
     */
    public CommonDialog getContentDialog() {
        if (dialog != null && dialog instanceof CommonDialog) {
            return (CommonDialog) dialog;
        }

        return null;
    }

    @Override
    protected Dialog buildDialog(Context context, Object... args) {
        // args: title, right button text or background, right listener, left button text or background, left listener
        String title = "未设置";
        String rightText = "";
        int rightDrawable = 0;
        String leftText = "";
        int leftDrawable = 0;
        try {
            title = (String) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An Integer is taken as a background resource and the label stays empty. Anything
            // else is cast to String: null gives a null label, and other types throw and are
            // logged, keeping "" and 0. Example: args[1] = "OK" gives label OK with background 0,
            // while a drawable id gives an empty label with that background.
            if (args[1] instanceof Integer) {
                rightDrawable = (int) args[1];
            } else {
                rightText = (String) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (args[3] instanceof Integer){
                leftDrawable = (int) args[3];
            } else {
                leftText = (String) args[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonDialog.TextConfig textConfig = new CommonDialog.TextConfig(title);
        textConfig.textSize = 15;
        textConfig.fontName = "fzruisyjw_zhong";
        CommonDialog.ButtonInfo rightBtn = new CommonDialog.ButtonInfo(rightText);
        rightBtn.backgroundRes2 = rightDrawable;
        CommonDialog.ButtonInfo leftBtn = new CommonDialog.ButtonInfo(leftText);
        leftBtn.backgroundRes2 = leftDrawable;
        return new CommonDialog.Builder()
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(cancelable)
                .setContent(textConfig)
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setHeightRatio(DensityUtils.dp2px(context, 250.0f))
                .addButton(leftBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing, null or mistyped listener throws here and is only logged;
                        // dismiss runs in every case, and the right button does the same with
                        // args[2].
                        try {
                            ((View.OnClickListener)args[4]).onClick(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dismiss();
                    }
                })
                .addButton(rightBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((View.OnClickListener)args[2]).onClick(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dismiss();
                    }
                })
                .build(context);
    }

    /**
     * Read only when buildDialog runs, so it must be set before the dialog is built to take
     * effect.
     */
    public TwoButtonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
