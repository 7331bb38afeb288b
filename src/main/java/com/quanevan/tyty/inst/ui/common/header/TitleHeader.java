/*
 * Title header built on HeaderBase2. initContent makes the base container transparent, inflates a
 * text view into the title ViewStub, and configures it as a left-aligned white title that is
 * shortened in the middle when too long. The other methods restyle or retitle that same view, so
 * they expect initContent to have run. applyTitlePadding checks for this and does nothing
 * otherwise.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TitleHeader extends HeaderBase2 {

    HeaderTextview titleView4;
    private String title;

    public TitleHeader(String title) {
        this.title = title;
    }

    /**
     * Resolves the skin string once, at construction, so a later skin change does not update this
     * title.
     */
    public TitleHeader(int skinText) {
        this(SkinFacade.getSkinString(skinText));
    }

    @Override
    protected void initContent() {
        AutoRelativeLayout container = (AutoRelativeLayout) findView(R.id.header_base_container);
        container.setBackgroundColor(Color.TRANSPARENT);

        ViewStub titleStub = (ViewStub) findView(R.id.header_base_title_stub);
        titleStub.setLayoutResource(R.layout.header_base_textview);
        // A ViewStub can be inflated only once, so initContent must run only once per header.
        titleStub.inflate();
        titleView = findView(R.id.header_base_title_tv);

        // The cast expects the root of R.layout.header_base_textview to be a HeaderTextview.
        titleView4 = (HeaderTextview) titleView;
        titleView4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Left and right padding are 30 scaled pixels, and the bottom padding is 10 pixels, also
        // scaled along X.
        titleView4.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(30),0,AppGlobals.runtimeConfig.screenLayout.scaleX(30),AppGlobals.runtimeConfig.screenLayout.scaleX(10));
        titleView4.setTextColor(Color.WHITE);
        titleView4.setText(title);
        titleView4.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Makes the title a single scrolling line. Its width wraps the text, and marquee ellipsizing
     * animates only while the view is selected, which is why setSelected(true) comes last.
     */
    public void applyMarqueeStyle() {
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView4.setLayoutParams(layoutParams);

        titleView4.setGravity(Gravity.CENTER_VERTICAL);
        titleView4.setHorizontallyScrolling(true);
        titleView4.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView4.setFocusable(true);
        titleView4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView4.setSelected(true);
    }

    public void setTextColor(int color) {
        titleView4.setTextColor(color);
    }

    public void setTitle(String title) {
        this.title = title;
        ((HeaderTextview) titleView).setText(title);
    }

    /**
     * Uses 100 unscaled pixels on the left and zero elsewhere, replacing the scaled padding set in
     * initContent.
     */
    public void applyTitlePadding() {
        if (titleView4 != null) {
            titleView4.setPadding(100, 0, 0, 0);
        }
    }

    public HeaderTextview getTitleView4() {
        return titleView4;
    }
}
