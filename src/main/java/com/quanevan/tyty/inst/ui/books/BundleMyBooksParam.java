/*
 * Supplies the shared SelectMyBookAction data source, which pages ugc media, whenever the books
 * picker asks this creator for a factory.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Context;

import com.quanevan.tyty.inst.ui.select.media.iListener.iGetSelectDataListener;

public class BundleMyBooksParam implements iLoadBooksCreaterListener {

    @Override
    public iGetSelectDataListener createFactory(Context mContext) {
        return SelectMyBookAction.getInstance(mContext);

    }
}
