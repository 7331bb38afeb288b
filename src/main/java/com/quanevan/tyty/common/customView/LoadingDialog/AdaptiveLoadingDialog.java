/*
 * Builds a loading controller around the book-animation dialog on devices AppGlobals flags as
 * special, and around the progress ring dialog otherwise.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import com.quanevan.tyty.common.app.AppGlobals;

public class AdaptiveLoadingDialog extends LoadingDialogController {
    public AdaptiveLoadingDialog(Context context) {
        super(context, AppGlobals.isSpecialDevice()?new BookLoadingDialog(context):new ProgressLoadingDialog(context));
    }
}
