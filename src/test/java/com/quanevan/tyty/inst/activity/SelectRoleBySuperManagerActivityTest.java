package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the institution's super manager logs in and picks to enter the app as a teacher. */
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
    public void managerLogsInAsTeacher() throws Exception {
        Intent next = AppRun.logIn(AppRun.loginScreen(), "admin01", "admin123");
        assertNotNull("the login screen opened nothing", next);
        assertEquals(SelectRoleBySuperManagerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse("not logged in before a role is picked", AppGlobals.isUserLoggedIn());
        Activity picker = AppRun.start(next);

        picker.findViewById(R.id.select_teacher_btn).performClick();
        picker.findViewById(R.id.super_manager_sure_switch_role).performClick();
        next = AppRun.waitForNext(picker);

        assertNotNull("the picker opened nothing", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        assertEquals(eGroupRole.groupTeacher, AppGlobals.userSession.profile.role);
        assertFalse("the manager's token is kept for switching back", android.text.TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken));
    }
}
