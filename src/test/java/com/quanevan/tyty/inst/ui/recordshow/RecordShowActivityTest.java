package com.quanevan.tyty.inst.ui.recordshow;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.StandIn;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.ShareOption;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A work a learner shared with the class shows on the works screen's class tab, which the teacher opens from
 * the works card; the teacher's flowers for it (given on the share) show on its page when he comes back, which refuses
 * a second; the manager adds it to the star works from the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordShowActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            // The teacher's page offers the works show card.
            JsonObject card = new JsonObject();
            card.addProperty("id", "teacherPage_workShow");
            card.addProperty("index", 5);
            card.addProperty("itemName", "Works");
            card.addProperty("itemActionType", "workShow");
            card.addProperty("itemLocation", "top");
            card.addProperty("pageType", "teacherPage");
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().getAsJsonObject("appPages").getAsJsonArray("items").add(card);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** On the user's home screen, the learner makes a work and shares it with the class (the token is the user's again after). */
    private static Activity homeWithASharedWork(String account, String password) throws Exception {
        return homeWithASharedWork(account, password, eContentType.AgcShow);
    }

    private static Activity homeWithASharedWork(String account, String password, eContentType type) throws Exception {
        Activity main = AppRun.mainScreen(account, password);
        String token = ServiceLocator.appContext.userConfig.token;
        AuthResponse learner = call(cb -> Services.userService.login(true, "student01", "student123", cb));
        ServiceLocator.appContext.userConfig.token = learner.token;
        CreateContentResponse work = call(cb -> Services.mediaPlayerCore.createContent("My Farm Story", type, "", cb));
        BaseResponse shared = call(cb -> Services.shareService.shareMedia(
                ShareOption.createShareOptionNotToReadingArea(work.id, ShareOption.eShareType.group, type, "g1"), cb));
        ServiceLocator.appContext.userConfig.token = token;
        assertTrue(shared.isSucess());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        return main;
    }

    /** The works card on the teaching page of the home screen. */
    private static Activity worksShow(Activity main) throws Exception {
        tapWhenShown(main.getWindow().getDecorView(), "Works");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordShowActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    @Test
    public void classTabListsTheWorkSharedWithTheClass() throws Exception {
        Activity main = homeWithASharedWork("teacher01", "teacher123");
        Activity screen = worksShow(main);
        View root = screen.getWindow().getDecorView();
        // A teacher of one class gets its page at once (a manager picks the class from a list).
        // English has recording works: the record show opens on them, the made works are the next tab.
        tapWhenShown(root, main.getString(R.string.title_czzp));
        AppRun.settle(() -> AppRun.find(root, "My Farm Story") != null, 100);
        assertNotNull("the class's work is shown: " + AppRun.texts(root), AppRun.find(root, "My Farm Story"));
    }

    /** The class's made works, the shared work's page (the record screen) opened from them. */
    private static Activity classWork(Activity main) throws Exception {
        Activity screen = worksShow(main);
        View root = screen.getWindow().getDecorView();
        tapWhenShown(root, main.getString(R.string.title_czzp));
        AppRun.settle(() -> AppRun.find(root, "My Farm Story") != null, 100);
        AppRun.tapRow(root, "My Farm Story");
        Activity page = AppRun.start(AppRun.waitForNext(screen));
        assertEquals(UserRecordActivity.class, page.getClass());
        // The page has loaded its work's flowers.
        AppRun.settle(() -> ((TextView) page.findViewById(R.id.homework_flower_count)).length() > 0, 100);
        return page;
    }

    @Test
    public void theTeachersFlowersForTheSharedWorkStay() throws Exception {
        Activity main = homeWithASharedWork("teacher01", "teacher123", eContentType.EduShow);
        Activity page = classWork(main);
        HomeworkSeed.giveFlowers(page);
        TextView count = page.findViewById(R.id.homework_flower_count);
        AppRun.settle(() -> "15".contentEquals(count.getText()), 100);
        assertEquals("15", count.getText().toString());
        page.finish();

        Activity again = classWork(main);
        assertEquals("his flowers show when he comes back", "15", ((TextView) again.findViewById(R.id.homework_flower_count)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        AppRun.tap(again.findViewById(R.id.thumb_up_send_flower));
        AppRun.settle(() -> ShadowToast.shownToastCount() != toasts, 100);
        assertEquals(main.getString(R.string.message_tst_already_flowers), ShadowToast.getTextOfLatestToast());
        assertEquals("no second flower", 1, StandIn.store().collection("flowers").size());
    }

    /** The manager, on his teaching page, adds the class's work to the star works from the picker. */
    @Test
    public void managerMakesItAStarWork() throws Exception {
        Activity main = homeWithASharedWork("admin01", "admin123");
        tapWhenShown(main.getWindow().getDecorView(), main.getString(com.quanevan.tyty.common.R.string.button_main_view_teach));
        Activity screen = worksShow(main);
        View root = screen.getWindow().getDecorView();
        tapWhenShown(root, main.getString(R.string.button_mxzp));
        tapWhenShown(root, main.getString(R.string.title_czzp));
        tapWhenShown(root, main.getString(R.string.button_t_jia));
        Intent pickIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecommendStroiesActivity.class.getName(), pickIntent.getComponent().getClassName());
        Activity pick = AppRun.start(pickIntent);
        View pickRoot = pick.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(pickRoot, "My Farm Story") != null, 100);
        AppRun.tapRow(pickRoot, "My Farm Story");
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.button_q_ding)) != null, 100);
        AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.button_q_ding)).performClick();
        AppRun.settle(pick::isFinishing, 100);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        AppRun.settle(() -> AppRun.find(root, "My Farm Story") != null, 100);
        assertNotNull("the star works show it: " + AppRun.texts(root), AppRun.find(root, "My Farm Story"));
    }

    private static void tapWhenShown(View root, String text) throws InterruptedException {
        AppRun.settle(() -> AppRun.find(root, text) != null, 100);
        View view = AppRun.find(root, text);
        assertNotNull(text + " is not shown: " + AppRun.texts(root), view);
        AppRun.tap(view);
    }
}
