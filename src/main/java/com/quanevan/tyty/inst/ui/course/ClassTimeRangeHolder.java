/*
 * Row holder for a class time range: a text line with a delete icon. inflateView inflates the row
 * layout, finds both views and sizes the range text by app language. It sets the delete drawable
 * and stores the holder as the view's tag, where adapters can look it up. bind and setSelected do
 * nothing, so the code that owns the list must fill rangeTv and handle deleteIv clicks itself.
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

public class ClassTimeRangeHolder implements AdapterCell {
    public TextView rangeTv;
    public ImageView deleteIv;

    /**
     * The adapter's inflate calls this. Code that builds rows directly can call it too, and both
     * get the same view and holder.
     */
    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_item_select_class_time_range, parent, false);
        ClassTimeRangeHolder holder = new ClassTimeRangeHolder();
        holder.deleteIv = (ImageView) ViewUtils.findView2(view, R.id.delete_class_time_iv);
        holder.rangeTv = (TextView) ViewUtils.findView2(view, R.id.schedule_course_time_range);
        // When the language is eLan.ch the text uses the title font size; for any other language
        // it uses the small content size. The size is read in pixels, so it is applied with
        // COMPLEX_UNIT_PX to avoid scaling it again.
        holder.rangeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(holder.rangeTv.getContext(), AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        SkinFacade.setImageViewSrc(holder.deleteIv, R.drawable.ls_delete);
        view.setTag(holder);
        return view;
    }

    /**
     * Binding is left to the caller, who writes to rangeTv directly.
     */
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
