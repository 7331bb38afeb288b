/*
 * A Serializable factory that builds a value of the chosen type from an ActivityResultDispatcher.
 */
package com.quanevan.tyty.common.ui.common;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

import java.io.Serializable;

public interface iActivityListenerCreator<RETURN_TYPE> extends Serializable {
    RETURN_TYPE create(ActivityResultDispatcher dispatcher);
}
