/*
 * Finds, once, the pager and its paging controls inside a root view. The delegates read and change
 * these fields directly, since the fields are package-private.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.inst.R;

public class PagerViewHolder {

    HackyViewPager pager;
    View rootView, pagerController;
    ImageView prevButton, nextButton;
    TextView pageText;

    public PagerViewHolder(View rootView) {
        this.rootView = rootView;
        // Each cast requires the view with that id to be a HackyViewPager, an ImageView or a
        // TextView.
        pager = (HackyViewPager) rootView.findViewById(R.id.pagenation_vp);
        pagerController = rootView.findViewById(R.id.pagenation_vp_pagecontroller);
        prevButton = (ImageView) rootView.findViewById(R.id.pagenation_vp_pre);
        nextButton = (ImageView) rootView.findViewById(R.id.pagenation_vp_next);
        pageText = (TextView) rootView.findViewById(R.id.pagenation_vp_page);;
    }

}
