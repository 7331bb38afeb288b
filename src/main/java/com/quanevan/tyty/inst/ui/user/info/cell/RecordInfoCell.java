/*
 * Row view for one SOpus record: createView inflates the layout, wires the image and text views
 * onto a new cell kept as the view's tag, and hides the awards text when the subject config has no
 * achievements. bind loads the snapshot image through the inherited ImageCell code, with the
 * default drawable passed to the superclass constructor, then shows the flower and thumb counts
 * and marks whether the record has a review.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordInfoCell extends ImageCell {

    public TextView nameView, contentView, awardsView, commentsView;

    public RecordInfoCell() {
        super(R.drawable.ls_book_default);
    }

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_record_info, null);
        RecordInfoCell cell = new RecordInfoCell();
        cell.imageView = (ImageView) view.findViewById(R.id.record_info_photo_imgv);
        cell.nameView = (TextView) view.findViewById(R.id.record_info_name_tv);
        cell.contentView = (TextView) view.findViewById(R.id.record_info_custom_content_tv);
        cell.awardsView = (TextView) view.findViewById(R.id.record_info_awards_tv);
        cell.commentsView = (TextView) view.findViewById(R.id.record_info_comments_tv);

        // This is decided once per view at creation, since bind never touches this visibility.
        if(!AppGlobals.subjectConfig.isHasAchievement()){
            cell.awardsView.setVisibility(View.GONE);
        }

        ViewUtils.applyTypeface(inflater.getContext(), cell.nameView, cell.contentView, cell.awardsView, cell.commentsView);
        view.setTag(cell);
        return view;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isNewEntity) {
        if (data instanceof SOpus) {
            SOpus opus = (SOpus) data;
            loadImage(opus.snapshotUrl);
            // Shown as flower/thumb, so 3 flowers and 5 thumbs give "3/5".
            awardsView.setText(opus.flower + "/" + opus.thumb);
            // No review gives a dash in gray; otherwise the reviewed label appears in the stress
            // color. Both branches set the color, so a recycled view never keeps the other one.
            if (!opus.hasReview()) {
                commentsView.setText("—");
                commentsView.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            } else {
                commentsView.setText(SkinFacade.getSkinString(R.string.description_ydp));
                commentsView.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            }
        }
    }
}
