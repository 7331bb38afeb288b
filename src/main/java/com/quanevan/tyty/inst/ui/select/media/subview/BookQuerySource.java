/*
 * Describes a book query: it reports the book query type, looks up its title from the skin strings
 * on every call, allows only one pick, and passes each chosen share straight to the callback given
 * to the constructor.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookQuerySource implements MediaQueryHost {

    ShareSelectCallback selectListener;

    public BookQuerySource(ShareSelectCallback mediaSelectListener) {

        this.selectListener = mediaSelectListener;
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
    public void selectShare(SShare string, BooleanFinishListener listener) {
        // The finish listener is forwarded unchanged, so the callback alone decides and reports
        // whether the pick succeeded.
        selectListener.selectShare(string, listener);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }


}
