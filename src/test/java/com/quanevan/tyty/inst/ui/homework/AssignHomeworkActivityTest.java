package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 48: from a class's homework list the teacher opens the assign screen; the homework with a
 * task is listed, "assign" - first menu item - confirm dates assigns it to that class, and the
 * class's learner is told.
 */
// A tablet in landscape, the screen the app is made for.
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class AssignHomeworkActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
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

        // As the class's homework list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignHomeworkActivity.class)
                .putExtra("ClassHomeworkSubview", true).putExtra("groupId", groupId);
        AssignHomeworkActivity activity = Robolectric.buildActivity(AssignHomeworkActivity.class, intent).setup().visible().get();
        View[] assign = new View[1];
        InstTestSession.waitUntil(() -> (assign[0] = activity.findViewById(R.id.assign)) != null && assign[0].isShown());
        assertNotNull("the homework isn't listed", assign[0]);
        assign[0].performClick();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        InstTestSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        InstTestSession.waitUntil(() -> !backend.StandIn.store().collection("shares").isEmpty());

        JsonObject share = backend.StandIn.store().collection("shares").values().iterator().next();
        assertEquals(groupId, share.get("groupId").getAsString());
        assertEquals(cell.workcell.workcellId, share.get("workcellId").getAsString());
        long told = backend.StandIn.store().collection("messages").values().stream()
                .filter(m -> learner.equals(m.get("userId").getAsString())).count();
        assertEquals(1, told);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
