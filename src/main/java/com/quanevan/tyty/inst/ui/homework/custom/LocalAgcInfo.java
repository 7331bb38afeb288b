/*
 * Stores a local file path, important and selected flags, and the AGC type as a string made by
 * calling toString on eLocalAgcType, so a null type throws.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.service.social.model.eLocalAgcType;

public class LocalAgcInfo{
    public String localPath;
    public boolean important;
    public boolean selected;
    public String agcType;

    public LocalAgcInfo(String localPath, boolean important, boolean selected, eLocalAgcType agcType) {
        this.localPath = localPath;
        this.important = important;
        this.selected = selected;
        this.agcType = agcType.toString();
    }
}
