/*
 * The contract both select pages and the activity use: whether a confirm button appears,
 * confirming, picks from either page that return the selected key set, and building those keys.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.user.model.SOpus;

import java.util.Set;

public interface SelectController {
    boolean hasConfirmButton();
    void confirm(BaseActivity activity);
    Set<String> pickOpus(BaseActivity activity, Releasable releasable, SOpus opus);
    Set<String> pickWork(BaseActivity activity, Releasable releasable, SOpus opus);
    String contentKey(String opusId, eContentType contentType);
}
