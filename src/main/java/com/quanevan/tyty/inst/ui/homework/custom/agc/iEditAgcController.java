/*
 * Contract between EditAgcActivity and an edit controller: display data, the content to edit, back
 * and save handling, and binding to the activity. It extends Serializable so an implementation can
 * be placed in an intent bundle.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskEditor;

import java.io.Serializable;

public interface iEditAgcController extends Serializable {

    boolean isEditable();
    void onClickAddCell();
    String getHelptext();
    int getSaveImg();
    String getTitle();

    eContentType getContentType();
    SAgcContent getAgcContent();

    boolean onClickBack();
    void onClickSave();

    void initController(BaseActivity activity, DoTaskEditor controller);
}
