/*
 * Wraps a SerialCustomSettingArgu in a public field of the same name; the constructor stores the
 * reference it receives, so later changes to that object show through.
 */
package com.quanevan.service.social.model;

public class gson_SerialCustomSettingArgu {
    public SerialCustomSettingArgu SerialCustomSettingArgu;

    public gson_SerialCustomSettingArgu(SerialCustomSettingArgu serialCustomSettingArgu) {
        SerialCustomSettingArgu = serialCustomSettingArgu;
    }
}
