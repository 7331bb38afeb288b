/*
 * Builds and fills list rows for assignment records, one row per UserElementInfo. createView
 * inflates the row layout, looks up its six text views into a new holder and stores that holder as
 * the view's tag. bindRecord then writes the task title, display name, file path, two status
 * labels and the answer timestamp. Status text and codes come from TaskStatusLabels, using the
 * session's action mode for the record's user. Colors also depend on whether the session is in a
 * teacher role.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.UserElementInfo;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AssignmentRecordCell extends ImageCell {

    public TextView beginTimeView;
    public TextView nicknameView;
    public TextView titleView;
    public TextView workTitleView;
    public TextView stateView;
    public TextView reviewView;


    public AssignmentRecordCell(){
        super(R.drawable.user_head);
    }

    /**
     * Returns null when inflation throws; the stack trace is printed and no holder is made. The
     * holder is a fresh instance, not the receiver, so binding code must fetch it from the
     * returned view's tag.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = null;
        try {
            convertView = inflater.inflate(R.layout.assignment_record_listitem, parent, false);
        } catch (Exception inflateexp) {
            inflateexp.printStackTrace();
        }
        if (convertView != null) {
            AssignmentRecordCell holder = new AssignmentRecordCell();
            holder.beginTimeView = (TextView) convertView.findViewById(R.id.assign_record_time_begin);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.assign_record_nickname);
            holder.titleView = (TextView) convertView.findViewById(R.id.assign_record_title);
            holder.workTitleView = (TextView) convertView.findViewById(R.id.assign_record_workcelltitle);
            holder.stateView = (TextView) convertView.findViewById(R.id.assign_record_state);
            holder.reviewView = (TextView) convertView.findViewById(R.id.assign_record_review);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Expects element, element.task and element.answer to be present. Each label array is read as
     * text at index 0 and a status code at index 1.
     */
    public void bindRecord(UserElementInfo userElementInfo) {

        titleView.setText(userElementInfo.element.task.title);
        nicknameView.setText(UserNameHelper.getDisplayName(userElementInfo.user));
        workTitleView.setText(userElementInfo.filePath);

        // Gray is set first so a recycled row does not keep the previous record's color; a code
        // not matched below leaves it gray.
        SkinFacade.setTextViewColor(stateView,R.color.ls_color_gray);
        String[] labels = TaskStatusLabels.getTaskButtonStatus(userElementInfo.element, AppGlobals.userSession.getActionMode(userElementInfo.user));
        String[] nameViewArr = TaskStatusLabels.getTaskActionStatus(userElementInfo.element, AppGlobals.userSession.getActionMode(userElementInfo.user));
        stateView.setText(labels[0]);
        // The color depends on both code and role. For example, "redo" gives the stress color to a
        // teacher but red to anyone else, while "no_start" is the stress color for both.
        if(labels[1].equals("check")){
            SkinFacade.setTextViewColor(stateView,AppGlobals.userSession.isTeacherRole() ? R.color.text_stress_color : R.color.ls_color_gray);
        }else if(labels[1].equals("done")){
            SkinFacade.setTextViewColor(stateView,AppGlobals.userSession.isTeacherRole() ? R.color.ls_color_gray : R.color.text_stress_color);
        }else if(labels[1].equals("no_start")){
            SkinFacade.setTextViewColor(stateView,R.color.text_stress_color);
        }else if(labels[1].equals("redo")){
            SkinFacade.setTextViewColor(stateView,AppGlobals.userSession.isTeacherRole() ? R.color.text_stress_color : R.color.ls_color_red_100);
        }else if(labels[1].equals("review")){
            SkinFacade.setTextViewColor(stateView,AppGlobals.userSession.isTeacherRole() ? R.color.text_stress_color : R.color.ls_color_gray);
        }

        reviewView.setText(nameViewArr[0]);
        if(nameViewArr[1].equals("check")){
            setReviewHighlight(true);
        }else if(nameViewArr[1].equals("todo")){
            setReviewHighlight(true);
        }else if(nameViewArr[1].equals("delete")){
            setReviewHighlight(false);
        }else if(nameViewArr[1].equals("none")){
            setReviewHighlight(false);
        }else if(nameViewArr[1].equals("review")){
            setReviewHighlight(true);
        }

        // The record rides on the review view's tag, so code reading that tag gets back the item
        // shown in this row.
        reviewView.setTag(userElementInfo);
        beginTimeView.setText(AppHelper.formatTimestamp(userElementInfo.element.answer.contentTimestamp));
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    private void setReviewHighlight(boolean isHighlight) {
        if (isHighlight){
            SkinFacade.setViewBackground((View) reviewView,R.drawable.background_theme_stroke_short);
        }else{
            reviewView.setBackground(null);
        }
    }

    /**
     * Data of any other type is ignored and leaves the row as it was.
     */
    @Override
    public void bind(int position, Object data, boolean isSelected) {
        if (data instanceof UserElementInfo) {
            bindRecord((UserElementInfo)data);
        }
    }
}
