/*
 * Lesson page grid cell. createView inflates the page layout and captures the cover, bottom title
 * and icon background into a new LessonPageCell, which it keeps as the view's tag. updateIcon
 * later swaps the icon background between two skin drawables.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonPageCell extends ImageCell{
    private TextView titleBottom;
    private ImageView iconBg;
    public LessonPageCell(){
        super(R.drawable.ls_book_default);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to createView, so the views land in the tag's new instance and not in this
        // one.
        return createView(inflater, parent);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lesson_page_cell, parent, false);

        LessonPageCell pageCell = new LessonPageCell();
        pageCell.imageView = (ImageView)view.findViewById(R.id.base_cover);
        pageCell.titleBottom = (TextView)view.findViewById(R.id.base_title_bottom);
        pageCell.iconBg = (ImageView) view.findViewById(R.id.view_icon_bg);

        ViewUtils.applyTypeface(inflater.getContext(), pageCell.titleBottom);

        view.setTag(pageCell);

        return view;
    }

    /**
     * These getters expose the captured views, so callers holding the tag can fill them directly.
     */
    public View getIconBg() {
        return iconBg;
    }

    public TextView getTitleBottom() {
        return titleBottom;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {

    }


    /**
     * A true isRecord picks ls_icon_send and a false one picks ls_icon_send_n; the drawable is
     * fetched from the skin on every call.
     */
    public void updateIcon(boolean isRecord) {
        if(isRecord){
            iconBg.setBackground(SkinFacade.getSkinDrawable(R.drawable.ls_icon_send));
        }else {
            iconBg.setBackground(SkinFacade.getSkinDrawable(R.drawable.ls_icon_send_n));
        }
    }
}
