/*
 * Asks the user to confirm deleting a named course and to choose whether class hours are returned.
 * A second confirmation, whose message depends on that choice, appears before the choice is
 * reported. showDialog sets the name and the listener before show(), because onCreate builds the
 * views and reads courseName then. The listener gets true when the no-return option is left
 * checked.
 */
package com.quanevan.tyty.inst.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DeleteCourseDialog extends CommonDialog {

    /**
     * onConfirm receives noRemissionButton.isChecked(): true when class hours are not returned,
     * and false when the return option was chosen.
     */
    public interface DeleteCourseConfirmListener {
        void onConfirm(boolean releaseV);
    }

    /**
     * Must be set before show(). It is formatted into the title once in initViews, so later
     * changes are not displayed.
     */
    private String courseName;

    private TextView titleView5;

    RadioButton noRemissionButton;

    RadioButton remissionButton;

    DeleteCourseConfirmListener confirmListener;

    public DeleteCourseDialog(BaseActivity activity) {
        super(activity);
    }


    public static void showDialog(BaseActivity activity, String courseName, DeleteCourseConfirmListener confirmListener) {
        DeleteCourseDialog dialog = new DeleteCourseDialog(activity);
        dialog.setCourseName(courseName);
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(false);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_delete_course_new);

        setTitle(SkinFacade.getSkinString(R.string.title_delete_course));
        setCloseVisible(false);

        initViews();
    }

    private void initViews(){
        titleView5 = (TextView)findView(R.id.delete_course_title);
        noRemissionButton = (RadioButton)findView(R.id.no_remission_course_lesson_btn);
        remissionButton = (RadioButton)findView(R.id.remission_course_lesson_btn);

        //如果什么不选，默认不退v
        noRemissionButton.setChecked(true);
        // The format string gets two arguments: the skin word for "course" and the course name.
        titleView5.setText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_something_enq_s),SkinFacade.getSkinString(R.string.description_k_cheng) , courseName));

        // The group tags are the buttons' own view ids. The dialog reads the choice from
        // noRemissionButton.isChecked() rather than from the group.
        TagRadioGroup<Integer> removeRadioGroup = new TagRadioGroup<>();
        removeRadioGroup.addButtonWithText(noRemissionButton,SkinFacade.getSkinString(R.string.button_no_return_classhour), noRemissionButton.getId());
        removeRadioGroup.addButtonWithText(remissionButton,SkinFacade.getSkinString(R.string.button_return_classhour),remissionButton.getId());

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao) ,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the confirm button does nothing and this dialog stays
                // open.
                if(confirmListener != null){
                    // A second CommonDialog2 confirmation opens. Its message is the
                    // keep-finished-lessons text when no-return is checked, and the delete-all
                    // text otherwise.
                    CommonDialog2.showDialogWithAddition(getBaseActivity(), SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(noRemissionButton.isChecked()?R.string.message_del_unfinished_course_and_save_finished_course:R.string.message_del_all_course), SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This dialog is closed and the listener called only from the second
                            // dialog's confirm button, and the choice is read again at that
                            // moment.
                            dismiss();
                            confirmListener.onConfirm(noRemissionButton.isChecked());
                        }
                    });
                }
            }
        });
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setConfirmListener(DeleteCourseConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
