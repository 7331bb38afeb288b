/*
 * A read-only dialog that shows a lecture's status label, the operator's display name or a
 * placeholder when there is none, and its comment. setLecture must be called before the dialog is
 * shown, because onCreate fills the fields from it right away. The single confirm button reports
 * null to resultCallback, which must be set by then.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.StatusTexts;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureNoteDialog extends CommonDialog {

    private SUserLecture lecture;

    private FinishListener<SUserLecture> resultCallback;

    private TextView statusText;
    private TextView operatorText;
    private TextView noteText;

    public LectureNoteDialog(BaseActivity context) {
        super(context);
    }

    public void setResultCallback(FinishListener<SUserLecture> data) {
        this.resultCallback = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTitle(true);
        super.onCreate(savedInstanceState);

        setTitle(SkinFacade.getSkinString(R.string.title_bzxx));
        inflateContent(R.layout.dialog_stub_show_lecturedetail_note);
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is edited here, so the callback only signals that the user acknowledged
                // the note.
                resultCallback.onFinish(null);
            }
        });


        bindViews();
        populateFields();

        setCloseVisible(false);
    }

    private void bindViews() {
        statusText = (TextView) findView(R.id.dialog_status_tv);
        operatorText = (TextView) findView(R.id.dialog_operator_tv);
        noteText = (TextView) findView(R.id.dialog_note_tv);
    }

    private void populateFields() {
        // The status label comes from StatusTexts, based on the lecture's status value.
        statusText.setText(StatusTexts.getLectureStatusText(lecture.getLectureStatus()));

        if (lecture.getOperatorUser() == null) {
            operatorText.setText(SkinFacade.getSkinString(R.string.description_kon));
        } else {
            operatorText.setText(UserNameHelper.getDisplayName(lecture.getOperatorUser()));
        }

        noteText.setText(lecture.getComment());
    }

    public void setLecture(SUserLecture data) {
        lecture = data;
    }
}
