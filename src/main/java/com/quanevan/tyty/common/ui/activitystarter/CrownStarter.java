/*
 * Contract for starting the crown screen, either from a CrownParament with a result callback or
 * from general ActivityParams.
 */
package com.quanevan.tyty.common.ui.activitystarter;

import android.app.Activity;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

public interface CrownStarter {

    void startCrown(Activity from, CrownParament paramenter, ActivityResultDispatcher.ResultCallback callback);

    void startCrown(Activity from, ActivityParams activityParams);
}
