/*
 * Builds the banner pager's pages, each a single inflated image view filled from that page's data
 * item.
 */
package com.quanevan.tyty.inst.ui.start;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.inst.R;

public class BannerItemFactory implements PageViewFactory {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Uses the parent's context, not the passed inflater; attachToRoot is false because the
        // pager attaches the page itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loop_imgv, parent, false);
    }

    @Override
    public void bindView(int position, View view, Object data) {
        ImageView imageView = view.findViewById(R.id.item_loop_imgv);

        // A String is loaded via showBigRes with R.drawable.banner_default passed along; an
        // Integer is set as a drawable resource id; any other type leaves the view as inflated.
        if (data instanceof String) {
            String url = (String) data;
            AppGlobals.contentObserver.showBigRes(url, imageView, R.drawable.banner_default);
        } else if (data instanceof Integer) {
            imageView.setImageResource((Integer) data);
        }
    }

    @Override
    public void recycleView(int position, View view) {

    }
}
