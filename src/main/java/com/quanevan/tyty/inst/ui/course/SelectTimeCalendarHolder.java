/*
 * Row holder for a selected calendar time: a range text with a delete icon. inflateView inflates
 * the row layout, finds both views and sizes the text by app language. It sets the
 * class-management delete drawable and stores the holder as the view's tag. bind and setSelected
 * are empty, so whoever owns the list fills rangeTv and handles deleteIv clicks. The adapter's
 * inflate goes through the same inflateView.
 */
package com.quanevan.tyty.inst.ui.course;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectTimeCalendarHolder implements AdapterCell {
    public TextView rangeTv;
    public ImageView deleteIv;

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_item_select_time_calendar, parent, false);
        SelectTimeCalendarHolder holder = new SelectTimeCalendarHolder();
        holder.deleteIv = (ImageView) ViewUtils.findView2(view, R.id.delete_class_time_iv);
        holder.rangeTv = (TextView) ViewUtils.findView2(view, R.id.schedule_course_time_range);
        // With eLan.ch the range text uses the title font size, and with other languages the small
        // content size. The size is applied as raw pixels because getResourceSizePx already
        // returns pixels.
        holder.rangeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(holder.rangeTv.getContext(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        SkinFacade.setImageViewSrc(holder.deleteIv, R.drawable.ls_class_management_delete);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean isChecked) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent);
    }
}
