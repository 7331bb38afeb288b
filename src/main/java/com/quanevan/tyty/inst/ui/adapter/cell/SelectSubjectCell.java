/*
 * View holder for a subject choice that picks one of three layouts: cell_select_subject when
 * isLongon is set, otherwise a landscape or portrait variant chosen by isLan. The constructor
 * looks up the container, image, name and current marker. In the isLongon layout it recolors the
 * marker's stroke to the theme color.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectSubjectCell extends ViewHolderBase {

    public AutoRelativeLayout container;
    public ImageView subjectImage;
    public ImageView currentView;
    public TextView nameView;


    public SelectSubjectCell(ViewGroup parent, int type, boolean isLongon,boolean isLan) {
        super(isLongon ? R.layout.cell_select_subject : (isLan? R.layout.cell_select_subject_land : R.layout.cell_select_subject_portrait), parent, type);
        container = (AutoRelativeLayout) findView(R.id.cell_subject_container);
        subjectImage = (ImageView) findView(R.id.subject);
        nameView = (TextView) findView(R.id.subject_name);
        currentView = (ImageView) findView(R.id.subject_current);

        if (isLongon){
            // Assumes the marker background is a GradientDrawable; another drawable type throws
            // ClassCastException.
            GradientDrawable tempDrawable = (GradientDrawable) currentView.getBackground();
            tempDrawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleY(6), SkinFacade.getSkinColorId(R.color.ls_color_theme));
            currentView.setBackground(tempDrawable);
        }
    }

    public SelectSubjectCell(ViewGroup parent, int type, int itemNumber, boolean isLongon , boolean isLan) {
        this(parent,type,isLongon,isLan);
        if (isLongon){
            // Up to three items share 1280 design units, so 2 items give 640 each; more than three
            // items get 387 each. itemNumber must be positive, since 1280 is divided by it.
            int realWidth = itemNumber <=3 ? (1280/itemNumber) : (itemNumber > 3 ? 387 : 1);
            container.getLayoutParams().width = AppGlobals.runtimeConfig.screenLayout.scaleX(realWidth);
        }
    }

    public void loadCover(int course_id, String cover, boolean subjectAli) {
        AppGlobals.contentObserver.displayImage(cover, subjectImage,R.drawable.ls_book_default);
    }
}
