/*
 * Factory for the shared loading code that builds a SpinnerLoadingDialog for a given Activity.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.Activity;

import com.quanevan.common.UI.loading.LoadingDialog;

public class SpinnerLoadingDialogFactory implements com.quanevan.common.UI.loading.LoadingDialogFactory {
    @Override
    public LoadingDialog create(Activity activity) {
        return new SpinnerLoadingDialog(activity);
    }
}
