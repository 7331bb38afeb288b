/*
 * Vertical, horizontally centred menu tile that inflates its layout into itself and keeps the
 * icon, description and two badge views for the MainItemView getters. Clickability is applied to
 * the tile, the icon and the description together. One listener is set on all three, so a tap
 * anywhere on the tile or on either child triggers it.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class MainMenuItem extends AutoLinearLayout implements MainItemView {

    private ColorFiltImageView imageView;
    private TextView descTv;
    private TextView rdt;
    private TextView rdtOnly;

    public MainMenuItem(Context context) {
        this(context, null);
    }

    public MainMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.item_main_menu, this);
        imageView = (ColorFiltImageView) findViewById(R.id.main_menu_item_imgv);
        descTv = (TextView) findViewById(R.id.main_menu_item_desc);
        rdt = (TextView) findViewById(R.id.main_menu_item_rdt);
        rdtOnly = (TextView) findViewById(R.id.main_menu_item_rdt_only);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        imageView.setClickable(clickable);
        descTv.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Unlike MainBigItem, this calls super, so the whole tile is clickable and not only the
        // icon and description.
        super.setOnClickListener(l);
        imageView.setOnClickListener(l);
        descTv.setOnClickListener(l);
    }

    @Override
    public ColorFiltImageView getImgv() {
        return imageView;
    }

    public TextView getDescTv() {
        return descTv;
    }

    @Override
    public TextView getRdt() {
        return rdt;
    }

    @Override
    public TextView getRdtOnly() {
        return rdtOnly;
    }
}
