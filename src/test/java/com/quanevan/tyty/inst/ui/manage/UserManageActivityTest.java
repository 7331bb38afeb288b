package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.adapter.cell.UserHeadCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The institution manager's staff and student cards list the school's teachers and students; adding an
 * account that no school holds opens the new member's form, and the confirmed member is the school's and listed
 * (a teacher added so, with his role, and given another role from his row's menu). A student's row shows his class
 * periods left of all and his validity's end; a student is found by his name whatever its case.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // Tom's validity ends on a day with no start day; he bought 10 class periods and his attendance took 3.
            seed.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("endDate", "2027-06-30");
            PeopleSeed.collection(seed, "periodRecords").add(new Gson().fromJson("{id:'7001',userId:'10003',period:'10'}", JsonObject.class));
            PeopleSeed.collection(seed, "lectureAttendance").add(new Gson().fromJson("{id:'7002',userId:'10003',consumedPeriod:'3'}", JsonObject.class));
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** Taps the home card and starts the screen it opens. */
    private static Activity openCard(Activity main, String card) throws Exception {
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), card));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(card + " opened nothing", open);
        assertEquals(UserManageActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    @Test
    public void managerSeesTheStaffAndAddsAStudent() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Activity staff = openCard(main, "Staff");
        View staffRoot = staff.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(staffRoot, "Teacher Zhao") != null, 100);
        assertNotNull("the teacher is listed: " + AppRun.texts(staffRoot), AppRun.find(staffRoot, "Teacher Zhao"));
        assertNull("no student among the staff", AppRun.find(staffRoot, "Tom"));
        // The staff rows have no class periods column, nor the header: 角色 stands over the rows' roles.
        assertEquals("角色 over the roles", AppRun.left(staff.findViewById(R.id.role_user_container)),
                AppRun.left(((UserHeadCell) AppRun.rowShowing(staffRoot, "Teacher Zhao").getTag()).roleText));

        // The first page asks for the next one too; the reload after the add, sent while that is out, would find the list locked.
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(staffRoot, SkinFacade.getSkinString(R.string.button_tjyh)));
        ((EditText) AppRun.shownDialog().findViewById(R.id.dialog_input_edit)).setText("oliverwu88");
        AppRun.shownDialog().findViewById(R.id.dialog_input_accept).performClick();
        Intent add = AppRun.waitForNext(staff);
        Activity teacherForm = AppRun.start(add);
        AppRun.settle(() -> AppRun.shows(teacherForm.getWindow().getDecorView(), "oliverwu88"), 100);
        AppRun.tap(AppRun.find(teacherForm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(teacherForm::isFinishing, 100);
        assertEquals("添加老师成功", ShadowToast.getTextOfLatestToast());
        shadowOf(staff).receiveResult(add, shadowOf(teacherForm).getResultCode(), shadowOf(teacherForm).getResultIntent());
        AppRun.settle(() -> AppRun.find(staffRoot, "oliverwu88") != null, 100);
        assertNotNull("the new teacher is listed as one: " + AppRun.texts(staffRoot), AppRun.findInRow(staffRoot, "oliverwu88", "老师"));
        AppRun.tap(AppRun.findInRow(staffRoot, "oliverwu88", SkinFacade.getSkinString(R.string.button_c_zuo)));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.scrollTo(menu, SkinFacade.getSkinString(R.string.button_xgjs));
        AppRun.touch(menu, SkinFacade.getSkinString(R.string.button_xgjs));
        Dialog roles = AppRun.shownDialog();
        AppRun.find(roles.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_role_jiaowu)).performClick();
        roles.findViewById(R.id.set_user_role_confirm_btn).performClick();
        AppRun.settle(() -> AppRun.find(staffRoot, SkinFacade.getSkinString(R.string.button_role_jiaowu)) != null, 100);
        assertNotNull("his row shows the role given", AppRun.findInRow(staffRoot, "oliverwu88", SkinFacade.getSkinString(R.string.button_role_jiaowu)));
        staff.finish();

        Activity students = openCard(main, "Students");
        View root = students.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        assertNotNull("the student is listed: " + AppRun.texts(root), AppRun.find(root, "Tom"));
        assertNotNull("his row shows his periods left of all: " + AppRun.texts(root), AppRun.findInRow(root, "Tom", "7/10"));
        assertNotNull("his row shows his validity's end", AppRun.findInRow(root, "Tom", "至2027/06/30"));

        AppRun.settleRequests();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_tjyh)));
        Dialog input = AppRun.shownDialog();
        assertNotNull("adding asks for the account", input);
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText("13900001111");
        input.findViewById(R.id.dialog_input_accept).performClick();
        Intent open = AppRun.waitForNext(students);
        assertNotNull("the free account opens the new member's form", open);
        assertEquals(AddMemberToInstActivity.class.getName(), open.getComponent().getClassName());

        Activity form = AppRun.start(open);
        View formRoot = form.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(formRoot, "13900001111"), 100);
        assertTrue("the form names the account", AppRun.shows(formRoot, "13900001111"));
        AppRun.tap(AppRun.find(formRoot, SkinFacade.getSkinString(R.string.button_q_ding)));
        AppRun.settle(form::isFinishing, 100);
        assertTrue("the form closes once the school has the member", form.isFinishing());
        assertNotNull("the school holds the new account", StandIn.store().findUser("13900001111"));

        shadowOf(students).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppRun.settle(() -> AppRun.find(root, "13900001111") != null, 100);
        assertNotNull("the new student is listed: " + AppRun.texts(root), AppRun.find(root, "13900001111"));
        // The list finishes loading its pages first: while a page loads, the list takes no other load (a search is dropped).
        AppRun.settleRequests();

        // The search (which the app sends lower-cased) for "Tom" lists him alone.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_s_suo)));
        ((EditText) AppRun.shownDialog().findViewById(R.id.dialog_input_edit)).setText("Tom");
        AppRun.shownDialog().findViewById(R.id.dialog_input_accept).performClick();
        AppRun.settle(() -> AppRun.find(root, "13900001111") == null && AppRun.find(root, "Tom") != null, 100);
        assertNull("the search keeps the others out", AppRun.find(root, "13900001111"));
        assertNotNull("the search finds him: " + AppRun.texts(root), AppRun.find(root, "Tom"));
    }

    @Test
    public void deletingAStudentFromHisRowMenuTakesHimOffTheList() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        Activity students = openCard(main, "Students");
        View root = students.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Tom") != null, 100);
        AppRun.settleRequests();
        AppRun.tap(AppRun.findInRow(root, "Tom", SkinFacade.getSkinString(R.string.button_c_zuo)));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.scrollTo(menu, SkinFacade.getSkinString(R.string.button_scyh));
        AppRun.touch(menu, SkinFacade.getSkinString(R.string.button_scyh));
        ShadowToast.reset();
        // The confirm dialog closes (clearing the one-user selection) while the delete request is out.
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.message_dia_delete_select_user)) != null, 100);
        AppRun.touch(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.message_dia_delete_select_user)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding));
        AppRun.settleRequests();
        // He leaves the school: the delete reports its success and the list, reloaded, no longer holds him.
        String deleted = SkinFacade.getSkinString(R.string.tst_s_chu) + SkinFacade.getSkinString(R.string.message_tst_success);
        AppRun.settle(() -> ShadowToast.showedToast(deleted) && AppRun.find(root, "Tom") == null, 100);
        assertTrue("the delete succeeds: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(deleted));
        assertNull("he is no longer listed: " + AppRun.texts(root), AppRun.find(root, "Tom"));
    }
}
