package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.manage.UserManageActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the educational centre lists the institution's centre modules; a module opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerActivityTest {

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
    public void educationalCentreListsItsModulesAndOpensOne() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        ContentManagerActivity.startFrom((BaseActivity) main, "educationalCentre");
        Activity centre = AppRun.start(shadowOf(main).getNextStartedActivity());
        View root = centre.getWindow().getDecorView();
        AppRun.settle(() -> Listed.titles(root).contains("Students"), 50);

        List<String> modules = Listed.titles(root);
        assertTrue(modules.toString(), modules.contains("Employees") && modules.contains("Students"));
        assertFalse("a teaching module is not a centre module", modules.contains("All materials"));

        for (Object item : Listed.items(root)) {
            if ("Students".equals(((ContentManagerItem) item).title)) {
                ((ContentManagerItem) item).clickListener.onClick(root);
            }
        }
        Intent next = AppRun.waitForNext(centre);
        assertEquals(UserManageActivity.class.getName(), next.getComponent().getClassName());
    }
}
