package com.quanevan.tyty.inst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the course series, outline and teaching-flow paths reach their screens; the series lists all its courses and the course outline shows. */
@RunWith(RobolectricTestRunner.class)
public class CourseRoutesTest {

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
    public void pathsReachTheirScreens() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        JsonObject series = new JsonObject();
        series.addProperty("seriesId", "s1");
        series.addProperty("seriesTitle", "Phonics Series");
        series.addProperty("courseNumber", 1);
        backend.StandIn.store().collection("series").put("s1", series);

        // As the book menu opens the series.
        ARouter.getInstance().build("/course/series").withTransition(0, 0).navigation(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseSeriesActivity.class.getName(), open.getComponent().getClassName());
        Activity screen = AppRun.start(open);
        AppRun.settle(() -> items(screen.getWindow().getDecorView()) > 0, 50);
        assertEquals("the series is listed", 1, items(screen.getWindow().getDecorView()));

        // Its two courses; tapping the series lists them all.
        for (String id : new String[]{"c1", "c2"}) {
            JsonObject inSeries = new JsonObject();
            inSeries.addProperty("id", id);
            inSeries.addProperty("seriesId", "s1");
            inSeries.addProperty("courseId", id);
            inSeries.addProperty("courseTitle", "Phonics " + id);
            backend.StandIn.store().collection("seriesCourses").put(id, inSeries);
        }
        RecyclerView seriesList = recycler(screen.getWindow().getDecorView());
        seriesList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        seriesList.layout(0, 0, 320, 470);
        seriesList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent courses = AppRun.waitForNext(screen);
        assertEquals(CourseListActivity.class.getName(), courses.getComponent().getClassName());
        Activity courseList = AppRun.start(courses);
        AppRun.settle(() -> items(courseList.getWindow().getDecorView()) > 1, 20);
        assertEquals("both courses of the series are listed", 2, items(courseList.getWindow().getDecorView()));

        JsonObject course = new JsonObject();
        course.addProperty("id", "c1");
        course.addProperty("title", "Phonics Course");
        course.addProperty("number", 12);
        course.addProperty("instId", "1001");
        backend.StandIn.store().collection("courses").put("c1", course);
        // As the series course list opens a course's outline.
        ARouter.getInstance().build("/course/outline").withString("courseid", "c1").navigation(main);
        Intent outline = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseOutlineActivity.class.getName(), outline.getComponent().getClassName());
        Activity outlineScreen = AppRun.start(outline);
        AppRun.settle(() -> AppRun.shows(outlineScreen.getWindow().getDecorView(), "Phonics Course"), 50);
        assertTrue("the outline names the course", AppRun.shows(outlineScreen.getWindow().getDecorView(), "Phonics Course"));
        ARouter.getInstance().build("/course/teachflow").navigation(main);
        Intent flow = shadowOf(main).getNextStartedActivity();
        assertEquals(TeachFlowActivity.class.getName(), flow.getComponent().getClassName());
        // The flow screen builds its views and bottom menu, then closes: no lesson has been opened.
        assertTrue(AppRun.start(flow).isFinishing());
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int items(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += items(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
