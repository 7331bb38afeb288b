/*
 * Reports success to the caller and records the current data version in the shared kids settings;
 * the constructor registers one step object.
 */
package com.quanevan.tyty.common.model.update;

import android.content.Context;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.update.v1.UpdateStepV1;

import java.util.ArrayList;

public class DataUpdateManager {
    private final int version = 1;
    private ArrayList<Object> steps = new ArrayList<>();


    public DataUpdateManager() {
        steps.add(new UpdateStepV1());
    }

    public void upgrade(Context context, final BooleanFinishListener finishListener) {
        // The listener is called before dataVersion is set and saved, so callback code reading it
        // still sees the old value.
        finishListener.onFinish(true);

        AppGlobals.kidsSetting.dataVersion = version;
        AppGlobals.kidsSetting.save();

    }
}
