/*
 * Describes a lesson query: it reports the show_lesson_agc query type, looks up its title from the
 * skin strings on every call, and allows several picks. Each chosen share goes unchanged to the
 * callback passed to the constructor.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonQuerySource implements MediaQueryHost {


    ShareSelectCallback selectListener;

    public LessonQuerySource(ShareSelectCallback mediaSelectListener) {
        this.selectListener = mediaSelectListener;
    }

    @Override
    public eQueryMeidaType getQueryType() {
        return eQueryMeidaType.show_lesson_agc;
    }

    @Override
    public String getSourceTag() {
        // Looked up on each call rather than stored at construction.
        return SkinFacade.getSkinString(R.string.title_xzkj);
    }

    @Override
    public void selectShare(SShare string, BooleanFinishListener listener) {
        // The finish listener is passed through untouched, so success is reported only by the
        // callback.
        selectListener.selectShare(string, listener);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

}
