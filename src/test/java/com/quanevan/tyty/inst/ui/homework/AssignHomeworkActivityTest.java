package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.ShadowTIMManager;

import solid.ren.skinlibrary.b.g;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 48: from his class's homework tab (home screen, class card) the teacher opens the assign screen; the homework with a
 * task is listed, "assign" - first menu item - confirm dates assigns it to that class, and the
 * class's learner is told.
 */
// A tablet in landscape, the screen the app is made for.
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ShadowTIMManager.class)
@RunWith(RobolectricTestRunner.class)
public class AssignHomeworkActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void assigningAHomeworkToTheClassTellsItsLearner() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        String learner = backend.StandIn.store().findUser("student01").get("userId").getAsString();
        GetGroupResponse created = call(cb -> Services.socialMemberService.createGroupWithCode("Class A", "", "A1", cb));
        String groupId = created.groupId != null ? created.groupId : created.group.id;
        JoinClassResponse joined = call(cb -> Services.socialMemberService.addUserToClass(groupId, learner, cb));
        assertTrue(joined.isSucess());
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "Reading week";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
        STaskSetting setting = new STaskSetting();
        setting.taskType = eTaskType.custom;
        WorkcellResponse withTask = call(cb -> Services.socialNoticeService.addTaskSetting(cell.workcell.workcellId, setting, cb));
        assertEquals(1, withTask.workcell.taskSettingsCount);

        // The teacher opens his class's homework tab from the home screen and taps "assign" there.
        android.app.Activity activity = HomeworkSeed.tapHeader(HomeworkSeed.teachersClassHomework(), R.string.button_b_zhi);
        assertEquals(AssignHomeworkActivity.class, activity.getClass());
        View screen = activity.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(screen, "Reading week") != null, 50);
        View assign = AppRun.findInRow(screen, "Reading week", g.c(R.string.button_b_zhi));
        assertNotNull("the homework isn't listed with its assign button: " + AppRun.texts(screen), assign);
        AppRun.tap(assign);
        AppRun.settle(() -> false, 3);
        // Its menu: "assign to a class", then the dates' confirm.
        AppRun.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), g.c(R.string.button_bzdbj));
        AppRun.settle(() -> AppRun.shownDialog() != null, 10);
        AppRun.tap(AppRun.shownDialog().findViewById(R.id.confirm));
        InstTestSession.waitUntil(() -> !backend.StandIn.store().collection("shares").isEmpty());

        JsonObject share = backend.StandIn.store().collection("shares").values().iterator().next();
        assertEquals(groupId, share.get("groupId").getAsString());
        assertEquals(cell.workcell.workcellId, share.get("workcellId").getAsString());
        long told = backend.StandIn.store().collection("messages").values().stream()
                .filter(m -> learner.equals(m.get("userId").getAsString())).count();
        assertEquals(1, told);
    }
}
