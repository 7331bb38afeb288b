/*
 * Holds one AppLogArgu, built from the four given strings, in a same-named field.
 */
package com.quanevan.service.common.model;

public class gson_ApplogArgu {
    public AppLogArgu AppLogArgu;

    public gson_ApplogArgu(String level, String tag, String message, String deviceDesc) {
        AppLogArgu = new AppLogArgu(level, tag, message, deviceDesc);
    }
}
