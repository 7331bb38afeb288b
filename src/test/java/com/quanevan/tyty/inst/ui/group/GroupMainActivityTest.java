package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;

import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * A student taps his class in the class list the home screen's class card opens; its home opens and each class
 * tab opens: the homework tab lists the class's homework, the ranking tab his stars, on its flower board the flowers
 * his works got and, on its completion board, his share of the homework done this month; its course progress tab lists
 * the class's lesson today with its start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class 1A", "10002:groupTeacher", "10003:groupMember");
            PeopleSeed.addClass(seed, "502", "Class 2B", "10003:groupMember");
            String today = LocalDate.now().toString();
            JsonObject cell = new JsonObject();
            cell.addProperty("id", "801");
            cell.addProperty("title", "Reading week");
            cell.addProperty("workcellType", "custom");
            PeopleSeed.collection(seed, "workcells").add(cell);
            JsonObject share = new JsonObject();
            share.addProperty("id", "802");
            share.addProperty("workcellId", "801");
            share.addProperty("groupId", "501");
            share.addProperty("fromUserId", "10002");
            share.addProperty("title", "Reading week");
            share.addProperty("startDate", today);
            share.addProperty("endDate", today);
            PeopleSeed.collection(seed, "shares").add(share);
            // The student has answered it.
            JsonObject answer = new JsonObject();
            answer.addProperty("id", "802:10003");
            answer.addProperty("shareId", "802");
            answer.addProperty("userId", "10003");
            PeopleSeed.collection(seed, "answers").add(answer);
            // His teacher gave his shared recording 10 flowers today.
            JsonObject work = new JsonObject();
            work.addProperty("id", "803");
            work.addProperty("shareId", "803");
            work.addProperty("userId", "10003");
            PeopleSeed.collection(seed, "contentShares").add(work);
            JsonObject flowers = new JsonObject();
            flowers.addProperty("id", "804");
            flowers.addProperty("targetId", "803");
            flowers.addProperty("fromUserId", "10002");
            flowers.addProperty("actionType", "flower");
            flowers.addProperty("point", 10);
            flowers.addProperty("date", today);
            PeopleSeed.collection(seed, "flowers").add(flowers);
            // The school lets its teachers arrange courses (the class home has the course tab); the class has a lesson today.
            AppRun.institution(seed).addProperty("canTeacherArrangeCourse", true);
            JsonObject lecture = new JsonObject();
            lecture.addProperty("id", 805);
            lecture.addProperty("title", "Lesson 3");
            lecture.addProperty("courseTitle", "Phonics Club");
            lecture.addProperty("groupId", "501");
            lecture.addProperty("startTime", today + " 23:58:00");
            lecture.addProperty("endTime", today + " 23:59:00");
            lecture.addProperty("lectureType", "offline");
            lecture.addProperty("lectureStatus", "not_start");
            JsonObject teacher = new JsonObject();
            teacher.addProperty("userId", "10002");
            lecture.add("teacher", teacher);
            PeopleSeed.collection(seed, "lectures").add(lecture);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void tappingAClassOpensItsHomeAndItsTabs() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(GroupListActivityNew.class, list.getClass());
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Class 1A") != null, 100);
        AppRun.tapRow(list.getWindow().getDecorView(), "Class 1A");
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull("tapping the class opened nothing", open);
        assertEquals(GroupMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", ((SGroupInfo) open.getSerializableExtra(GroupMainActivity.groupInfoKey)).id);

        Activity home = AppRun.start(open);
        View screen = home.getWindow().getDecorView();
        AppRun.settle(() -> false, 20);
        // Each class tab opens: homework, ranking, course progress, moments.
        for (int label : new int[]{R.string.button_z_ye, R.string.button_phb, R.string.button_kcjd, R.string.button_class_moment}) {
            View tab = AppRun.find(screen, SkinFacade.getSkinString(label));
            assertNotNull("the class home has the tab " + SkinFacade.getSkinString(label), tab);
            AppRun.tap(tab);
            AppRun.settle(() -> false, 10);
            if (label == R.string.button_z_ye) {
                AppRun.settle(() -> AppRun.find(screen, "Reading week") != null, 100);
                assertNotNull("the homework tab lists the class's homework: " + AppRun.texts(screen), AppRun.find(screen, "Reading week"));
            }
            if (label == R.string.button_phb) {
                // The ranking opens on the star board (this school's subject has achievements); the completion board
                // shows his share of the class's homework done this month.
                AppRun.settle(() -> "0".equals(myScore(screen)), 100);
                assertEquals("his stars this month", "0", myScore(screen));
                AppRun.touch(AppRun.find(screen, SkinFacade.getSkinString(R.string.title_hhb)));
                AppRun.settle(() -> "10".equals(myScore(screen)), 100);
                assertEquals("the flowers his works got this month", "10", myScore(screen));
                // His row lies at the header's columns: his picture under 学员, his score under the board's column.
                assertEquals("his picture under 学员", AppRun.left(shown(screen, R.id.class_rank_nickname)), AppRun.left(shown(screen, R.id.my_class_rank_avatar)));
                assertEquals("his score under the board's column", AppRun.left(shown(screen, R.id.rank_type)), AppRun.left(shown(screen, R.id.my_class_rank_score)));
                AppRun.touch(AppRun.find(screen, SkinFacade.getSkinString(R.string.title_wcd)));
                AppRun.settle(() -> "100%".equals(myScore(screen)), 100);
                assertEquals("his homework done this month", "100%", myScore(screen));
            }
            if (label == R.string.button_kcjd) {
                AppRun.settle(() -> AppRun.shows(screen, "Phonics Club"), 100);
                assertTrue("today's course progress lists the class's lesson: " + AppRun.texts(screen), AppRun.shows(screen, "Phonics Club"));
                assertTrue("the lesson's time reads its start and end: " + AppRun.texts(screen), AppRun.shows(screen, "23:58-23:59"));
            }
        }
        assertFalse(home.isFinishing());
    }

    /**
     * A school whose subject has no achievements ranks its classes by completion alone: the ranking tab shows the one
     * completion board, and tapping that board keeps it (his share of the homework done this month), not his stars.
     */
    @Test
    public void withoutAchievementsTheCompletionBoardStays() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        boolean had = AppGlobals.subjectConfig.hasAchievement;
        AppGlobals.subjectConfig.hasAchievement = false;
        try {
            AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My class"));
            Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
            AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Class 1A") != null, 100);
            AppRun.tapRow(list.getWindow().getDecorView(), "Class 1A");
            View screen = AppRun.start(shadowOf(list).getNextStartedActivity()).getWindow().getDecorView();
            AppRun.settle(() -> false, 20);
            AppRun.tap(AppRun.find(screen, SkinFacade.getSkinString(R.string.button_phb)));
            AppRun.settle(() -> "100%".equals(myScore(screen)), 100);
            assertEquals("his homework done this month", "100%", myScore(screen));

            AppRun.touch(AppRun.find(screen, SkinFacade.getSkinString(R.string.title_wcd)));
            AppRun.settle(() -> false, 10);
            AppRun.settleRequests();
            assertEquals("the completion board's column", SkinFacade.getSkinString(R.string.description_wcd), ((TextView) shown(screen, R.id.rank_type)).getText().toString());
            assertEquals("his homework done this month, still", "100%", myScore(screen));
        } finally {
            AppGlobals.subjectConfig.hasAchievement = had;
        }
    }

    /** The score of the caller's own row that the shown ranking heads its list with, or null. */
    private static String myScore(View view) {
        View score = shown(view, R.id.my_class_rank_score);
        return score == null ? null : ((TextView) score).getText().toString();
    }

    /** The first shown view with this id, or null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
