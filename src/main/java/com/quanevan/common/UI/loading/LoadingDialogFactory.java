/*
 * Builds the dialog for an activity; LoadingController calls it once, lazily.
 */
package com.quanevan.common.UI.loading;

import android.app.Activity;

public interface LoadingDialogFactory {
    LoadingDialog create(Activity activity);
}
