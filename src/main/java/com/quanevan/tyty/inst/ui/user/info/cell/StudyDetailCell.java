/*
 * Renders one TaskUsageRecord as a study detail row: a label for the task type, the lesson and
 * book titles, the time spent and the date. It reuses DurationCell's setDurationText for the time
 * and passes no usage type, so durations of an hour or more always show seconds. As in the other
 * cells, inflateView creates the holder, looks up the child views and stores the holder as the row
 * tag for bind to fill later.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.study.TaskUsageRecord;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StudyDetailCell extends DurationCell {

    /**
     * iconIv is a TextView despite its name; it shows a text label chosen from the task type, not
     * an image.
     */
    public TextView iconIv, titleTv, bookTv, timeTv, dateTv;

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // The null root means parent is not used to give the row layout params.
        View convertView = inflater.inflate(R.layout.cell_study_detail, null);
        StudyDetailCell cell = new StudyDetailCell();

        cell.iconIv = (TextView) convertView.findViewById(R.id.study_detail_imgv);
        cell.titleTv = (TextView) convertView.findViewById(R.id.study_detail_title_tv);
        cell.bookTv = (TextView) convertView.findViewById(R.id.study_detail_parent_book_tv);
        cell.timeTv = (TextView) convertView.findViewById(R.id.study_detail_time_tv);
        cell.dateTv = (TextView) convertView.findViewById(R.id.study_detail_date_tv);

        convertView.setTag(cell);
        // Only the title, book and time views get the custom typeface; the label and date keep the
        // layout's own.
        ViewUtils.applyTypeface(inflater.getContext(),
                cell.titleTv,
                cell.bookTv,
                cell.timeTv);
        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent);
    }

    @Override
    public void bind(int position, Object object, boolean isSelected) {
        // Other object types leave the row untouched.
        if (object instanceof TaskUsageRecord) {
            TaskUsageRecord record = (TaskUsageRecord) object;
            // Task types without a case here, video among them, get an empty label.
            switch (record.taskType) {
                case listen:
                    SkinFacade.setTextViewText(iconIv, R.string.description_med);
                    break;
                case read:
                    SkinFacade.setTextViewText(iconIv, R.string.description_y_du);
                    break;
                case record:
                    SkinFacade.setTextViewText(iconIv, R.string.description_l_yin);
                    break;
                case spell:
                    SkinFacade.setTextViewText(iconIv, R.string.description_zrpd);
                    break;
                case exam:
                    SkinFacade.setTextViewText(iconIv, R.string.description_x_ti);
                    break;
                case custom:
                    SkinFacade.setTextViewText(iconIv, R.string.description_c_zuo_chuang);
                    break;
                case practice:
                    SkinFacade.setTextViewText(iconIv, R.string.description_practice);
                    break;
                case dubbing:
                    SkinFacade.setTextViewText(iconIv, R.string.description_sppy);
                    break;
                case examinationPaper:
                    SkinFacade.setTextViewText(iconIv, R.string.description_exampaper);
                    break;
                case workbook:
                    SkinFacade.setTextViewText(iconIv, R.string.title_memory_word);
                    break;
                default:
                    // Clearing the text matters for recycled rows, which would otherwise keep the
                    // previous record's label.
                    iconIv.setText("");
                    break;
            }


            titleTv.setText(record.lessonTitle);
            bookTv.setText(record.bookTitle);
            // A duration of 3725 shows 1, 2 and 5 with all three unit strings, because usageType
            // is null here.
            setDurationText(timeTv, record.duration, null);

            // The date goes through DateTimeUtils.dayFormatter, which gets the same dash used for
            // zero durations as its second argument.
            dateTv.setText(DateTimeUtils.dayFormatter.formatShortDate(record.date, "—"));
        }
    }

    @Override
    public void setSelected(boolean isSelected) {

    }
}
