package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 7: the institution's manager enters the app as a teacher, from the role picker of the user centre. */
@RunWith(RobolectricTestRunner.class)
public class SelectRoleBySuperManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void managerEntersAsTeacher() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("admin01", "admin123");
        // The manager's own token, which the user centre's role entry passes (kept as the admin token).
        AppGlobals.kidsSetting.adminToken = ServiceLocator.appContext.userConfig.token;
        SelectRoleBySuperManagerActivity.start(main, null, AppGlobals.kidsSetting.adminToken, AppGlobals.userSession.profile.role, false, true);
        Activity picker = AppRun.start(Shadows.shadowOf(main).getNextStartedActivity());

        picker.findViewById(R.id.select_teacher_btn).performClick();
        picker.findViewById(R.id.super_manager_sure_switch_role).performClick();
        Intent next = AppRun.waitForNext(picker);

        assertNotNull("the picker opened nothing", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        assertEquals(eGroupRole.groupTeacher, AppGlobals.userSession.profile.role);
    }
}
