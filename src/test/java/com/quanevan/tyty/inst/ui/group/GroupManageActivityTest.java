package com.quanevan.tyty.inst.ui.group;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the class teacher opens member management from the class home and sees the students; the manager removes one. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "501", "Class 1A", "10001:groupAdmin", "10002:groupTeacher", "10003:groupMember"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void managementListsTheClassStudents() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        GroupsResponse mine = call(cb -> Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 19, cb));
        Intent intent = new Intent(main, GroupMainActivity.class).putExtra(GroupMainActivity.groupInfoKey, mine.groups.get(0));
        Activity home = AppRun.start(intent);
        home.findViewById(R.id.class_manage_btn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the manage button opened nothing", open);
        assertEquals(GroupManageActivity.class.getName(), open.getComponent().getClassName());

        Activity manage = AppRun.start(open);
        AppRun.settle(() -> PeopleSeed.listWith(manage.getWindow().getDecorView(), "Tom") != null, 100);
        assertNotNull("the student is listed", PeopleSeed.listWith(manage.getWindow().getDecorView(), "Tom"));
    }

    @Test
    public void removingAStudentTakesHimOutOfTheClass() throws Exception {
        // The institution manager gets the member list with batch removal.
        Activity main = AppRun.mainScreen("admin01", "admin123");
        GroupsResponse mine = call(cb -> Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 19, cb));
        Activity manage = AppRun.start(GroupManageActivity.createIntent(main, mine.groups.get(0)));
        AppRun.settle(() -> PeopleSeed.listWith(manage.getWindow().getDecorView(), "Tom") != null, 100);

        // Batch mode, pick the student, remove, and confirm "remove from class".
        manage.findViewById(R.id.class_user_manager_btn).performClick();
        PeopleSeed.tap(manage.getWindow().getDecorView(), "Tom");
        manage.findViewById(R.id.class_user_manager_btn2).performClick();
        android.app.Dialog confirm = AppRun.shownDialog();
        assertNotNull("removing asks where from", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), solid.ren.skinlibrary.b.g.c(R.string.button_ycbj)) != null, 20);
        AppRun.find(confirm.getWindow().getDecorView(), solid.ren.skinlibrary.b.g.c(R.string.button_ycbj)).performClick();
        AppRun.settle(() -> !backend.StandIn.store().collection("memberRemovals").isEmpty(), 100);

        assertEquals(1, backend.StandIn.store().collection("memberRemovals").size());
        assertTrue(backend.StandIn.store().collection("groupMembers").values().stream()
                .noneMatch(m -> "10003".equals(m.get("userId").getAsString())));
    }
}
