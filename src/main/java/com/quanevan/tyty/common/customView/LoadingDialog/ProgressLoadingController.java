/*
 * A loading controller that always uses the progress ring dialog as its view.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

public class ProgressLoadingController extends LoadingDialogController {
    public ProgressLoadingController(Context context) {
        super(context, new ProgressLoadingDialog(context));
    }
}
