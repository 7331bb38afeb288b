/*
 * Adapts the same book-selection listener for lesson shares: queries use the lesson media type,
 * picks are multi-select, and a tapped share is reported as a class story.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaQueryHost;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonMediaSource implements MediaQueryHost {
    iSelectViewListener.iSelectBookListener bookListener;

    public LessonMediaSource(iSelectViewListener.iSelectBookListener bookListener) {
        this.bookListener=bookListener;
    }

    @Override
    public eQueryMeidaType getQueryType() {
        return eQueryMeidaType.lesson;
    }

    @Override
    public String getSourceTag() {
        return SkinFacade.getSkinString(R.string.title_xznr);
    }

    @Override
    public void selectShare(SShare share, BooleanFinishListener finishCallback) {
        // Unlike the book source, only title and media id are forwarded; the content type is
        // dropped, and the callback is null when the call comes from SharesGridPage.
        bookListener.onSelectClassStory(share.title,share.mediaId,finishCallback);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }
}
