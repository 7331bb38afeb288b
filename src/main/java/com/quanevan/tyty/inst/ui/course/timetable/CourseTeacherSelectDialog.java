/*
 * A dialog for picking a teacher, or an assistant when assistantMode is set, for a course, or for
 * confirming a removal when removeMode is set. Callers set every field, or use showSelectDialog,
 * before show(), because onCreate reads assistantMode and removeMode once to choose the title, the
 * radio texts and whether the picker row appears. The picker icon opens AddTeachersActivity, and a
 * result of 161 replaces publicTeacher. Confirm passes publicTeacher and whether mainTeacherRadio
 * is checked to the TeacherSelectCallback, then closes the dialog.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseTeacherSelectDialog extends CommonDialog {

    private TextView publicTeacherText;
    private TextView publicTeacherDesc;
    private ImageView selectTeacherButton;
    private AutoLinearLayout teacherContainer;
    private CustomLayoutRadioButton lessonTeacherRadio;
    private CustomLayoutRadioButton mainTeacherRadio;
    private TagRadioGroup radioGroup;

    private String groupId;
    private eLectureType lectureType;
    private boolean removeMode;
    private boolean assistantMode;
    /**
     * Starts as the teacher the caller passes in, and null means nothing is chosen yet; the picker
     * result overwrites it, and confirm hands it to the callback.
     */
    private SUser publicTeacher;

    private TeacherSelectCallback selectionCallback;
    /**
     * Stored by setSkinConfig and run only after the dialog is dismissed by the cancel button.
     */
    private ButtonClickListener cancelListener;

    /**
     * teacher can be null when removeMode is set; checked is mainTeacherRadio.isChecked() at the
     * moment confirm is pressed.
     */
    public interface TeacherSelectCallback {
        void onSelected(SUser teacher, boolean checked);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLectureType(eLectureType lectureType) {
        this.lectureType = lectureType;
    }

    public void setPublicTeacher(SUser publicTeacher) {
        this.publicTeacher = publicTeacher;
    }

    public void setAssistantMode(boolean assistantMode) {
        this.assistantMode = assistantMode;
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
    }

    public void setSelectionCallback(TeacherSelectCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * Despite its name, this only stores the listener that the cancel button forwards to.
     */
    public void setSkinConfig(ButtonClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setSkinCancelable(true);
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_select_course_public_teacher);

        // removeMode only affects the title in assistant mode; without assistantMode the same
        // title is used whether or not removeMode is set.
        if (assistantMode) {
            if (removeMode) {
                setTitle(SkinFacade.getSkinString(R.string.title_delete_assistant));
            } else {
                setTitle(SkinFacade.getSkinString(R.string.description_select_assistteacher));
            }
        } else {
            setTitle(SkinFacade.getSkinString(R.string.description_select_zjls));
        }
        setCloseVisible(false);

        teacherContainer = (AutoLinearLayout) findView(R.id.course_public_teacher_container);
        publicTeacherDesc = (TextView) findView(R.id.course_public_teacher_des);
        publicTeacherText = (TextView) findView(R.id.course_public_teacher);
        selectTeacherButton = (ImageView) findView(R.id.select_course_public_teacher);
        mainTeacherRadio = (CustomLayoutRadioButton) findView(R.id.set_course_main_teacher);
        lessonTeacherRadio = (CustomLayoutRadioButton) findView(R.id.set_course_lesson_teacher);
        if (assistantMode) {
            if (removeMode) {
                lessonTeacherRadio.setText(SkinFacade.getSkinString(R.string.button_jscbjzj));
                mainTeacherRadio.setText(SkinFacade.getSkinString(R.string.button_scckczj));
            } else {
                lessonTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_jswbjzjls_assistant));
                mainTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_swckczjls_all_assistant));
            }
        } else {
            lessonTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_jswbjzjls_teacher));
            mainTeacherRadio.setText(SkinFacade.getSkinString(R.string.button_swkczjls));
        }

        // Groups the two radio buttons, each tagged with its own view id; nothing here checks
        // either one, so the initial state comes from the layout.
        radioGroup = new TagRadioGroup<Integer>();
        radioGroup.addButton(lessonTeacherRadio, lessonTeacherRadio.getId());
        radioGroup.addButton(mainTeacherRadio, mainTeacherRadio.getId());

        if (assistantMode) {
            publicTeacherDesc.setText(SkinFacade.getSkinString(R.string.description_assistteacher_sub));
            // Shows the preset teacher's display name, or the prompt string when none was passed
            // in.
            publicTeacherText.setText(publicTeacher == null ? SkinFacade.getSkinString(R.string.description_select_assistteacher) : UserNameHelper.getDisplayName(publicTeacher));
        } else {
            publicTeacherDesc.setText(SkinFacade.getSkinString(R.string.description_zjls_sub));
            publicTeacherText.setText(publicTeacher == null ? SkinFacade.getSkinString(R.string.description_select_zjls) : UserNameHelper.getDisplayName(publicTeacher));
        }

        selectTeacherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTeacherPicker();
            }
        });

        // Dismisses first and then forwards the click, so the listener runs with the dialog
        // already closing.
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside removeMode, confirm without a teacher only shows a toast and leaves the
                // dialog open; in removeMode a null teacher goes through to the callback.
                if (!removeMode && publicTeacher == null) {
                    ToastUtils.makeToast((Context) getBaseActivity(), (CharSequence) SkinFacade.getSkinString(R.string.button_qxzls), Toast.LENGTH_SHORT).show();
                    return;
                }
                // selectionCallback is called without a null check, so a callback must be set
                // before confirm can be pressed.
                selectionCallback.onSelected(publicTeacher, mainTeacherRadio.isChecked());
                dismiss();
            }
        });

        // In removeMode the teacher row is hidden, so the picker cannot be opened and
        // publicTeacher stays as passed in.
        teacherContainer.setVisibility(removeMode ? View.GONE : View.VISIBLE);

    }

    /**
     * Sets every field before show(), because onCreate runs on the first show and reads them then;
     * setting the flags after show would not change the title or radio texts.
     */
    public static void showSelectDialog(BaseActivity activity, boolean assistantMode, SUser teacher, boolean isRemove, String groupId, eLectureType lectureType, TeacherSelectCallback callback, ButtonClickListener clickListener) {
        CourseTeacherSelectDialog dialog = new CourseTeacherSelectDialog(activity);
        dialog.setGroupId(groupId);
        dialog.setAssistantMode(assistantMode);
        dialog.setPublicTeacher(teacher);
        dialog.setRemoveMode(isRemove);
        dialog.setLectureType(lectureType);
        dialog.setSelectionCallback(callback);
        dialog.setSkinConfig(clickListener);
        dialog.show();
    }

    public CourseTeacherSelectDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The picker gets no groupId for public_course lectures, so it is not limited to this group;
     * show_all_teacher is true for every role except groupTeacher.
     */
    private void openTeacherPicker() {
        Intent intent = new Intent(getBaseActivity(), AddTeachersActivity.class);
        intent.putExtra("groupId", lectureType == eLectureType.public_course ? null : groupId);
        intent.putExtra("show_all_teacher", AppGlobals.userSession.profile.role != eGroupRole.groupTeacher);
        getBaseActivity().startActivityForResult(intent, new ResultCallback() {
            @Override
            public void onActivityForResult(int resultType, Intent extra) {

                // Only result 161 with extras replaces the selection; any other result keeps the
                // previous teacher. The new teacher is shown by nickname, while onCreate uses
                // UserNameHelper.getDisplayName.
                if (resultType == 161 && extra != null) {
                    publicTeacher = AppHelper.getExtraObject(extra, SUser.class);
                    publicTeacherText.setText(publicTeacher.nickname);
                }
            }
        });
    }

}
