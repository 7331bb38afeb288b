/*
 * Confirms deleting one lesson and asks a yes/no follow-up question, with an info line that
 * changes as the selection changes. showDialog sets the lesson name and the listener before
 * show(), because onCreate reads lessonName while building the title. Confirming dismisses the
 * dialog and reports whether "yes" is checked.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DeleteLessonDialog extends CommonDialog {
    private TextView titleView6;
    private TextView continueHintView;

    RadioButton continueButton;

    RadioButton notContinueButton;

    private TextView deleteInfoView;

    private String lessonName;

    /**
     * onConfirm receives continueButton.isChecked(), which is true when "yes" is selected.
     */
    public interface DeleteLessonConfirmListener {
        void onConfirm(boolean isContinue);
    }

    DeleteLessonConfirmListener confirmListener;

    public DeleteLessonDialog(BaseActivity activity) {
        super(activity);
    }


    public static void showDialog(BaseActivity activity, String lessonName, DeleteLessonConfirmListener confirmListener) {
        DeleteLessonDialog dialog = new DeleteLessonDialog(activity);
        dialog.setLessonName(lessonName);
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(false);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_delete_course_lesson);

        setTitle(SkinFacade.getSkinString(R.string.title_t_shi));
        setCloseVisible(false);

        initViews();
    }

    private void initViews() {
        titleView6 = (TextView)findView(R.id.delete_lesson_title);
        continueHintView = (TextView)findView(R.id.select_continue_l_record);
        deleteInfoView = (TextView)findView(R.id.delete_info);
        continueButton = (RadioButton)findView(R.id.is_continue);
        notContinueButton = (RadioButton)findView(R.id.not_continue);
        // "Yes" is checked before the group and its listener exist, so this default does not run
        // updateDeleteInfo. The code does not set deleteInfoView for the initial choice.
        continueButton.setChecked(true);
        // The name is prefixed with a newline so it sits on its own line under the question text.
        titleView6.setText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_someth_enq_s), SkinFacade.getSkinString(R.string.description_k_jie), "\n"+lessonName));
        continueHintView.setText(SkinFacade.getSkinString(R.string.message_dig_pls_select_sf_after));

        // Tags are the buttons' view ids, and the selection listener compares the received tag
        // against them.
        TagRadioGroup<Integer> removeRadioGroup = new TagRadioGroup<>();
        removeRadioGroup.addButtonWithText(continueButton, SkinFacade.getSkinString(R.string.button_shi),continueButton.getId());
        removeRadioGroup.addButtonWithText(notContinueButton,SkinFacade.getSkinString(R.string.button_fou),notContinueButton.getId());
        removeRadioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Integer>() {
            @Override
            public void onCheckedChanged(Integer integer) {
                updateDeleteInfo(integer);
            }

            // Picks the info text from the selected tag. A tag that matches neither branch leaves
            // the text unchanged.
            public void updateDeleteInfo(Integer tag) {
                if(tag == continueButton.getId()){
                    deleteInfoView.setText(SkinFacade.getSkinString(R.string.message_dig_after_course_total_not_change));
                }else if(tag == notContinueButton.getTag()){
                    deleteInfoView.setText(SkinFacade.getSkinString(R.string.message_dig_only_del_current_course));
                }

            }
        });


        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao) ,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the confirm button does nothing and the dialog stays open.
                // With one, the dialog is dismissed before the callback runs, and the choice is
                // read from continueButton rather than from the group.
                if(confirmListener != null){
                    dismiss();
                    confirmListener.onConfirm(continueButton.isChecked());
                }
            }
        });
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setConfirmListener(DeleteLessonConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
