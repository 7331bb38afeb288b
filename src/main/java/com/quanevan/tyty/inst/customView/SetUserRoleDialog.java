/*
 * A dialog that lets the user pick one group role from a set of custom radio buttons and reports
 * the result through either or both of two listeners. The caller configures it with
 * setTeacherMode, setRole and setHideRoles before it is first shown, because onCreate reads those
 * fields once to decide which buttons exist, what they say and which one starts checked. After
 * that, the radio group's selection listener writes into the shared role field, and the confirm
 * button passes that field on. Cancel reports a null role. Dismissing the dialog drops the
 * activity reference.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

/******
 * 用户角色设置对话框
 *
 */
public class SetUserRoleDialog extends ActivityDialog {

    View mainLayout;
    ImageView bgView;
    String title;
    TextView titleView;
    View cancelButton;
    View confirmButton;
    ChoiceListener choiceListener;
    RoleChoiceListener roleListener;
    private CustomLayoutRadioButton managerRadio, jiaowuChargeRadio, teacherChargeRadio, teacherRadio, studentRadio;
    Activity activity;
    /**
     * Mirrors the flag given to setCancelable so that onKeyDown can decide whether the back key
     * closes the dialog.
     */
    boolean cancelable = true;
    private AutoLinearLayout line1Layout;
    private AutoLinearLayout line2Layout;
    private AutoLinearLayout line3Layout;
    /**
     * When true, onCreate offers only the teacher and member roles. It must be set before the
     * dialog is created.
     */
    private boolean teacherMode;
    /**
     * Holds the initially checked role and then the latest selection. Confirm reports it even if
     * no button matched it.
     */
    private eGroupRole role = eGroupRole.groupMember;
    /**
     * When true, onCreate hides the member-role button and, in the full five-role layout, its
     * whole third row.
     */
    private boolean hideRoles  = false;

    /**
     * Reports only which button was pressed, without the role.
     */
    public interface ChoiceListener {
        void onChoice(eChoice choice);
    }

    /**
     * Reports the button pressed together with the selected role, which is null on cancel.
     */
    public interface RoleChoiceListener {
        void onRoleChoice(eChoice choice,eGroupRole role);
    }

    public SetUserRoleDialog(BaseActivity activity) {
        super(activity, R.style.DiscoverDialog);
        // The activity is kept for sizing the dialog in onCreate and is cleared again in dismiss.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        this.requestNoTitle(true);
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_set_user_role);
        ViewUtils.setDialogScreenSize(activity, this);
        mainLayout = findViewById(R.id.set_user_role_main_layout);

