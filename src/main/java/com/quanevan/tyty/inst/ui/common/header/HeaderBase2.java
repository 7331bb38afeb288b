/*
 * Base for screen headers built on the activityview_header_base layout: a back button, a title
 * area, and a right-hand container that callers fill with buttons, text, images or sheet menus.
 * setRootView resolves the right container and back button, then setupHeader resolves the header
 * container and calls the subclass's initContent, so the add methods and getDimensionPx depend on
 * setRootView having run first. Each add method builds a view, sizes it from dimension resources
 * scaled through AutoUtils or screenLayout, appends it to the right container and then calls
 * applyTitlePadding. Back clicks are forwarded to an optional Callback.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.LayoutHolder;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class HeaderBase2 extends LayoutHolder {

    public HeaderBase2() {
        // Every subclass shares this one base layout and fills its stubs in initContent.
        super(R.layout.activityview_header_base);
    }

    private RelativeLayout headerContainer;
    private LinearLayout rightContainer;
    /**
     * Assigned in initBackButton during setRootView and null before that.
     */
    public ColorFiltImageView backButton;
    /**
     * Set by subclasses to the view they place in the title area; centerTitle casts it to
     * TextView.
     */
    protected View titleView;
    private Callback backClickListener;
    private ViewGroup titleContainer;
    /**
     * When true, each item added on the right removes the title container's right padding; it has
     * to be set before items are added to affect them.
     */
    private boolean stripTitlePadding = false;

    public void setBackClickListener(Callback callback) {
        this.backClickListener = callback;
    }

    public void setStripTitlePadding(boolean stripTitlePadding) {
        this.stripTitlePadding = stripTitlePadding;
    }


    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        // Resolved before setupHeader, so a subclass's initContent can already add items on the
        // right.
        rightContainer = findView(R.id.header_base_right_container);
        initBackButton();


        setupHeader();
    }

    private void initBackButton() {
        backButton = findView(R.id.header_base_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback a back click does nothing.
                if (backClickListener != null) {
                    backClickListener.perform();
                }
            }
        });
    }

    public void setBackButtonTint(int iconResId) {
        // Ignored when called before setRootView, since the button has not been found yet.
        if (backButton != null) {
            SkinFacade.setImageViewSrc(backButton, iconResId);
        }
    }

    /**
     * Makes the title container span the full header width by dropping its RIGHT_OF rule, then
     * centers the title text: titleView when a subclass set one, otherwise header_base_title_tv if
     * the layout has it. The container is looked up lazily and cached in titleContainer, which
     * applyTitlePadding shares.
     */
    public void centerTitle() {
        if (titleContainer == null) {
            titleContainer = (ViewGroup) findView(R.id.header_base_title_container);
        }
        AutoRelativeLayout.LayoutParams titleLp = (AutoRelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        titleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        titleLp.removeRule(RelativeLayout.RIGHT_OF);


        // Reassigning the params is what makes the view lay out again with the changed rule and
        // width.
        titleContainer.setLayoutParams(titleLp);

        if (titleView != null) {
            ((TextView) titleView).setGravity(Gravity.CENTER);
        } else if (titleContainer.findViewById(R.id.header_base_title_tv) != null) {
            ((TextView) titleContainer.findViewById(R.id.header_base_title_tv)).setGravity(Gravity.CENTER);
        }

    }

    /**
     * @deprecated use <code>setBackButtonTint</code>
     */
    @Deprecated
    public void setBackButtonTintLegacy(int iconResId) {
        setBackButtonTint(iconResId);
    }

    /**
     * Lazily resolves and caches headerContainer; setupHeader calls it, and getDimensionPx and the
     * add methods rely on the cached value.
     */
    protected void ensureContainer() {
        if (headerContainer == null) {
            headerContainer = findView(R.id.header_base_container);
        }
    }

    public void setHeaderBackgroundRes(int backgroundRes) {
        // Unlike setHeaderBackgroundColor this does not resolve the container, so it has no effect
        // before setupHeader has run.
        if (headerContainer != null) {
            headerContainer.setBackgroundResource(backgroundRes);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        ensureContainer();
        headerContainer.setBackgroundColor(color);
    }

    /**
     * The container must be resolved before initContent because getDimensionPx and the add methods
     * read it.
     */
    public void setupHeader() {
        ensureContainer();
        initContent();

    }

    /**
     * Subclass hook that fills the title area, called once per setRootView after the containers
     * are resolved.
     */
    protected abstract void initContent();

    // Drops the title container's right padding once items are added on the right, if enabled.
    private void applyTitlePadding() {
        // Only the right padding changes; left, top and bottom are kept, and repeating the call
        // once it is zero changes nothing.
        if (!stripTitlePadding) {
            return;
        }

        if (titleContainer == null) {
            titleContainer = (ViewGroup) findView(R.id.header_base_title_container);
        }
        int left = titleContainer.getPaddingLeft();
        int top = titleContainer.getPaddingTop();
        int bottom = titleContainer.getPaddingBottom();
        titleContainer.setPadding(left, top, 0, bottom);
    }

    /**
     * Adds an icon button on the right; a resId of zero or less leaves the image unset. Width and
     * height come from the big circular button dimensions through AutoUtils percent sizing, with
     * scaled left and top margins and no right or bottom margin. Returns the new view for the
     * caller to configure.
     */
    public ColorFiltImageView addRightImageButton(int resId) {
        ColorFiltImageView b = new ColorFiltImageView(headerContainer.getContext());
        if (resId > 0) {
            SkinFacade.setImageViewSrc(b, resId);
        }

        int size = getDimensionPx(R.dimen.button_circular_big_w);
        int height = getDimensionPx(R.dimen.button_circular_big_h);
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        int margin = getDimensionPx(R.dimen.button_screen_left_right_margin);
        AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(size), AutoUtils.getPercentHeightSize(height));
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        b.setLayoutParams(lp);
        rightContainer.addView(b);

        applyTitlePadding();
        return b;

    }

    /**
     * Adds a single-line white text button; a resId of 0 falls back to bg_button_common. Its size
     * comes from createButtonParams, which wraps the content horizontally and fixes the height.
     */
    public ColorFiltButton addTextButton(String text, int width, int resId) {
        ColorFiltButton b = new ColorFiltButton(rightContainer.getContext());
        b.setGravity(Gravity.CENTER);
        b.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        b.setText(text);
        b.setMaxLines(1);
        // Horizontal padding of 20 units scaled by screenLayout.scaleX; vertical padding is zero,
        // so the fixed height from the layout params governs.
        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        b.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) b, (resId == 0) ? R.drawable.bg_button_common : resId);
        b.setTypeface(ViewUtils.typeface);
        // font_text_t4 when kidsSetting.language is eLan.ch, otherwise text_button_name_mini_font,
        // then scaled by screenLayout.scaleY and applied as raw pixels.
        int textSizePx = AppGlobals.kidsSetting.language == eLan.ch ? getDimensionPx(R.dimen.font_text_t4) : getDimensionPx(R.dimen.text_button_name_mini_font);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(textSizePx));
        b.setLayoutParams(createButtonParams());
        rightContainer.addView(b);

        applyTitlePadding();
        return b;
    }

    /**
     * Like addTextButton but with half the padding, a different default background, and an
     * optional fixed width.
     */
    public ColorFiltButton addSmallTextButton(String text, int width, int resId) {
        ColorFiltButton b = new ColorFiltButton(rightContainer.getContext());
        b.setGravity(Gravity.CENTER);
        b.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        b.setText(text);
        b.setMaxLines(1);
        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        b.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) b, (resId == 0) ? R.drawable.btn_title_phone_nine : resId);
        b.setTypeface(ViewUtils.typeface);
        int textSizePx = AppGlobals.kidsSetting.language == eLan.ch ? getDimensionPx(R.dimen.font_text_t4) : getDimensionPx(R.dimen.text_button_name_mini_font);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(textSizePx));
        // A non-zero width is a dimension resource id, turned into pixels and scaled; 0 stays 0,
        // so createButtonParamsWithWidth picks WRAP_CONTENT. Example: width 0 gives a wrapping
        // button, a dimen id gives that dimension times the scale.
        if (width != 0) {
            width = AppGlobals.runtimeConfig.screenLayout.scaleX(getDimensionPx(width));
        }
        b.setLayoutParams(createButtonParamsWithWidth(width));
        rightContainer.addView(b);

        applyTitlePadding();
        return b;
    }

    public ColorFiltButton addDefaultTextButton(String text, int width) {
        // Same as addTextButton with the common background passed explicitly.
        return addTextButton(text, width, R.drawable.bg_button_common);
    }

    public ColorFiltButton addButtonFromResource(int resId) {
        // The label is read through SkinFacade from a string resource id, and the button wraps its
        // content.
        String text = SkinFacade.getSkinString(resId);
        return addDefaultTextButton(text, 0);
    }

    /**
     * Adds a sheet menu controller with the common button background, wrapping its width, using
     * the top-rect height and aligned to the top right; hideArrow is passed on to setArrowHidden.
     */
    public SheetMenuControllerView addSheetMenu(boolean hideArrow) {
        SheetMenuControllerView v = new SheetMenuControllerView(headerContainer.getContext());
        int topRectH = getDimensionPx(R.dimen.button_top_rect_h);
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        int margin = getDimensionPx(R.dimen.button_screen_left_right_margin);
        AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AutoUtils.getPercentHeightSize(topRectH));
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        lp.gravity = (Gravity.RIGHT | Gravity.TOP);
        v.setLayoutParams(lp);
        SkinFacade.setViewBackground(v, R.drawable.bg_button_common);
        v.setArrowHidden(hideArrow);
        rightContainer.addView(v);

        applyTitlePadding();
        return v;
    }

    public SheetMenuControllerView addSheetMenuWithWidth(boolean hideArrow, int width) {
        SheetMenuControllerView v = new SheetMenuControllerView(headerContainer.getContext());
        int topRectH = getDimensionPx(R.dimen.button_top_rect_h);
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        int margin = getDimensionPx(R.dimen.button_screen_left_right_margin);
        // A positive width is a dimension resource id, converted and percent-scaled; zero or
        // negative wraps the content.
        int widthValue = width > 0 ? AutoUtils.getPercentWidthSize(getDimensionPx(width)) : ViewGroup.LayoutParams.WRAP_CONTENT;
        AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(widthValue, AutoUtils.getPercentHeightSize(topRectH));
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        lp.gravity = (Gravity.RIGHT | Gravity.TOP);
        v.setLayoutParams(lp);
        SkinFacade.setViewBackground(v, R.drawable.bg_button_common);
        v.setArrowHidden(hideArrow);
        rightContainer.addView(v);
        applyTitlePadding();
        return v;
    }

    /**
     * Pixel offset of a dimension resource, truncated to int; it reads headerContainer, so it only
     * works after setupHeader.
     */
    private int getDimensionPx(int resId) {
        return headerContainer.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * Shared params for text items: content width, height from button_top_rect_h via AutoUtils,
     * scaled left and top margins, and top, horizontally centered gravity in the right container.
     */
    private LinearLayout.LayoutParams createButtonParams() {
        int topRectH = getDimensionPx(R.dimen.button_top_rect_h);
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        int margin = getDimensionPx(R.dimen.button_screen_left_right_margin);
        int widthValue = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        lp.width = widthValue;
        lp.height = AutoUtils.getPercentHeightSize(topRectH);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    private LinearLayout.LayoutParams createButtonParamsWithWidth(int buttonWidth) {
        int topRectH = getDimensionPx(R.dimen.button_top_rect_h);
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        int margin = getDimensionPx(R.dimen.button_screen_left_right_margin);
        // Zero means wrap content; any other value is used as pixels as given.
        int widthValue = buttonWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : buttonWidth;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        lp.width = widthValue;
        lp.height = AutoUtils.getPercentHeightSize(topRectH);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    /**
     * Helper for callers adding their own views: margin is an unscaled left margin run through
     * screenLayout.scaleX, the rest matches createButtonParams. Example: margin 20 yields
     * scaleX(20) on the left and no right margin.
     */
    public LinearLayout.LayoutParams createSpacedParams(int margin) {
        int topMargin = getDimensionPx(R.dimen.button_top_margin_top);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleY(topMargin), 0, 0);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = AutoUtils.getPercentHeightSize(getDimensionPx(R.dimen.button_top_rect_h));
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        return lp;
    }

    /**
     * Plain theme-colored label on the right with no background, vertically centered text and
     * sized by createButtonParams.
     */
    public ColorFilterTextView addTextView(String text) {
        ColorFilterTextView b = new ColorFilterTextView(rightContainer.getContext());
        int textSizePx = getDimensionPx(R.dimen.font_text_t4);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(textSizePx));
        b.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        b.setGravity(Gravity.CENTER_VERTICAL);
        b.setText(text);
        b.setLayoutParams(createButtonParams());

        rightContainer.addView(b);

        applyTitlePadding();
        return b;
    }

    public ColorFiltImageView addImageView(int levelImg, int w, int h, int bottomMargin) {
        ColorFiltImageView imgV = new ColorFiltImageView(headerContainer.getContext());
        // levelImg at or below zero leaves the image empty.
        if (levelImg > 0) {
            SkinFacade.setImageViewSrc(imgV, levelImg);
        }
        int rightMargin = 30;
        // w and h are unscaled and go through scaleX and scaleY, the right margin is 30 scaled
        // units, while bottomMargin is used as pixels without scaling.
        AutoLinearLayout.LayoutParams lParams = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(w), AppGlobals.runtimeConfig.screenLayout.scaleY(h));
        lParams.setMargins(0, 0, AppGlobals.runtimeConfig.screenLayout.scaleX(rightMargin), bottomMargin);
        lParams.gravity = Gravity.CENTER_VERTICAL;

        imgV.setLayoutParams(lParams);
        rightContainer.addView(imgV);
        applyTitlePadding();
        return imgV;
    }

    public ColorFilterTextView addTextViewWithPadding(String text) {
        ColorFilterTextView b = new ColorFilterTextView(rightContainer.getContext());
        int textSizePx = AppGlobals.kidsSetting.language == eLan.ch ? getDimensionPx(R.dimen.font_text_t4) : getDimensionPx(R.dimen.text_button_name_mini_font);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(textSizePx));
        b.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        b.setGravity(Gravity.CENTER_VERTICAL);
        b.setText(text);
        // This padding is in raw pixels and not scaled, unlike the padding in the text button
        // methods.
        b.setPadding(40, 0, 40, 0);
        SkinFacade.setViewBackground((View) b, R.drawable.bg_button_common);
        b.setLayoutParams(createButtonParams());

        rightContainer.addView(b);

        applyTitlePadding();
        return b;
    }
}
