package com.sylanix.lib_common.base.click;

import android.view.View;

public class ClickUtils {
    /**
     * The provider must not be null and must return a non-null binder.
     */
    public static View bindClick(BinderProvider binderProvider, View container, View.OnClickListener listener){
        return binderProvider.getBinder().bind(container, listener);
    }
}