        bgView = (ImageView) findViewById(R.id.dialog_set_user_role_bg_view);
        // Runs after the first layout pass, because mainLayout's width and height are still 0
        // before the view has been measured. The background image is then stretched to exactly
        // cover the main layout.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = bgView.getLayoutParams();
                params.width = mainLayout.getWidth();
                params.height = mainLayout.getHeight();
                bgView.setLayoutParams(params);
            }
        });

        titleView = (TextView) findViewById(R.id.set_user_role_title_tv);
        // A null or empty title falls back to the skin's default title string.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setText(SkinFacade.getSkinString(R.string.title_szyhw));
        line1Layout = (AutoLinearLayout) findViewById(R.id.line1_layout);
        line2Layout = (AutoLinearLayout) findViewById(R.id.line2_layout);
        line3Layout = (AutoLinearLayout) findViewById(R.id.line3_layout);

        // The same five physical buttons are reused in every mode. Each is bound to a different
        // label and role key depending on the branch taken below.
        TagRadioGroup tagRadioGroup = new TagRadioGroup();
        managerRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_manager);
        jiaowuChargeRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_jiaowu_charge);
        teacherChargeRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher_charge);
        teacherRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher);
        studentRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_student);
        // 只提供老师和学员两种角色
        if (teacherMode) {
            tagRadioGroup.addButtonWithText(managerRadio, SkinFacade.getSkinString(R.string.button_l_shi), eGroupRole.groupTeacher);
            tagRadioGroup.addButtonWithText(jiaowuChargeRadio, SkinFacade.getSkinString(R.string.button_x_yuan), eGroupRole.groupMember);
            // Only teacher and member can be pre-checked here. Any other starting role leaves both
            // buttons unchecked, while the role field still keeps that value.
            if (role == eGroupRole.groupTeacher) {
                managerRadio.setChecked(true);
            } else if (role == eGroupRole.groupMember) {
                jiaowuChargeRadio.setChecked(true);
            }
            // Rows two and three are hidden, so only the first row's two buttons remain visible.
            line3Layout.setVisibility(View.GONE);
            line2Layout.setVisibility(View.GONE);
            jiaowuChargeRadio.setVisibility(hideRoles ? View.GONE : View.VISIBLE);
        } else {

            // Test accounts get four roles without the admin role, and the buttons shift one
            // place: managerRadio becomes educator and teacherRadio becomes member.
            if (AppGlobals.userSession.isTestAccount()) {
                tagRadioGroup.addButtonWithText(managerRadio, SkinFacade.getSkinString(R.string.button_role_jiaowu), eGroupRole.groupEducator);
                tagRadioGroup.addButtonWithText(jiaowuChargeRadio, SkinFacade.getSkinString(R.string.button_fgly), eGroupRole.groupHeadTeacher);
                tagRadioGroup.addButtonWithText(teacherChargeRadio, SkinFacade.getSkinString(R.string.button_l_shi), eGroupRole.groupTeacher);
                tagRadioGroup.addButtonWithText(teacherRadio, SkinFacade.getSkinString(R.string.button_x_yuan), eGroupRole.groupMember);
                if (role == eGroupRole.groupHeadTeacher) {
                    jiaowuChargeRadio.setChecked(true);
                } else if (role == eGroupRole.groupTeacher) {
                    teacherChargeRadio.setChecked(true);
                } else if (role == eGroupRole.groupMember) {
                    teacherRadio.setChecked(true);
                } else if (role == eGroupRole.groupEducator) {
                    managerRadio.setChecked(true);
                }
                // Only the first two rows are shown. With hideRoles, the member button in row two
                // is hidden as well.
                line3Layout.setVisibility(View.GONE);
                teacherRadio.setVisibility(hideRoles ? View.GONE : View.VISIBLE);
            } else {
                // The full layout maps the five buttons, in order, to admin, educator, head
                // teacher, teacher and member.
                tagRadioGroup.addButtonWithText(managerRadio, SkinFacade.getSkinString(R.string.button_gly), eGroupRole.groupAdmin);
                tagRadioGroup.addButtonWithText(jiaowuChargeRadio, SkinFacade.getSkinString(R.string.button_role_jiaowu), eGroupRole.groupEducator);
                tagRadioGroup.addButtonWithText(teacherChargeRadio, SkinFacade.getSkinString(R.string.button_fgly), eGroupRole.groupHeadTeacher);
                tagRadioGroup.addButtonWithText(teacherRadio, SkinFacade.getSkinString(R.string.button_l_shi), eGroupRole.groupTeacher);
                tagRadioGroup.addButtonWithText(studentRadio, SkinFacade.getSkinString(R.string.button_x_yuan), eGroupRole.groupMember);

                if (role == eGroupRole.groupMember) {
                    studentRadio.setChecked(true);
                } else if (role == eGroupRole.groupTeacher) {
                    teacherRadio.setChecked(true);
                } else if (role == eGroupRole.groupHeadTeacher) {
                    teacherChargeRadio.setChecked(true);
                } else if (role == eGroupRole.groupAdmin) {
                    managerRadio.setChecked(true);
                }  else if (role == eGroupRole.groupEducator) {
                    jiaowuChargeRadio.setChecked(true);
                }
                // studentRadio is the only button in row three, so with hideRoles the whole row is
                // hidden with it.
                studentRadio.setVisibility(hideRoles ? View.GONE : View.VISIBLE);
                line3Layout.setVisibility(hideRoles ? View.GONE : View.VISIBLE);
            }

        }
        // The listener is registered only after the initial setChecked calls, so the pre-check
        // never passes through it. The role field already holds that value anyway.
        tagRadioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener() {
            @Override
            public void onCheckedChanged(Object key) {
                // The key is the eGroupRole that addButtonWithText bound to the clicked button.
                onRoleSelected((eGroupRole) key);
            }

            public void onRoleSelected(eGroupRole role) {
                SetUserRoleDialog.this.role = role;
            }
        });

        cancelButton = findViewById(R.id.set_user_role_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are notified when set, the plain choice listener first. The role
                // listener gets null instead of the current role.
                if (choiceListener != null)
                    choiceListener.onChoice(eChoice.cancel);
                if (roleListener != null)
                    roleListener.onRoleChoice(eChoice.cancel, null);
                dismiss();
            }
        });
        confirmButton = findViewById(R.id.set_user_role_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role passed on is whatever the role field holds at this moment: the latest
                // selection, or the role set through setRole if the user changed nothing.
                if (choiceListener != null)
                    choiceListener.onChoice(eChoice.ok);
                if (roleListener != null)
                    roleListener.onRoleChoice(eChoice.ok, role);
                dismiss();
            }
        });
        // Touches outside do not close the dialog, so it only closes through its own buttons or
        // the back key.
        setCanceledOnTouchOutside(false);


    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // The flag is also stored locally, because onKeyDown checks it instead of relying on the
        // base class.
        cancelable = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while cancelable calls hide() rather than dismiss(). No listener is
        // notified and the activity reference is kept. When not cancelable, false is returned and
        // the key is not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            hide();
            return true;
        }
        return false;
    }

    public void setChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }

    public void setRoleListener(RoleChoiceListener roleListener) {
        this.roleListener = roleListener;
    }

    /**
     * Read only in onCreate, so it has to be called before the dialog is first shown.
     */
    public void setTeacherMode(boolean teacherMode) {
        this.teacherMode = teacherMode;
    }

    /**
     * Sets the initially checked role. Like the other setters, it only affects the buttons if
     * called before onCreate runs.
     */
    public void setRole(eGroupRole role) {
        this.role = role;
    }

    public eGroupRole getRole() {
        return role;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the base dismiss, so the dialog no longer holds the activity once it is
        // closed.
        activity = null;
    }

    public void setHideRoles(boolean hideRoles) {
        this.hideRoles = hideRoles;
    }
}
