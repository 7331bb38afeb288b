/*
 * Fixed network-error dialog: it ignores args and shows the hint_network_error string with one
 * sure button. The close control is hidden, and the size comes from 380dp by 200dp converted to
 * pixels.
 */
package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylanix.library.R;
import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.utils.display.DensityUtils;

public class NetworkErrorDialog extends BaseDialog {
    @Override
    protected Dialog buildDialog(Context context, Object... args) {
        return new CommonDialog.Builder()
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(false)
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setHeightRatio(DensityUtils.dp2px(context, 200.0f))
                .setContent(context.getString(R.string.hint_network_error))
                .addButton(new CommonDialog.ButtonInfo(context.getString(R.string.sure)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing is the button's only action; the caller gets no callback.
                        dismiss();
                    }
                })
                .build(context);
    }
}
