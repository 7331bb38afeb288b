/*
 * Builds a list item by inflating an icon-and-title layout into this linear layout and offers
 * setters for both, with skin-aware variants that take resource IDs. A click listener set on the
 * item is also set on the icon, so both run the same handler.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WorkTypeItem extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    public WorkTypeItem(Context context) {
        this(context, null);
    }

    public WorkTypeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkTypeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the item's children to this view, which the two
        // lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.item_dialog_work_type, this);
        iconView = (ImageView) findViewById(R.id.item_dialog_work_type_imgv);
        titleView = (TextView) findViewById(R.id.item_dialog_work_type_tv);

        // When AutoUtils.isAutoEnabled() holds, the icon gets a square size of sizeAdapter.scale(90) on each side.
        if (AutoUtils.isAutoEnabled()) {
            // Width and height both use scaleX, so the icon stays square even when horizontal and
            // vertical scales differ.
            iconView.setLayoutParams(new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(90),
                    AppGlobals.runtimeConfig.screenLayout.scaleX(90)));
        }
    }


    public void setImageResource(int resId) {
        // Goes through the skin facade, so the icon follows the active skin.
        SkinFacade.setImageViewSrc(iconView, resId);
    }

    public void setTextView(int resId) {
        // The resource ID is resolved through the skin facade; the String overload below sets
        // plain text without skinning.
        SkinFacade.setTextViewTextOrBackground(titleView, resId);
    }
    public void setTextView(String text) {
        titleView.setText(text);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // The same listener is attached to the icon, so a tap on the icon runs it as well.
        iconView.setOnClickListener(l);
    }
}
