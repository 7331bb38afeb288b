/*
 * Builds and fills a list row for one SOpus record: a thumbnail, a flower/thumb count, a category
 * label, a source label and a review marker. inflateView inflates the layout, finds each child
 * view once, keeps them on a new cell object and stores that cell as the row's tag, so a caller
 * can fetch it later and call bind for each position. The thumbnail goes through ImageCell's
 * loadImage, and the constructor hands ls_book_default to ImageCell.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordInfoCell2 extends ImageCell {

    public TextView nameTv, timeOneTv, achievementTv, categoryTv, fromTv, reviewTv, timeTwoTv;

    public RecordInfoCell2() {
        super(R.drawable.ls_book_default);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null root means the parent argument is not used and the layout root
        // gets no layout params from it.
        View convertView = inflater.inflate(R.layout.cell_record_info_one, null);
        RecordInfoCell2 cell = new RecordInfoCell2();

        cell.imageView = (ImageView) convertView.findViewById(R.id.record_info_photo_imgv);
        cell.nameTv = (TextView) convertView.findViewById(R.id.record_info_name_tv);

        cell.achievementTv = (TextView) convertView.findViewById(R.id.record_info_red);
        cell.reviewTv = (TextView) convertView.findViewById(R.id.record_info_dp);
        cell.fromTv = (TextView) convertView.findViewById(R.id.record_info_from);
        cell.categoryTv = (TextView) convertView.findViewById(R.id.record_info_category);
        cell.timeOneTv = (TextView) convertView.findViewById(R.id.record_info_time_one);
        cell.timeTwoTv = (TextView) convertView.findViewById(R.id.record_info_time_two);
        // The achievement view is hidden once at inflate time from the global subject config; bind
        // still writes its text, which then stays invisible.
        if (!AppGlobals.subjectConfig.isHasAchievement()) {
            cell.achievementTv.setVisibility(View.GONE);
        }

        ViewUtils.applyTypeface(inflater.getContext(),
                cell.nameTv,
                cell.timeOneTv,
                cell.achievementTv,
                cell.reviewTv,
                cell.fromTv,
                cell.categoryTv);

        // Storing the cell as the tag is what lets a recycled row get its holder back without
        // calling findViewById again.
        convertView.setTag(cell);
        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent);
    }

    @Override
    public void bind(int position, Object object, boolean isSelected) {
        // Objects other than SOpus are ignored, leaving the row's views exactly as the previous
        // bind left them.
        if (object instanceof SOpus) {
            SOpus opus = (SOpus) object;

            // 显示缩略图
            loadImage(opus.snapshotUrl);
            // Joins the two counts with a slash, so 3 flowers and 7 thumbs read "3/7".
            achievementTv.setText(opus.flower + "/" + opus.thumb);

            // FROM, category
            bindLabels(opus);

            // Both branches set text and colour, so a recycled row never keeps the previous opus's
            // review state.
            if (!opus.hasReview()) {
                reviewTv.setText("—");
                reviewTv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            } else {
                reviewTv.setText(SkinFacade.getSkinString(R.string.description_ydp));
                reviewTv.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
            }

        }
    }

    public void bindLabels(SOpus opus) {
        // A null contentType makes this switch throw a NullPointerException, and types without a
        // case leave categoryTv unchanged.
        switch (opus.contentType) {
            case CustomAnswer:
            case Agc:
                categoryTv.setText(SkinFacade.getSkinString(R.string.button_c_zuo_chuang));
                break;
            case EduStory:
                categoryTv.setText(SkinFacade.getSkinString(R.string.button_l_yin));
                break;
            case Dubbing:
                categoryTv.setText(SkinFacade.getSkinString(R.string.button_sppy));
                break;
            default:
                break;
        }

        // An answer record, or a custom record whose content type is CustomAnswer, gets the
        // button_z_ye label; every other combination gets title_self_learning.
        if (opus.recordType == eRecordType.answer) {
            fromTv.setText(SkinFacade.getSkinString(R.string.button_z_ye));
        } else if (opus.recordType == eRecordType.custom) {
            if (opus.contentType == eContentType.CustomAnswer) {
                fromTv.setText(SkinFacade.getSkinString(R.string.button_z_ye));
            } else {
                fromTv.setText(SkinFacade.getSkinString(R.string.title_self_learning));
            }
        } else {
            fromTv.setText(SkinFacade.getSkinString(R.string.title_self_learning));
        }
    }
}
