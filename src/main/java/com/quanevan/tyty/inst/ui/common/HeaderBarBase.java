/*
 * Holds the shared header bar layout and adds skinned controls to its button container: text
 * views, image views, labels, buttons and sheet menu controllers. Each add method builds the view
 * and styles it through SkinFacade or a SkinViewBinder. It then sizes the view from dimension
 * resources, scaled by the runtime screen layout or AutoUtils, and either attaches it to the
 * container or queues it. setRootView binds the container and drains the queue in insertion order,
 * so controls may be added before or after the root view exists. Subclasses fill the separate
 * header area with inflateHeaderLayout after calling setRootView.
 */
package com.quanevan.tyty.inst.ui.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinViewBinder;

import java.util.ArrayList;
import java.util.List;

public class HeaderBarBase extends LayoutHolder
{
    /**
     * Null until setRootView runs; every add method and getContext branch on it to choose between
     * attaching a view now and queuing it.
     */
    private LinearLayout container;
    // Views added before the root view is set wait here until the container exists
    private List<View> pendingViews = new ArrayList<>();

    public HeaderBarBase()
    {
        // Every subclass shares the header_bar_base layout, which must contain both the button
        // container and the header ViewStub looked up below.
        super(R.layout.header_bar_base);
    }

    @Override
    public void setRootView(View rootView)
    {
        // The root view must be stored before findView can look anything up.
        super.setRootView(rootView);
        // The container must exist in the layout, since the drain below adds views to it without a
        // null check.
        container = findView(R.id.header_bar_base_btn_container);

        // Drains the queue front to back so queued views appear in the container in the order they
        // were added; removing by object works here because each queued view is a distinct new
        // instance.
        while (pendingViews.size() > 0)
        {
            View view = pendingViews.get(0);
            container.addView(view);
            pendingViews.remove(view);
        }
    }

    /**
     * Requires setRootView first. A ViewStub can be inflated only once and leaves the hierarchy
     * when it is inflated, so each holder calls this once.
     */
    public void inflateHeaderLayout(int layoutId)
    {
        ViewStub viewStub = findView(R.id.header_bar_base_header_container);
        viewStub.setLayoutResource(layoutId);
        viewStub.inflate();
    }

