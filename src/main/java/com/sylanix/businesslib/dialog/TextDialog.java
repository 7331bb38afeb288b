/*
 * Shows a message given to the constructor in a closable dialog with no buttons; the args passed
 * to buildDialog are not read.
 */
package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sylanix.library.R;
import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.utils.display.DensityUtils;

public class TextDialog extends BaseDialog{
    private String message;

    public TextDialog(String message) {
        this.message = message;
    }

    @Override
    protected Dialog buildDialog(Context context, Object... args) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        CommonDialog.TextConfig textConfig = new CommonDialog.TextConfig(message);
        // maxLines is set to -1 instead of a positive count, and the height is passed as 0.6 while
        // the width is a pixel size from 380dp.
        textConfig.maxLines = -1;
        return builder
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(true)
                .setHeightRatio(0.6f)
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setContent(textConfig)
                .build(context);
    }
}
