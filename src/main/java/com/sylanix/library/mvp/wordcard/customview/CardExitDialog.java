/*
 * buildDialog reads its optional arguments by position and type, and falls back to a default when
 * one is missing or of another type. Both buttons dismiss the dialog first; only the leaving
 * button then runs the listener from args[0].
 */
package com.sylanix.library.mvp.wordcard.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.utils.display.DensityUtils;
import com.sylanix.library.R;

/**
 * Asks before leaving an unfinished step. args: [0] listener run on leaving, [1] message,
 * [2] optional text of the button that stays (default "继续").
 */
public class CardExitDialog extends BaseDialog<CardExitDialog> {

    @Override
    protected Dialog buildDialog(Context context, final Object... args) {
        // A missing or non-String message shows empty text.
        String message = args.length > 1 && args[1] instanceof String ? (String) args[1] : "";
        String stayText = args.length > 2 && args[2] instanceof String ? (String) args[2] : "继续";
        CommonDialog.TextConfig textConfig = new CommonDialog.TextConfig(message);
        textConfig.textSize = 15;
        textConfig.fontName = "fzruisyjw_zhong";
        return new CommonDialog.Builder()
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(true)
                .setContent(textConfig)
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setHeightRatio(DensityUtils.dp2px(context, 250.0f))
                .addButton(new CommonDialog.ButtonInfo("退出"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, so it is gone even
                        // when the listener leaves the screen.
                        dismiss();
                        // Without a listener in args[0], leaving only closes the dialog.
                        if (args.length > 0 && args[0] instanceof View.OnClickListener) {
                            ((View.OnClickListener) args[0]).onClick(v);
                        }
                    }
                })
                .addButton(new CommonDialog.ButtonInfo(stayText), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .build(context);
    }
}
