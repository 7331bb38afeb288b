/*
 * Contract for starting a screen from an activity, with its result returned through a callback.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

public interface ActivityLauncher {

    void launch(Activity from, String requestLabel, ActivityResultDispatcher.ResultCallback callback);
}
