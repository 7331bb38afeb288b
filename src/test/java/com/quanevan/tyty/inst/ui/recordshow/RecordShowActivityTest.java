package com.quanevan.tyty.inst.ui.recordshow;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.books.Listed;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 53: a work a learner shared with the class shows on the works screen's class tab. */
@RunWith(RobolectricTestRunner.class)
public class RecordShowActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> PeopleSeed.addClass(seed, "g1", "Class 1A", "10002:groupTeacher", "10003:groupMember"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void classTabListsTheWorkSharedWithTheClass() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The learner makes a work and shares it with the class (the token is the teacher's again after).
        String token = ServiceLocator.appContext.userConfig.token;
        AuthResponse learner = call(cb -> Services.userService.login(true, "student01", "student123", cb));
        ServiceLocator.appContext.userConfig.token = learner.token;
        CreateContentResponse work = call(cb -> Services.mediaPlayerCore.createContent("My Farm Story", eContentType.AgcShow, "", cb));
        BaseResponse shared = call(cb -> Services.shareService.shareMedia(
                ShareOption.createShareOptionNotToReadingArea(work.id, ShareOption.eShareType.group, eContentType.AgcShow, "g1"), cb));
        ServiceLocator.appContext.userConfig.token = token;
        assertTrue(shared.isSucess());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }

        main.startActivity(new Intent(main, RecordShowActivity.class));
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> Listed.titles(root).contains("Class 1A"), 60);
        Listed.tap(root, "Class 1A");
        // English has recording works: the record show opens on them, the made works are the next tab.
        AppRun.tap(AppRun.find(root, main.getString(R.string.title_czzp)));
        AppRun.settle(() -> Listed.titles(root).contains("My Farm Story"), 60);

        assertTrue(Listed.titles(root).toString(), Listed.titles(root).contains("My Farm Story"));

        // The teacher recommends it as a star work: the picker closes with RESULT_OK.
        RecommendStroiesActivity.start((BaseActivity) main, eQueryMeidaType.product, ok -> { });
        Activity pick = AppRun.start(shadowOf(main).getNextStartedActivity());
        View pickRoot = pick.getWindow().getDecorView();
        AppRun.settle(() -> Listed.titles(pickRoot).contains("My Farm Story"), 60);
        Listed.tap(pickRoot, "My Farm Story");
        // The dialog's frame slides in before its buttons can be tapped.
        AppRun.settle(() -> AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.button_q_ding)) != null, 20);
        AppRun.find(AppRun.shownDialog().getWindow().getDecorView(), main.getString(R.string.button_q_ding)).performClick();
        AppRun.settle(pick::isFinishing, 50);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    }
}
