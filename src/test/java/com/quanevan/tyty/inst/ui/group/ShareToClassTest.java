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
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A teacher shares his book to his class (as the share dialog's class option starts it): he picks the class,
 * confirms, and the class has the share; sharing the app offers the platforms; a learner's recording shared to WeChat
 * gets its link and goes on to the platform, and so does a list of papers; the material area refuses a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToClassTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            JsonObject book = new JsonObject();
            book.addProperty("id", "801");
            book.addProperty("title", "Spring Song");
            book.addProperty("contentType", "EduBook");
            book.addProperty("ownerId", "10002");
            PeopleSeed.collection(seed, "contents").add(book);
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("hasShareQq", true);
            JsonObject recording = new JsonObject();
            recording.addProperty("id", "802");
            recording.addProperty("title", "Spring Song read by Tom");
            recording.addProperty("contentType", "EduStory");
            recording.addProperty("ownerId", "10003");
            PeopleSeed.collection(seed, "contents").add(recording);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void sharedBookReachesTheChosenClass() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // What the share menu's class option does (ClassShareOption).
        AppGlobals.sessionHelper.shareClassStarter.share(main, eContentType.EduBook, "801", "Spring Song", null, null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectMyClassActivity.class.getName(), open.getComponent().getClassName());
        Activity select = AppRun.start(open);
        AppRun.settle(() -> AppRun.find(select.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(select.getWindow().getDecorView(), "Class 1A");
        Dialog confirm = AppRun.shownDialog();
        assertNotNull("choosing the class asks for confirmation", confirm);
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        AppRun.settle(() -> !StandIn.store().collection("contentShares").isEmpty(), 100);

        JsonObject share = StandIn.store().collection("contentShares").values().iterator().next();
        assertEquals("801", share.get("mediaId").getAsString());
        assertEquals("501", share.get("destId").getAsString());
    }

    /** The school's super admin, in no class himself, shares a book: the all-classes tab offers the school's classes. */
    @Test
    public void allClassesOffersTheSchoolsClassesToItsAdmin() throws Exception {
        StandIn.store().findUser("admin01").addProperty("adminRole", 2);
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppGlobals.sessionHelper.shareClassStarter.share(main, eContentType.EduBook, "801", "Spring Song", null, null);
        Activity select = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = select.getWindow().getDecorView();
        AppRun.settleRequests();
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_sybj)));
        AppRun.settle(() -> AppRun.find(root, "Class 1A") != null, 100);

        assertNotNull("the school's class is offered: " + AppRun.texts(root), AppRun.find(root, "Class 1A"));
    }

    /** He shares two books to his class at once, and both are gone from the library by then: he is told the share failed. */
    @Test
    public void aBatchShareWhereEveryBookFailsSaysTheShareFailed() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        List<ShareParamter> books = Arrays.asList(new ShareParamter("901", "Gone Song", eContentType.EduBook),
                new ShareParamter("902", "Gone Story", eContentType.EduBook));
        AppGlobals.sessionHelper.shareClassStarter.share(main, eContentType.EduBook, null, books, null);
        Activity select = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(select.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(select.getWindow().getDecorView(), "Class 1A");
        Dialog confirm = AppRun.shownDialog();
        AppRun.settle(() -> AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.find(confirm.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        int toasts = ShadowToast.shownToastCount();
        AppRun.settle(() -> ShadowToast.shownToastCount() > toasts, 100);
        AppRun.settleRequests();

        assertTrue(StandIn.store().collection("contentShares").isEmpty());
        assertEquals(SkinFacade.getSkinString(R.string.message_tst_share_fail), ShadowToast.getTextOfLatestToast());
    }

    /** From his works' share mode the learner sends a recording to WeChat: the link is had, no failure is shown. */
    @Test
    public void recordingSharedToWechatGetsItsLink() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(root, SkinFacade.getSkinString(R.string.button_wdzp_work)) != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_wdzp_work)));
        AppRun.settle(() -> AppRun.find(root, "Spring Song read by Tom") != null, 100);
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_f_xiang)));
        AppRun.tapRow(root, "Spring Song read by Tom");
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the share dialog opens", dialog);
        int toasts = ShadowToast.shownToastCount();
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), "微信"));
        AppRun.settle(() -> ShadowToast.shownToastCount() > toasts, 30);
        AppRun.settleRequests();
        assertFalse("the dialog closed", dialog.isShowing());
        assertEquals("no failure to get the link: " + ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount());
    }

    /**
     * He shares a dubbing book, a book and a folder: the material area (given the rest, flagged for the dubbing book left
     * out, as the share list does) refuses the folder at once rather than asking to go on and sharing it.
     */
    @Test
    public void theMaterialAreaRefusesAFolderSharedWithADubbingBook() throws Exception {
        BaseActivity main = (BaseActivity) AppRun.mainScreen("teacher01", "teacher123");
        List<ShareParamter> others = Arrays.asList(new ShareParamter("801", "Spring Song", eContentType.EduBook),
                new ShareParamter("803", "Term 1", eContentType.Folder));
        ShareParamListShare share = new ShareParamListShare(others);
        ReadAreaShareOption area = new ReadAreaShareOption(others);
        area.setDebbingOnly(true);
        share.addOption(area);
        ShareHelper.shareParamList(main, share);
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the share dialog opens", dialog);
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), area.getLabel()));
        String limit = SkinFacade.getSkinString(R.string.message_dig_share_agc_to_read_area_limit);
        AppRun.settle(() -> AppRun.dialogShowing(limit) != null, 20);

        assertNotNull("the folder is refused", AppRun.dialogShowing(limit));
        assertNull(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.message_tst_share_onlydebbing)));
    }

    /** He shares two papers to WeChat: the list share, not a single course's, lets the share go on to the platform. */
    @Test
    public void aListOfPapersSharedToWechatGoesOn() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        ShareParamListShare papers = new ShareParamListShare(Arrays.asList(new ShareParamter("811", "Test 1", eContentType.ExaminationPaper),
                new ShareParamter("812", "Test 2", eContentType.ExaminationPaper)));
        Boolean[] goesOn = {null};
        papers.share(main, "Wechat", result -> goesOn[0] = result);

        assertEquals(Boolean.TRUE, goesOn[0]);
    }

    /** Sharing the app from the user centre offers the WeChat platforms, and QQ where the institution allows it. */
    @Test
    public void shareAppOffersWechatAndQq() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teacher Zhao"));
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_fxapp)) != null, 100);
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_fxapp)));
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the share dialog opens", dialog);
        View shown = dialog.getWindow().getDecorView();
        assertTrue(AppRun.texts(shown), AppRun.find(shown, "微信") != null && AppRun.find(shown, "微信朋友圈") != null);
        assertTrue(AppRun.texts(shown), AppRun.find(shown, "QQ") != null);
    }
}
