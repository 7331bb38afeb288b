package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 59: the institution manager's user management lists the school's teachers and students; adding an account
 * that no school holds opens the new member's form.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void managerSeesTheSchoolsUsers() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // As the home screen's user management button opens it.
        Activity manage = AppRun.start(new Intent(main, UserManageActivity.class));
        AppRun.settle(() -> PeopleSeed.listWith(manage.getWindow().getDecorView(), "Tom") != null, 100);

        assertNotNull("the student is listed", PeopleSeed.listWith(manage.getWindow().getDecorView(), "Tom"));
        assertNotNull("the teacher is listed", PeopleSeed.listWith(manage.getWindow().getDecorView(), "Teacher Zhao"));

        manage.findViewById(com.quanevan.tyty.inst.R.id.manager_user_add).performClick();
        android.app.Dialog input = AppRun.shownDialog();
        assertNotNull("adding asks for the account", input);
        ((android.widget.EditText) input.findViewById(com.quanevan.tyty.inst.R.id.dialog_input_edit)).setText("13900001111");
        input.findViewById(com.quanevan.tyty.inst.R.id.dialog_input_accept).performClick();
        Intent form = AppRun.waitForNext(manage);
        assertNotNull("the free account opens the new member's form", form);
        assertEquals(AddMemberToInstActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("13900001111", ((com.quanevan.service.user.model.SInstApplicant) form.getSerializableExtra("kInstApplicant")).phone);
    }
}
