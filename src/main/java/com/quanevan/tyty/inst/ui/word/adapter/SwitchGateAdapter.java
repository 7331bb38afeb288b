/*
 * Styles a list of text labels so that the cell at the selected position shows orange, bold text
 * and every other cell shows black text at normal weight, always on a transparent background. The
 * adapter stores only the selected index, so after setSelectedIndex the cells change only when
 * they are bound again.
 */
package com.quanevan.tyty.inst.ui.word.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SwitchGateAdapter implements RecyclerCellFactory<String, SwitchGateViewHolder> {

    /**
     * Both skin colours are resolved once, when the adapter is built, and kept in final fields, so
     * a later skin switch does not reach them.
     */
    private final int blackColor = SkinFacade.getSkinColorId(R.color.black);
    private final int orangeColor = SkinFacade.getSkinColorId(R.color.ls_color_orange);

    @Override
    public SwitchGateViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new SwitchGateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(SwitchGateViewHolder holder, int position, String text) {
        boolean isSelected = position == selectedIndex;
        holder.categoryView.setBackgroundColor(Color.TRANSPARENT);
        holder.categoryView.setTextColor(isSelected ? orangeColor : blackColor);
        holder.categoryView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.categoryView.setText(text);

    }

    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
