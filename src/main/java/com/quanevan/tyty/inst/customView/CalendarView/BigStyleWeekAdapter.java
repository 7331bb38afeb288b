/*
 * Renders the seven day cells of one week with a larger item layout, putting a skin-supplied
 * caption for each column above the day number. Date math, labels and highlight rules all come
 * from WeekAdapter, and the constructors only forward to it. getView builds the cell text and
 * hands it to bindDayView, which still tests today and selection against dayLabels, not against
 * this combined text.
 */
package com.quanevan.tyty.inst.customView.CalendarView;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Item style can be customized, called bigstyle
 */
public class BigStyleWeekAdapter extends WeekAdapter {

    public BigStyleWeekAdapter(Context context, Resources resources, int year_c, int month_c, int weekIndex_c, int currentMonthWeeks, int selectpos, boolean highlightToday) {
        super(context, resources, year_c, month_c, weekIndex_c, currentMonthWeeks, selectpos, highlightToday);
    }

    public BigStyleWeekAdapter(Context context, Resources resources, int year_c, int month_c, int weekIndex_c, int currentMonthWeeks,
                               int selectpos, boolean highlightToday, boolean setCurrentDay) {
        super(context, resources, year_c, month_c, weekIndex_c, currentMonthWeeks, selectpos, highlightToday, setCurrentDay);

    }


    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // The typeface is applied only on a fresh inflate, since a recycled view already
            // carries it.
            v = LayoutInflater.from(context).inflate(R.layout.item_calendar_bigstyle, null);
            ViewUtils.applyTypefaceRecursive(context, v);
        }

        // Each of the seven columns maps to its own skin string resource; a position outside 0..6
        // leaves the caption empty.
        StringBuffer buf = new StringBuffer();
        switch (position) {
            case 0:
                buf.append(SkinFacade.getSkinString(R.string.button_z_ri));
                break;
            case 1:
                buf.append(SkinFacade.getSkinString(R.string.button_z_yi));
                break;
            case 2:
                buf.append(SkinFacade.getSkinString(R.string.button_z_er));
                break;
            case 3:
                buf.append(SkinFacade.getSkinString(R.string.button_z_san));
                break;
            case 4:
                buf.append(SkinFacade.getSkinString(R.string.button_z_si));
                break;
            case 5:
                buf.append(SkinFacade.getSkinString(R.string.button_z_wu));
                break;
            case 6:
                buf.append(SkinFacade.getSkinString(R.string.button_z_liu));
                break;
        }
        // The caption and the day label are joined by a newline, so the caption shows as a line
        // above the number.
        bindDayView(buf + "\n" + dayLabels[position], v, position);
        return v;
    }

}
