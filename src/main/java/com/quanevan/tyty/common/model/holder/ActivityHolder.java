/*
 * Pairs an activity with a boolean completion listener so both can be passed around as one mutable
 * value.
 */
package com.quanevan.tyty.common.model.holder;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;

public class ActivityHolder {
    public BaseActivity activity;
    public BooleanFinishListener listener;

    public ActivityHolder(BaseActivity activity, BooleanFinishListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