    public TextView addTextView()
    {
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Left margin 0, top margin button_top_margin_top and right margin button_circle_padding,
        // each passed through scaleX. The width assigned below wraps the text, and the height is
        // the AutoUtils percent size of button_circular_big_h.
        btnLayoutParam.setMargins(0, AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_top_margin_top)),
                AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_circle_padding)), 0);
        btnLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        btnLayoutParam.height = AutoUtils.getPercentHeightSize(this.getDimenPixel(R.dimen.button_circular_big_h));
        btnLayoutParam.gravity = Gravity.TOP;

        btnLayoutParam.setMargins(0,
                AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_top_margin_top)), AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_circle_padding)), 0);

        View btnView;
        // Only the text size and the color are set; the text, gravity and background are left to
        // the caller.
        btnView = new TextView(getContext());
        TextView textView = (TextView) btnView;
        // The text size is the raw pixel offset of font_text_t3 and is not passed through the
        // scaleY step that the label and button text sizes use.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getDimenPixel(R.dimen.font_text_t3));
        SkinFacade.setTextViewColor(textView, R.color.ls_color_black);

        btnView.setLayoutParams(btnLayoutParam);

        // Before setRootView the view waits in pendingViews and is attached there in order; after
        // setRootView it is attached at once.
        if (container != null)
        {
            container.addView(btnView);
            pendingViews.remove(btnView);
        } else
        {
            pendingViews.add(btnView);
        }

        // Returns the same view whether it was attached or queued, so callers can configure it
        // before the root view exists.
        return (TextView) btnView;
    }

    public ColorFiltImageView addImageView(int resId)
    {
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The left margin is button_circle_padding and the top margin button_top_margin_top, both
        // through scaleX. The size is the AutoUtils percent width and height of the big circular
        // button dimensions, centered horizontally at the top.
        btnLayoutParam.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_circle_padding)), AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_top_margin_top)), 0, 0);
        btnLayoutParam.width = AutoUtils.getPercentWidthSize(this.getDimenPixel(R.dimen.button_circular_big_w));
        btnLayoutParam.height = AutoUtils.getPercentHeightSize(this.getDimenPixel(R.dimen.button_circular_big_h));
        btnLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ColorFiltImageView btnView = new ColorFiltImageView(getContext());
        // The image is set directly and is also passed to SkinFacade.setImageViewSrc with the same
        // resource.
        btnView.setImageResource(resId);
        SkinFacade.setImageViewSrc(btnView, resId);

        btnView.setLayoutParams(btnLayoutParam);

        if (container != null)
        {
            container.addView(btnView);
            pendingViews.remove(btnView);
        } else
        {
            pendingViews.add(btnView);
        }
        return btnView;
    }

    /**
     * Same layout as addImageView, except that margin, a raw value passed through scaleX, replaces
     * button_circle_padding as the left margin; the image is set only through
     * SkinFacade.setImageViewSrc.
     */
    public ColorFiltImageView addImageViewWithMargin(int resId, int margin)
    {
        LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        btnLayoutParam.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(margin), AppGlobals.runtimeConfig.screenLayout.scaleX(this.getDimenPixel(R.dimen.button_top_margin_top)), 0, 0);
        btnLayoutParam.width = AutoUtils.getPercentWidthSize(this.getDimenPixel(R.dimen.button_circular_big_w));
        btnLayoutParam.height = AutoUtils.getPercentHeightSize(this.getDimenPixel(R.dimen.button_circular_big_h));
        btnLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ColorFiltImageView btnView = new ColorFiltImageView(getContext());
        SkinFacade.setImageViewSrc(btnView, resId);

        btnView.setLayoutParams(btnLayoutParam);

        if (container != null)
        {
            container.addView(btnView);
            pendingViews.remove(btnView);
        } else
        {
            pendingViews.add(btnView);
        }
        return btnView;
    }

    /**
     * Shared by every label, button and menu controller: wrap-content width, a height from the
     * AutoUtils percent size of button_top_rect_h, centered horizontally at the top.
     */
    public LinearLayout.LayoutParams createButtonLayoutParams()
    {
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // yMargin is used as the left margin: 10 with AutoUtils enabled and 20 otherwise, then
        // scaled by scaleX. For example, with AutoUtils off the left margin is scaleX(20).
        int yMargin = AutoUtils.isAutoEnabled() ? 10 : 20;
        int xMargin = 0;
        // Only the top margin uses scaleY; the left and right margins use scaleX.
        layoutparam.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(yMargin),
                AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.button_top_margin_top)),
                AppGlobals.runtimeConfig.screenLayout.scaleX(xMargin), 0);
        layoutparam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutparam.height = AutoUtils.getPercentHeightSize(this.getDimenPixel(R.dimen.button_top_rect_h));
        layoutparam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return layoutparam;
    }

    /**
     * Builds a plain TextView styled like a button: centered single-line white text and a side
     * padding of scaleX(20). It also gets the common button background, the shared typeface and a
     * text size of text_button_radio scaled by scaleY.
     */
    public TextView addLabel(String label)
    {
        TextView btn = new TextView(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    public TextView addLabel(String label, int forward)
    {
        TextView btn = new TextView(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    /**
     * A ColorFiltButton with the same styling as addLabel, with its background also set through
     * SkinFacade.setViewBackground.
     */
    public ColorFiltButton addButton(String label, int forward)
    {
        ColorFiltButton btn = new ColorFiltButton(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    public ColorFiltButton addButton(String label)
    {
        ColorFiltButton btn = new ColorFiltButton(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        SkinFacade.setViewBackground((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    /**
     * A null binder falls back to addButton, which styles the background through SkinFacade instead of
     * through the binder.
     */
    public ColorFiltButton addSkinnedButton(SkinViewBinder binder, String label, int forward)
    {
        if (binder == null)
        {
            return addButton(label, forward);
        }

        ColorFiltButton btn = new ColorFiltButton(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        // Here the binder, not SkinFacade, applies the common button background; the rest of the
        // styling matches addButton.
        binder.applyBackgroundSkin((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    /**
     * Counterpart of the three-argument addSkinnedButton without forward; a null binder likewise
     * falls back to addButton(label).
     */
    public ColorFiltButton addSkinnedButton(SkinViewBinder binder, String label)
    {
        if (binder == null)
        {
            return addButton(label);
        }

        ColorFiltButton btn = new ColorFiltButton(getContext());
        btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        btn.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        btn.setText(label);
        btn.setMaxLines(1);

        int padding = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        btn.setPadding(padding, 0, padding, 0);
        binder.applyBackgroundSkin((View) btn, R.drawable.bg_button_common);
        btn.setTypeface(ViewUtils.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(this.getDimenPixel(R.dimen.text_button_radio)));

        btn.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(btn);
            pendingViews.remove(btn);
        } else
        {
            pendingViews.add(btn);
        }

        return btn;
    }

    /**
     * Menu controllers share the common button background and the createButtonLayoutParams sizing;
     * no text styling is applied here.
     */
    public SheetMenuControllerView addMenuController()
    {
        SheetMenuControllerView controllerView = new SheetMenuControllerView(getContext());
        SkinFacade.setViewBackground(controllerView, R.drawable.bg_button_common);

        controllerView.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(controllerView);
            pendingViews.remove(controllerView);
        } else
        {
            pendingViews.add(controllerView);
        }

        return controllerView;

    }

    public SheetMenuControllerView addMenuController(int textSize)
    {
        SheetMenuControllerView controllerView = new SheetMenuControllerView(getContext());
        SkinFacade.setViewBackground(controllerView, R.drawable.bg_button_common);

        controllerView.setLayoutParams(createButtonLayoutParams());

        if (container != null)
        {
            container.addView(controllerView);
            pendingViews.remove(controllerView);
        } else
        {
            pendingViews.add(controllerView);
        }

        return controllerView;

    }

    public SheetMenuControllerView addMenuController(int resId, int textSize)
    {
        SheetMenuControllerView controllerView = new SheetMenuControllerView(getContext());
        SkinFacade.setViewBackground(controllerView, R.drawable.bg_button_common);

        controllerView.setLayoutParams(createButtonLayoutParams());
        // textSize is passed to the controller unchanged, without screen-layout scaling.
        controllerView.setTextSize(textSize);

        if (container != null)
        {
            container.addView(controllerView);
            pendingViews.remove(controllerView);
        } else
        {
            pendingViews.add(controllerView);
        }

        return controllerView;

    }

    /**
     * Reads through getContext, so it works before setRootView too.
     * getDimensionPixelOffset truncates the pixel value to an int.
     */
    public int getDimenPixel(int resId)
    {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    /**
     * The container's context; before setRootView, when views wait in pendingViews, the
     * application's.
     */
    private Context getContext()
    {
        return container != null ? container.getContext() : AppGlobals.appContext;
    }
}
