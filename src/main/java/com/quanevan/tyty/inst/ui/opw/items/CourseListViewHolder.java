/*
 * Row holder for a course list. It looks up the cover ImageView once in the constructor, and
 * bindCover passes a URL for that view to the app-wide image loader, together with the drawable
 * img_opw_book_error.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class CourseListViewHolder extends ViewHolderBase {

    private final ImageView coverView;

    public CourseListViewHolder(ViewGroup parent, int layoutId) {
        // The layout resource is fixed here, and the caller's layoutId is passed through to
        // ViewHolderBase unchanged.
        super(R.layout.item_course_list_layout, parent, layoutId);
        coverView = (ImageView) findView(R.id.iv_course_list_icon);
    }

    public void bindCover(String url) {
        AppGlobals.contentObserver.displayImage(url, coverView, R.drawable.img_opw_book_error);
    }


}
