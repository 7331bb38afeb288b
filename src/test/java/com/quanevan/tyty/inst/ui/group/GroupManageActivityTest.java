package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.Map;

/**
 * The class teacher opens member management from the class home (the home screen's class card) and sees the
 * students, a student whose account isn't activated yet marked so; the manager shows the class's code, is offered the
 * school's learners in no class to add, and removes one.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // Lily's (10004) account is valid for 3 months from its first use, which hasn't come yet.
            seed.getAsJsonArray("users").add(new JsonParser().parse("{\"username\":\"student02\",\"password\":\"student456\",\"nickname\":\"Lily\","
                    + "\"role\":\"groupMember\",\"instId\":\"1001\",\"timeDurType\":\"month\",\"duration\":3}"));
            PeopleSeed.addClass(seed, "501", "Class 1A", "10001:groupAdmin", "10002:groupTeacher", "10003:groupMember", "10004:groupMember");
            // A learner of the school in no class yet.
            seed.getAsJsonArray("users").add(new JsonParser().parse("{username:'student03', password:'student234',"
                    + " nickname:'Amy', role:'groupMember', instId:'1001'}"));
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** Logs in, taps the home screen's class card (one class: its home opens) and the class's member management. */
    private static Activity openManagement(String account, String password, String classCard) throws Exception {
        Activity main = AppRun.mainScreen(account, password);
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), classCard));
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 100);
        Activity home = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(GroupMainActivity.class, home.getClass());
        home.findViewById(R.id.class_manage_btn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("the manage button opened nothing", open);
        assertEquals(GroupManageActivity.class.getName(), open.getComponent().getClassName());
        Activity manage = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(manage.getWindow().getDecorView(), "Tom") != null, 100);
        return manage;
    }

    @Test
    public void managementListsTheClassStudents() throws Exception {
        Activity manage = openManagement("teacher01", "teacher123", "Classes");
        assertNotNull("the student is listed: " + AppRun.texts(manage.getWindow().getDecorView()),
                AppRun.find(manage.getWindow().getDecorView(), "Tom"));
        // Lily, whose account hasn't been used yet, is marked not activated; Tom is not.
        assertEquals(View.VISIBLE, AppRun.rowShowing(manage.getWindow().getDecorView(), "Lily").findViewById(R.id.grid_cell_user_role).getVisibility());
        assertEquals(View.GONE, AppRun.rowShowing(manage.getWindow().getDecorView(), "Tom").findViewById(R.id.grid_cell_user_role).getVisibility());
        assertFalse("the class code is offered to managers only", manage.findViewById(R.id.group_class_sn).isShown());
    }

    /** A class's admin who doesn't manage the school is offered no validity change, on the students' tab either. */
    @Test
    public void theStudentsTabOffersAClassAdminNoValidityChange() throws Exception {
        StandIn.store().collection("groupMembers").get("50110002").addProperty("role", "groupAdmin");
        Activity manage = openManagement("teacher01", "teacher123", "Classes");
        View validity = manage.findViewById(R.id.group_member_set_validate);
        assertFalse("no validity change at first", validity.isShown());
        AppRun.touch(AppRun.find(manage.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_xygl)));
        AppRun.settle(() -> false, 3);
        assertFalse("the students' tab offers no validity change", validity.isShown());
    }

    @Test
    public void theClassCodeShowsForTheManager() throws Exception {
        // The class has no code yet: its dialog opens without one; regenerating, confirmed, makes and shows the class's code.
        Activity manage = openManagement("admin01", "admin123", "Class management");
        // A manager outside the class (as one reaching it from the school's list of all classes) is offered its code too.
        StandIn.store().collection("groupMembers").remove("50110001");
        manage.findViewById(R.id.group_class_sn).performClick();
        int toasts = ShadowToast.shownToastCount();
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        Dialog dialog = AppRun.shownDialog();
        // Its close, regenerate and share controls show, each with its picture or word.
        View close = dialog.findViewById(R.id.dialog_class_sn_close_btn);
        assertTrue(close.getWidth() > 0 && dialog.findViewById(R.id.dialog_class_sn_refresh_tv).getWidth() > 0);
        assertTrue(AppRun.shows(dialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_s_xin)));
        assertTrue(AppRun.shows(dialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_f_xiang)));
        AppRun.settleRequests();
        assertEquals("a class with no code yet is no error", toasts, ShadowToast.shownToastCount());
        AppRun.tap(dialog.findViewById(R.id.dialog_class_sn_refresh_tv));
        String confirm = SkinFacade.getSkinString(R.string.button_q_ding);
        AppRun.settle(() -> AppRun.dialogShowing(confirm) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(confirm).getWindow().getDecorView(), confirm));
        Map<String, JsonObject> codes = StandIn.store().collection("regCode");
        AppRun.settle(() -> !codes.isEmpty() && AppRun.dialogShowing(codes.values().iterator().next().get("code").getAsString()) != null, 100);
        assertEquals(1, codes.size());
        assertNotNull("the class code dialog shows the code made", AppRun.dialogShowing(codes.values().iterator().next().get("code").getAsString()));
        assertEquals("班级邀请码已重置", ShadowToast.getTextOfLatestToast());
        dialog = AppRun.shownDialog();
        // Shared to WeChat, the code gets its class's invitation link: no failure shows.
        int shown = ShadowToast.shownToastCount();
        shareCode(dialog);
        assertEquals("no failure to get the link: " + ShadowToast.getTextOfLatestToast(), shown, ShadowToast.shownToastCount());
        // A code reset meanwhile (as by another manager) is unknown: its link is refused.
        codes.values().iterator().next().addProperty("code", "000000");
        shareCode(dialog);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("no such class code"));
        AppRun.tap(dialog.findViewById(R.id.dialog_class_sn_close_btn));
        assertFalse("the close control closes it", dialog.isShowing());
    }

    /** Taps the class code dialog's share and the share dialog's WeChat, and waits for the link's answer. */
    private static void shareCode(Dialog codeDialog) throws Exception {
        AppRun.tap(AppRun.find(codeDialog.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_f_xiang)));
        Dialog share = AppRun.shownDialog();
        assertNotNull("the share dialog opens", share);
        AppRun.tap(AppRun.find(share.getWindow().getDecorView(), "微信"));
        AppRun.settleRequests();
    }

    /** The manager's "add" offers, on its "learners in no class" page, the school's learners in no class: not the class's, not staff. */
    @Test
    public void addingStudentsOffersTheLearnersInNoClass() throws Exception {
        Activity manage = openManagement("admin01", "admin123", "Class management");
        AppRun.tap(AppRun.find(manage.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.settle(() -> false, 3);
        AppRun.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                SkinFacade.getSkinString(R.string.button_tgllxy));
        Activity add = AppRun.start(AppRun.waitForNext(manage));
        View root = add.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_wbjxy)));
        AppRun.settle(() -> AppRun.find(root, "Amy") != null, 100);
        assertNotNull("the learner in no class is offered: " + AppRun.texts(root), AppRun.find(root, "Amy"));
        for (String other : new String[]{"Tom", "Lily", "Teacher Zhao", "Manager Wang"}) {
            assertNull(other + " is offered", AppRun.find(root, other));
        }
    }

    /** From all learners the manager adds Amy to the class, then Lily after the class is gone: the class is still reported changed. */
    @Test
    public void aFailedAddAfterAnAddedLearnerStillReportsTheChange() throws Exception {
        Activity manage = openManagement("admin01", "admin123", "Class management");
        AppRun.tap(AppRun.find(manage.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_t_jia)));
        AppRun.settle(() -> false, 3);
        AppRun.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                SkinFacade.getSkinString(R.string.button_tgllxy));
        Activity add = AppRun.start(AppRun.waitForNext(manage));
        View root = add.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, "Amy") != null, 100);
        AppRun.settleRequests();
        addLearner(root, "Amy");
        String amy = StandIn.store().findUser("student03").get("userId").getAsString();
        assertTrue("Amy is in the class", StandIn.store().collection("groupMembers").values().stream()
                .anyMatch(m -> "501".equals(m.get("groupId").getAsString()) && amy.equals(m.get("userId").getAsString())));
        // Another manager deletes the class meanwhile: the next add fails.
        StandIn.store().collection("groups").remove("501");
        addLearner(root, "Lily");

        add.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Taps the learner and confirms adding him to the class. */
    private static void addLearner(View root, String name) throws Exception {
        AppRun.tapRow(root, name);
        String ok = SkinFacade.getSkinString(R.string.button_q_ding);
        AppRun.settle(() -> AppRun.dialogShowing(ok) != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing(ok).getWindow().getDecorView(), ok));
        AppRun.settleRequests();
    }

    @Test
    public void removingAStudentTakesHimOutOfTheClass() throws Exception {
        // The institution manager gets the member list with batch removal.
        Activity manage = openManagement("admin01", "admin123", "Class management");

        // The first page asks for the next one too; the reload after the removal, sent while that is out, would find the list locked.
        AppRun.settleRequests();
        // Batch mode, pick the student, remove, and confirm "remove from class".
        manage.findViewById(R.id.class_user_manager_btn).performClick();
        AppRun.tapRow(manage.getWindow().getDecorView(), "Tom");
        manage.findViewById(R.id.class_user_manager_btn2).performClick();
        Dialog confirm = AppRun.shownDialog();
        assertNotNull("removing asks where from", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ycbj)) != null, 100);
        AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_ycbj)).performClick();
        AppRun.settle(() -> !StandIn.store().collection("memberRemovals").isEmpty(), 100);

        assertEquals(1, StandIn.store().collection("memberRemovals").size());
        assertTrue(StandIn.store().collection("groupMembers").values().stream()
                .noneMatch(m -> "10003".equals(m.get("userId").getAsString())));
        AppRun.settle(() -> AppRun.find(manage.getWindow().getDecorView(), "Tom") == null, 100);
        assertEquals("the list no longer shows him", null, AppRun.find(manage.getWindow().getDecorView(), "Tom"));
    }
}
