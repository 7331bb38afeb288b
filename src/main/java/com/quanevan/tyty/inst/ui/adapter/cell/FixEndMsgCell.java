/*
 * A single-row message cell that is also its own CellProvider: createView and bindView forward to
 * inflate and bind, and getCellClass answers from a shared reflection factory built for this
 * class. The row shows one string resource, button_ckgzxx by default, applied through SkinFacade
 * when inflated. bind does nothing, so data and extData never change the row.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FixEndMsgCell implements AdapterCell, CellProvider {
    private int textRes;
    public FixEndMsgCell(int textRes){
        this.textRes = textRes;
    }

    public FixEndMsgCell(){
        this.textRes = R.string.button_ckgzxx;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(com.quanevan.tyty.common.R.layout.cell_fixend_earlier_msg, parent, false);
        TextView addFixEndMsgTv = (TextView) convertView.findViewById(com.quanevan.tyty.common.R.id.addFixEndMsgTv);
        SkinFacade.setTextViewTextOrBackground(addFixEndMsgTv,textRes);
        // Tagging the view with this instance lets later code recover the cell, and with it the
        // text resource, from the view.
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void setSelected(boolean isSelected) {

    }

    @Override
    public void bind(int position, Object data ,boolean isTwoPortion) {

    }

    /**
     * Static and shared by every instance; only its getCellClass is used here.
     */
    private static CellProvider<FixEndMsgCell> creator = new ReflectCellFactory<>(FixEndMsgCell.class);
    @Override
    public Class getCellClass() {
        return creator.getCellClass();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater,parent);
    }

    @Override
    public void bindView(int position, Object data, Object extData, boolean isTwoPortion) {
        bind(position,data,isTwoPortion);
    }
}
