/*
 * Wraps an InstSettingArgu in a field of the same name; the constructor keeps the passed
 * reference.
 */
package com.quanevan.service.social.model;

public class gson_CenterInstArgu {
    public InstSettingArgu InstSettingArgu;

    public gson_CenterInstArgu(InstSettingArgu mInstSettingArgu) {
        InstSettingArgu = mInstSettingArgu;
    }
}
