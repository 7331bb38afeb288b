package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;

import com.quanevan.tyty.inst.ui.books.Listed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: courseware the teacher created is listed on the creation screen the editor returns to. */
@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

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
    public void createdCoursewareIsListed() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        CreateContentResponse created = call(cb -> Services.mediaPlayerCore.createContent("Weather Words", eContentType.AgcShow, "", cb));
        assertTrue(created.isSucess());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }

        CreationActivity.start((BaseActivity) main);
        Activity screen = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        AppRun.settle(() -> Listed.titles(root).contains("Weather Words"), 60);

        assertTrue(Listed.titles(root).toString(), Listed.titles(root).contains("Weather Words"));
    }
}
