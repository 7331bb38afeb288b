/*
 * Header bar whose header area shows a single-line title, with or without a back button depending
 * on a constructor flag. The title can be set before or after setRootView: if set earlier it is
 * stored and applied when the header layout is inflated, and if set later it goes straight to the
 * view. Its addLabel overrides return buttons from HeaderBarBase.addButton instead of plain
 * labels.
 */
package com.quanevan.tyty.inst.ui.common;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TitleHeaderBar extends HeaderBarBase
{

    private TextView titleView;
    private String title;
    private boolean showBackButton;

    public TitleHeaderBar()
    {

    }

    public TitleHeaderBar(String title)
    {
        this.title = title;
    }

    public TitleHeaderBar(String title, boolean showBackButton)
    {
        this.title = title;
        this.showBackButton = showBackButton;
    }

    public TitleHeaderBar(int titleId)
    {
        // The string is resolved through SkinFacade at construction, before any root view exists.
        this(SkinFacade.getSkinString(titleId));
    }

    /**
     * Call only after setRootView, since titleView is null before it; MARQUEE ellipsizing scrolls
     * only while the view is selected, hence setSelected(true).
     */
    public void setupTitleView()
    {
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setHorizontallyScrolling(true);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleView.setFocusable(true);
        titleView.setMaxLines(1);
        titleView.setScrollbarFadingEnabled(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSelected(true);
    }

    @Override
    public void setRootView(View rootView)
    {
        super.setRootView(rootView);

        // The flag chooses between header_title_only and header_title_left_back; both layouts must
        // contain header_title_tv.
        if (!this.showBackButton)
        {
            this.inflateHeaderLayout(R.layout.header_title_only);
        } else
        {
            this.inflateHeaderLayout(R.layout.header_title_left_back);
        }

        titleView = findView(R.id.header_title_tv);

        // A null or empty title hides the view; setTitle makes it visible again once a title
        // arrives.
        if (!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
        } else
        {
            titleView.setVisibility(View.GONE);
        }
        // The size comes in pixels from text_tab_top_title_font through ViewUtils and is applied
        // as a pixel size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(rootView.getContext(), R.dimen.text_tab_top_title_font));
    }

    /**
     * After setRootView the text and visibility change at once; before it only the field is
     * stored, and setRootView applies it.
     */
    public void setTitle(String title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            this.title = title;
        }
    }

    /**
     * Requires the root view to be set; through findView it returns null when the inflated layout
     * has no title_left_back_btn.
     */
    public ColorFiltImageView getBackButton() {
        return ((ColorFiltImageView)findView(R.id.title_left_back_btn));
    }

    public ColorFiltImageView setBackListener(View.OnClickListener backListener)
    {
        ColorFiltImageView colorFiltImageView = (ColorFiltImageView) findView(R.id.title_left_back_btn);
        colorFiltImageView.setOnClickListener(backListener);
        return colorFiltImageView;
    }

    @Override
    public TextView addTextView()
    {
        return super.addTextView();
    }

    @Override
    public ColorFiltImageView addImageView(int resId)
    {
        return super.addImageView(resId);
    }

    @Override
    public ColorFiltImageView addImageViewWithMargin(int resId, int margin)
    {
        return super.addImageViewWithMargin(resId, margin);
    }

    /**
     * Returns a ColorFiltButton from addButton, which this return type accepts as a TextView, so
     * title headers get styled buttons where other headers get labels.
     */
    @Override
    public TextView addLabel(String label)
    {
        return super.addButton(label);
    }

    @Override
    public TextView addLabel(String label, int forward)
    {
        return super.addButton(label, forward);
    }

    @Override
    public SheetMenuControllerView addMenuController()
    {
        return super.addMenuController();
    }

    @Override
    public SheetMenuControllerView addMenuController(int textSize)
    {
        return super.addMenuController(textSize);
    }
}
