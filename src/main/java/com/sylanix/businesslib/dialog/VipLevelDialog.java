/*
 * Builds a membership prompt whose title and body both contain a level string from args[0], with a
 * styled TextView placed above the content as a custom view. Up to two buttons are added, from
 * args[1]/args[2] and args[3]/args[4]. A pair is skipped, and the error logged, when either
 * element is missing or mistyped. Each button calls its optional listener and then dismisses.
 */
package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylanix.library.R;
import com.sylanix.lib.widget.CommonDialog;
import com.sylanix.lib_common.base.BaseDialog;
import com.sylanix.lib_common.utils.display.DensityUtils;

public class VipLevelDialog extends BaseDialog<VipLevelDialog> {

    @Override
    protected Dialog buildDialog(Context context, Object... args) {
        String level = "";
        // args[0] is optional, but it is cast outside any try, so when present it must be a String
        // or null. String.format turns null into the text null; a level of "3" gives a title
        // ending in Level 3.
        if (args != null && args.length > 0) {
            level = (String) args[0];
        }

        TextView titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTv.setText(String.format("畅读Level %s", level));
        titleTv.setTextColor(ContextCompat.getColor(context, R.color.clr_fff7ca));
        titleTv.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setBackgroundResource(R.mipmap.abc_reading_ic_dialog_title);

        CommonDialog.Margins margins = new CommonDialog.Margins();
        margins.marginBottom = -context.getResources().getDimensionPixelSize(R.dimen.dp_27);

        CommonDialog.TextConfig textConfig = new CommonDialog.TextConfig(String.format("开通会员,即可畅读Level %s全部绘本哦~", level));
        textConfig.textSize = 16;
        CommonDialog.Builder builder = new CommonDialog.Builder()
                .setCustomView(titleTv, margins)
                .setContainerBackground(R.drawable.abc_reading_dialog_background)
                .setCloseVisible(true)
                .setHeightRatio(DensityUtils.dp2px(context, 280.0f))
                .setWidthRatio(DensityUtils.dp2px(context, 380.0f))
                .setContent(textConfig);
        // addButton is the last statement, so an exception from either cast leaves the builder
        // without this button. For example, args of length 3 add the first button and skip the
        // second.
        try {
            String buttonText = (String) args[1];
            CommonDialog.ButtonInfo buttonInfo = new CommonDialog.ButtonInfo(buttonText);
            View.OnClickListener clickListener = (View.OnClickListener) args[2];
            builder.addButton(buttonInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed and only dismisses. Unlike the other dialogs
                    // here, an exception thrown by the listener is not caught, so dismiss is then
                    // skipped.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }

                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String buttonText = (String) args[3];
            CommonDialog.ButtonInfo buttonInfo = new CommonDialog.ButtonInfo(buttonText);
            View.OnClickListener clickListener = (View.OnClickListener) args[4];
            builder.addButton(buttonInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }

                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build(context);
    }
}
