/*
 * Confirms a course assignment for a set of selected users and continues from there. The dialog
 * shows the course name, which can be edited through an InputDialog, and a sentence that either
 * counts the users or names the single user of a one-to-one live lecture. On confirm it either
 * starts ScheduleToCourseActivity for a result through the host, or, when
 * parameter.onlySelectClass is set, puts the first user and the class name into an Intent and
 * hands it straight to the result callback. showDialog applies the setters before show, and it
 * must do so because onCreate reads parameter and users.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ScheduleCourseToUserDialog extends ActivityDialog {
    private TextView className;
    private Button cancelButton, sureButton;
    private TextView userDescText;
    /**
     * Starts as the course name and is replaced by text accepted in the input dialog, or by the
     * displayed name on confirm.
     */
    private String title;
    private TextView createClassTitle;

    SelectUserParameter.SchduleCourseParameter parameter;
    private ArrayList<SUser> users;

    private ImageView editImageView;

    private ActivityResultDispatcher host;

    public void setHost(ActivityResultDispatcher host) {
        this.host = host;
    }

    private ActivityResultDispatcher.ResultCallback resultCallback;

    void setResultCallback(ActivityResultDispatcher.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setParameter(SelectUserParameter.SchduleCourseParameter parameter) {
        this.parameter = parameter;
        this.title = parameter.courseName;
    }

    public void setUsers(ArrayList<SUser> users) {
        this.users = users;
    }

    public static void showDialog(ActivityResultDispatcher host, List<SUser> users, SelectUserParameter.SchduleCourseParameter parameter, ActivityResultDispatcher.ResultCallback resultCallback) {
        ScheduleCourseToUserDialog scheduleCourseToUserDialog = new ScheduleCourseToUserDialog(host);
        // The list is cast, so callers must pass an ArrayList or a ClassCastException is thrown.
        scheduleCourseToUserDialog.setUsers((ArrayList<SUser>) users);
        scheduleCourseToUserDialog.setParameter(parameter);
        scheduleCourseToUserDialog.setResultCallback(resultCallback);
        scheduleCourseToUserDialog.setHost(host);
        scheduleCourseToUserDialog.show();
    }

    public ScheduleCourseToUserDialog(ActivityResultDispatcher host) {
        // The host's activity is cast, so it must be a BaseActivity.
        super((BaseActivity) host.getActivity(), R.style.DiscoverDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_schedule_course_to_user);

        ViewUtils.setDialogMatchParent(this);

        initViews();
    }

    private void initViews() {
        TextView createClassTip = (TextView) findView(R.id.schedule_course_to_class_title);
        SkinFacade.setTextViewText(createClassTip, R.string.title_create_new_class);
        userDescText = (TextView) findViewById(R.id.schedule_course_user_desc);
        className = (TextView) findViewById(R.id.schedule_class_name);
        createClassTitle = (TextView) findViewById(R.id.schedule_course_create_class_title);
        SkinFacade.setTextViewText(createClassTitle, R.string.description_xjbjw_sub);
        // An empty or null course name shows as an empty string.
        className.setText(!TextUtils.isEmpty(parameter.courseName) ? parameter.courseName : "");
        editImageView = (ImageView) findViewById(R.id.schedule_modify_class_name_btn);
        SkinFacade.setImageViewSrc(editImageView, R.drawable.ls_class_management_edit);
        cancelButton = (Button) findViewById(R.id.cancel);
        sureButton = (Button) findViewById(R.id.sure);

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current title, possibly already edited, seeds the input dialog.
                editClassName(title);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither branch dismisses this dialog, so it stays open while the next step runs.
                if (!parameter.onlySelectClass) {
                    // Both the possibly edited title and the original course name are passed, so
                    // the activity receives either one.
                    ScheduleToCourseActivity.startForResult(host,
                            parameter.courseId,
                            title,
                            parameter.courseName,
                            parameter.nummber,
                            true,
                            parameter.lectureType == eLectureType.public_course,
                            users,
                            resultCallback,
                            parameter.lectureType,
                            parameter.isSmartClassroom
                    );
                } else {
                    // The name is taken from the displayed text, which editClassName keeps in step
                    // with title.
                    title = className.getText().toString();
                    Intent intent = new Intent();
                    // Only the first user goes into the intent. With an empty list the intent
                    // holds just the class name.
                    if (users != null && users.size() > 0) {
                        AppHelper.putExtraObject(intent, (Object) users.get(0));
                    }
                    intent.putExtra("kLiveNowDialogClassName", title);

                    // The callback is invoked directly with 12 and the intent, and no activity is
                    // started in this branch.
                    resultCallback.onActivityForResult(12, intent);
                }
            }
        });


        // users must not be null here, because its size is read unconditionally.
        int userCount = users.size();
        SpanHelper spanHelper = new SpanHelper();
        // A name is shown only for a one-to-one live lecture with exactly one user. Three users on
        // any lecture type give the count template filled with "3". The same inserted string is
        // passed to colorFirst, so it is the part highlighted in text_stress_color.
        boolean eno = parameter.lectureType != null && parameter.lectureType == eLectureType.one_to_one_live && users.size() == 1;
        String fmString = SkinFacade.getSkinString(eno ? R.string.message_dig_select_student_learn_course_enq_s : R.string.message_dig_select_num_student_learn_course);
        String confirmString = String.format(fmString, eno ? UserNameHelper.getDisplayName(users.get(0)) : String.valueOf(userCount));
        SpannableString spannableString = spanHelper.colorFirst(confirmString, eno ? UserNameHelper.getDisplayName(users.get(0)) : String.valueOf(userCount),
                SkinFacade.getSkinColorId(R.color.text_stress_color)
        );

        userDescText.setText(spannableString);
    }

    private void editClassName(String className) {
        // The accepted input replaces both title and the shown name, and setMaxLength limits it to
        // 30 characters.
        InputDialog inputDialog = new InputDialog(getBaseActivity(), className, SkinFacade.getSkinString(R.string.description_set_class_name_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String input) {
                title = input;
                // The outer-class qualifier is needed because the className parameter hides the
                // TextView field of the same name.
                ScheduleCourseToUserDialog.this.className.setText(title);
            }
        });
        inputDialog.setMaxLength(30);
        inputDialog.show();
    }
}
