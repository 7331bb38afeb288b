/*
 * Keeps the popup's settings in fields until build runs. build calls initData, inflates layoutId,
 * wraps the view in a focusable PopupWindow of the stored size, then hands the view to
 * initContentView. showAsDropDown builds on first use, so setters only take effect if called
 * before the first build or show. Calling build again makes a new window and replaces the stored
 * reference.
 */
package com.sylanix.lib.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: set the layout and size, build, then show it below a view.
 * Subclasses fill the content in initContentView.
 */
public abstract class BasePopup {
    private final Context context;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outsideTouchable;
    private PopupWindow window;

    public BasePopup(Context context) {
        this.context = context;
    }

    protected abstract void initData();

    protected abstract void initContentView(View contentView);

    public Context getContext() {
        return context;
    }

    public BasePopup setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public BasePopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public BasePopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public BasePopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public BasePopup build() {
        // initData runs before inflation, so subclasses can prepare data that initContentView
        // reads.
        initData();
        // The view is inflated without a parent, so its size comes from width and height rather
        // than the layout root's params.
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        window = new PopupWindow(contentView, width, height, true);
        window.setOutsideTouchable(outsideTouchable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initContentView(contentView);
        return this;
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        // A popup shown without an explicit build still gets its content set up once here.
        if (window == null) {
            build();
        }
        window.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
