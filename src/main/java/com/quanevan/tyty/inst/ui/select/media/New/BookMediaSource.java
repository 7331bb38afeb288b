/*
 * Adapts a book-selection listener to MediaQueryHost so a SharesGridPage can query book shares and
 * report a tapped share back as a single-select media pick.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaQueryHost;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookMediaSource implements MediaQueryHost {
    iSelectViewListener.iSelectBookListener bookListener;
    public BookMediaSource(iSelectViewListener.iSelectBookListener bookListener){
        this.bookListener=bookListener;
    }

    @Override
    public eQueryMeidaType getQueryType() {
        return eQueryMeidaType.book;
    }

    @Override
    public String getSourceTag() {
        return SkinFacade.getSkinString(R.string.title_xznr);
    }

    @Override
    public void selectShare(SShare share, BooleanFinishListener finishCallback) {
        // Forwards title, media id and content type along with the caller's callback;
        // SharesGridPage passes null for that callback, so the listener then receives null.
        bookListener.onSelectMedia(share.title,share.mediaId,share.contentType,finishCallback);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }
}
