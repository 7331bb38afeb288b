/*
 * Callbacks reporting either chosen content or typed free text from a picker.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.service.social.model.SAgcContent;

public interface ContentSelectListener {
    void onContentSelected(SAgcContent serialContent);
    void onTextEntered(String title);
}
