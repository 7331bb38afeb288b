/*
 * Shows a role choice screen with two tappable containers: the master or teacher one starts
 * teacher signup through SignupActivityOL, and the student one starts student signup. Large
 * screens get a landscape layout with LinearLayout containers, other screens a portrait layout
 * with AutoRelativeLayout containers, but both branches look up the same view ids and attach the
 * same click logic. When AppGlobals.isStandaloneModeCode7 returns true, the student option opens
 * the session helper's main activity instead of signup. Back buttons and label texts are set after
 * either layout is in place, and the signup finish listeners are empty, so this screen does
 * nothing with the signup outcome.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 选择注册身份
 */


public class RegistSelectRoleActivity  extends ViewBaseActivity {

    /**
     * Only the pair matching the chosen layout is assigned; the other pair stays null for the life
     * of the activity.
     */
    private LinearLayout masterContainerLand, studentContainerLand;
    private AutoRelativeLayout masterContainer, studentContainer;

    /**
     * Starts this screen with a plain intent carrying no extras.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, RegistSelectRoleActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are requested before super.onCreate; Android
        // requires window features to be requested before content is set.
        if(ViewUtils.isLargeScreen(getSelf())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if(ViewUtils.isLargeScreen(getSelf())){
            setContentView(R.layout.activity_regist_select_role_land);

            masterContainerLand = (LinearLayout) findView(R.id.select_role_master_container);
            studentContainerLand = (LinearLayout) findView(R.id.select_role_student_container);

            // Read once while the screen is created and captured by the listener, so a later mode
            // change is not seen by this instance.
            final boolean isStandalone = AppGlobals.isStandaloneModeCode7();
            masterContainerLand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the activity's resultDispatcher; the empty callback means the signup
                    // result is not handled here.
                    SignupActivityOL.startTeacherSignup(resultDispatcher, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                        }
                    });
                }
            });
            studentContainerLand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In standalone mode, the student choice skips signup and opens the main
                    // activity without finishing this one.
                    if (isStandalone) {

                        Intent it = new Intent(getSelf(), AppGlobals.sessionHelper.mainActivity);
                        startActivity(it);
                    } else {
                        SignupActivityOL.startStudentSignup(resultDispatcher, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                            }
                        });
                    }
                }
            });
        }else {
            // Portrait branch: same ids and click logic as the landscape branch, with different
            // container types.
            setContentView(R.layout.activity_regist_select_role_portrait);

            masterContainer = (AutoRelativeLayout) findView(R.id.select_role_master_container);
            studentContainer = (AutoRelativeLayout) findView(R.id.select_role_student_container);

            // Captured the same way as in the landscape branch.
            final boolean isStandalone = AppGlobals.isStandaloneModeCode7();
            masterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignupActivityOL.startTeacherSignup(resultDispatcher, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSuccess) {
                        }
                    });
                }
            });
            studentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isStandalone) {

                        Intent it = new Intent(getSelf(), AppGlobals.sessionHelper.mainActivity);
                        startActivity(it);
                    } else {
                        SignupActivityOL.startStudentSignup(resultDispatcher, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                            }
                        });
                    }
                }
            });
        }
        // Runs after either branch, so both close ids are looked up in whichever layout was
        // inflated.
        setBackButton(R.id.regist_select_role_close);
        setBackButton(R.id.regist_select_role_close_parent);

        TextView reg_select_role_master_tv = (TextView) findView(R.id.regist_select_role_master);
        TextView reg_select_role_parent_stu_tv = (TextView) findView(R.id.regist_select_role_parent_stu);
        TextView reg_select_role_title_tv = (TextView) findView(R.id.regist_select_role_title);

        // Label texts are set from skin strings at runtime, after the layout is inflated.
        SkinFacade.setTextViewText(reg_select_role_master_tv,R.string.button_i_am_a_schoolmaster_or_teacher);
        SkinFacade.setTextViewText(reg_select_role_parent_stu_tv,R.string.button_i_am_a_parent_or_student);
        SkinFacade.setTextViewText(reg_select_role_title_tv,R.string.title_pls_select_your_role);


    }
}
