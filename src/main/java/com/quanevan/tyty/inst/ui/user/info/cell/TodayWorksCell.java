/*
 * Fills a row for one SElement task: a task-type label, thumbnail, task title, workcell title, a
 * coloured status label and an action area. The action area holds two views that take turns being
 * visible: actionIv, which carries the review button text, and actionTv, a plain label.
 * TaskStatusLabels supplies the status and the button state as arrays with the text first and a
 * state key second; bind picks colours and visibility from those keys, then lets the element's
 * done, review and answer-id checks override the action area.
 */
package com.quanevan.tyty.inst.ui.user.info.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TodayWorksCell extends ImageCell {

    /**
     * The fields ending in Iv are TextViews and carry text labels, not images.
     */
    public TextView styleIv;
    public TextView nameTv;
    public TextView statusTv;
    public TextView actionIv;
    public TextView workcellTv;
    public TextView actionTv;

    public TodayWorksCell() {
        super(R.drawable.ls_book_default);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with false gives the root the parent's layout params without
        // attaching it, leaving that to the list.
        View convertView = inflater.inflate(R.layout.cell_today_works, parent, false);
        TodayWorksCell cell = new TodayWorksCell();

        cell.styleIv = (TextView) convertView.findViewById(R.id.tody_works_style_imgv);
        cell.imageView = (ImageView) convertView.findViewById(R.id.today_works_photo_imgv);
        cell.nameTv = (TextView) convertView.findViewById(R.id.today_works_name_tv);
        cell.workcellTv = (TextView) convertView.findViewById(R.id.today_works_mBeyoundWorkcell_tv);
        cell.statusTv = (TextView) convertView.findViewById(R.id.today_works_status_tv);
        cell.actionIv = (TextView) convertView.findViewById(R.id.today_works_action_imgv);

        cell.actionTv = (TextView) convertView.findViewById(R.id.today_works_action_tv);
        // The row starts with the label hidden and the button showing the button_d_ping text; bind
        // may swap these.
        cell.actionTv.setVisibility(View.GONE);
        cell.actionIv.setText(SkinFacade.getSkinString(R.string.button_d_ping));

        ViewUtils.applyTypeface(inflater.getContext(),
                cell.nameTv,
                cell.statusTv,
                cell.actionTv);

        convertView.setTag(cell);
        return convertView;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflateView(inflater, parent);
    }

    @Override
    public void bind(int position, Object object, boolean isSelected) {

        if (object instanceof SElement) {
            SElement element = (SElement) object;

            // element.task and its taskType must be non-null, and unlisted types get an empty
            // label so a recycled row does not keep the old one.
            switch (element.task.taskType) {
                case listen:
                    SkinFacade.setTextViewText(styleIv, R.string.description_med);
                    break;
                case read:
                    SkinFacade.setTextViewText(styleIv, R.string.description_y_du);
                    break;
                case record:
                    SkinFacade.setTextViewText(styleIv, R.string.description_l_yin);
                    break;
                case spell:
                    SkinFacade.setTextViewText(styleIv, R.string.description_zrpd);
                    break;
                case practice:
                    SkinFacade.setTextViewText(styleIv, R.string.description_practice);
                    break;
                case custom:
                    SkinFacade.setTextViewText(styleIv, R.string.description_c_zuo_chuang);
                    break;
                case video:
                    SkinFacade.setTextViewText(styleIv, R.string.description_s_pin);
                    break;
                case exam:
                    SkinFacade.setTextViewText(styleIv, R.string.description_x_ti);
                    break;
                case dubbing:
                    SkinFacade.setTextViewText(styleIv, R.string.description_sppy);
                    break;
                case examinationPaper:
                    SkinFacade.setTextViewText(styleIv, R.string.button_exampaper);
                    break;
                default:
                    styleIv.setText("");
                    break;
            }

            loadImage(element.task.snapShotUrl);
            nameTv.setText(element.task.title);
            workcellTv.setText(element.workcellTitle);
            // Both arrays are read at index 0 for the shown text and index 1 for a state key, so
            // each must hold at least two entries.
            String[] status = TaskStatusLabels.getTaskBriefStatus(element, false);
            String[] button = TaskStatusLabels.getTaskButtonStatus(element, false);
            // Keys no_start and redo colour the label with text_stress_color; done, check, review
            // and none use ls_color_gray; any other key leaves the colour the view last had.
            statusTv.setText(status[0]);

            // 根据状态设置状态标签颜色
            if (status[1].equals("no_start")) {
                SkinFacade.setTextViewColor(statusTv, R.color.text_stress_color);
            }

            if (status[1].equals("done")) {
                SkinFacade.setTextViewColor(statusTv, R.color.ls_color_gray);
            }

            if (status[1].equals("check")) {
                SkinFacade.setTextViewColor(statusTv, R.color.ls_color_gray);
            }

            if (status[1].equals("review")) {
                SkinFacade.setTextViewColor(statusTv, R.color.ls_color_gray);
            }

            if (status[1].equals("redo")) {
                SkinFacade.setTextViewColor(statusTv, R.color.text_stress_color);
            }

            if (status[1].equals("none")) {
                SkinFacade.setTextViewColor(statusTv, R.color.ls_color_gray);
            }

            // 根据按钮状态在点评按钮和文字标签之间切换
            if (button[1].equals("check")) {
                // A check key shows the button with the given text and none shows the plain label
                // instead; any other key leaves both views as the previous bind or inflate set
                // them.
                actionIv.setVisibility(View.VISIBLE);
                actionTv.setVisibility(View.GONE);
                actionIv.setText(button[0]);

            } else if (button[1].equals("none")) {
                actionIv.setVisibility(View.GONE);
                actionTv.setVisibility(View.VISIBLE);
                actionTv.setText(button[0]);

            }

            // 已完成的作业：答案内容ID无效时隐藏点评按钮，并在可点评时提示作品已删除
            if (element.isDone()) {
                // hasValidId is true only when the element can be reviewed and its answer content
                // id is valid, so a done element that cannot be reviewed reaches the label branch
                // with the label's text left as set earlier.
                boolean hasValidId = false;
                if (element.canReview()) {
                    hasValidId = element.isAnswerContentIdValid();
                }
                if (hasValidId) {
                    // The button keeps whatever text it had, from button[0] or from inflate.
                    actionIv.setVisibility(View.VISIBLE);
                    actionTv.setVisibility(View.GONE);

                } else {
                    actionIv.setVisibility(View.GONE);
                    actionTv.setVisibility(View.VISIBLE);
                    if (element.canReview()) {
                        actionTv.setText(SkinFacade.getSkinString(R.string.description_work_deleted));
                    }
                }
            }

            // With clicking off, actionIv does not consume taps, so they reach the row itself.
            actionIv.setClickable(false);

        }
    }
}
