package com.quanevan.tyty.inst.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.homework.HomeworkSeed;
import com.quanevan.tyty.inst.ui.user.info.study.StudyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The manager taps a student in the students list; the profile shows the student the school holds, its
 * study time's "today" row the details of his study today, and its 学员作业 his homework of today.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // What the student's app reported today: ten minutes reading a book.
            JsonObject usage = new JsonObject();
            usage.addProperty("id", "10003|today|b1");
            usage.addProperty("userId", "10003");
            // LocalDate.now() is read when the test runs, so the record counts as today on
            // whatever day the suite runs.
            usage.addProperty("date", LocalDate.now().toString());
            usage.addProperty("contentId", "b1");
            usage.addProperty("contentType", "EduBook");
            usage.addProperty("readDur", 600);
            PeopleSeed.collection(seed, "usages").add(usage);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * Waits up to 100 settle rounds for the text, then fails with every text on screen so a
     * missing label can be diagnosed; the view is looked up again for the tap rather than kept
     * from the wait.
     */
    private static void tapWhenShown(View root, String text) throws InterruptedException {
        AppRun.settle(() -> AppRun.find(root, text) != null, 100);
        assertNotNull(text + " is not shown: " + AppRun.texts(root), AppRun.find(root, text));
        AppRun.tap(AppRun.find(root, text));
    }

    @Test
    public void profileShowsTheStudentAndHisStudyToday() throws Exception {
        // His teacher's homework of today, given on this device once the app has started.
        AppRun.loginScreen();
        HomeworkSeed.assignToday("Read page 1");
        // Ends the session opened through the login screen, so mainScreen signs in as the manager
        // from a logged-out state.
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Students"));
        Activity students = AppRun.start(shadowOf(main).getNextStartedActivity());
        View list = students.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(list, "Tom") != null, 100);
        AppRun.tapRow(list, "Tom");
        Intent open = shadowOf(students).getNextStartedActivity();
        assertNotNull("the student's row opened nothing", open);
        assertEquals(ShowUserInfoActivity.class.getName(), open.getComponent().getClassName());
        Activity profile = AppRun.start(open);
        View root = profile.getWindow().getDecorView();
        // The wait is on the account text, so the name assertion on the next line only runs once
        // the profile's data has loaded.
        AppRun.settle(() -> AppRun.find(root, "student01") != null, 100);
        assertNotNull("the student's name is shown: " + AppRun.texts(root), AppRun.find(root, "Tom"));
        assertNotNull("and his account", AppRun.find(root, "student01"));

        // Tab labels are read through SkinFacade, so the test finds whatever text the current skin
        // gives these string ids.
        tapWhenShown(root, SkinFacade.getSkinString(R.string.button_xxqk));
        tapWhenShown(root, SkinFacade.getSkinString(R.string.title_xxsc));
        AppRun.settle(() -> AppRun.find(root, SkinFacade.getSkinString(R.string.description_j_ri)) != null, 100);
        // The today row's times (the first row beside its label) open the details.
        AppRun.tap(((ViewGroup) profile.findViewById(R.id.right_recycler)).getChildAt(0));
        // The tap above goes to the recycler's first child, which the test expects to be the today
        // row's times; it must start the study detail screen.
        Intent details = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the today row opened nothing", details);
        assertEquals(StudyDetailActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = AppRun.start(details);
        // The usage seeded here gives only the content id b1, so the title waited for has to come
        // from the detail screen resolving that id.
        AppRun.settle(() -> AppRun.find(detail.getWindow().getDecorView(), "Little Red Hen") != null, 100);
        assertNotNull("today's reading is detailed: " + AppRun.texts(detail.getWindow().getDecorView()),
                AppRun.find(detail.getWindow().getDecorView(), "Little Red Hen"));

        // His homework of today (学员作业): each task's row lies across under the list's header, its status under 作业状态.
        tapWhenShown(root, SkinFacade.getSkinString(R.string.button_xyzy));
        AppRun.settle(() -> AppRun.find(root, "Read page 1") != null, 100);
        // The status must sit under its column header. For example, a status view at left 300 and
        // width 100 has its centre at 350, and a header at left 280 and width 160 spans the
        // half-open range 280 to 440, so the check passes.
        View header = AppRun.find(root, SkinFacade.getSkinString(R.string.description_status_homework));
        View status = AppRun.rowShowing(root, "Read page 1").findViewById(R.id.today_works_status_tv);
        int centre = AppRun.left(status) + status.getWidth() / 2;
        assertTrue("the task's status under 作业状态: " + AppRun.texts(root),
                AppRun.left(header) <= centre && centre < AppRun.left(header) + header.getWidth());
    }

    @Test
    public void profileShowsTheStudentsAddressWithOneHyphenBetweenItsParts() throws Exception {
        // Tom's receiving address: province, city, district and the street.
        AppRun.stopBackend();
        AppRun.startBackend(seed -> {
            for (JsonElement user : seed.getAsJsonArray("users")) {
                JsonObject tom = user.getAsJsonObject();
                if ("student01".equals(tom.get("username").getAsString())) {
                    tom.addProperty("province", "Guangdong");
                    tom.addProperty("city", "Shenzhen");
                    tom.addProperty("district", "Nanshan");
                    tom.addProperty("receiveAddress", "1 Keyuan Road");
                }
            }
        });
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Students"));
        Activity students = AppRun.start(shadowOf(main).getNextStartedActivity());
        View list = students.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(list, "Tom") != null, 100);
        AppRun.tapRow(list, "Tom");
        Activity profile = AppRun.start(shadowOf(students).getNextStartedActivity());
        View root = profile.getWindow().getDecorView();
        // Waits for the street text, which is the last part to reach the screen, before the joined
        // address is read.
        AppRun.settle(() -> AppRun.shows(root, "1 Keyuan Road"), 100);
        TextView address = profile.findViewById(R.id.tvAddress);
        assertTrue("the address is shown: " + AppRun.texts(root), AppRun.shows(root, "1 Keyuan Road"));
        // Only the leading province-city-district part is compared exactly; how the street follows
        // it is left open by startsWith.
        assertTrue("one hyphen between province, city and district: " + address.getText(),
                address.getText().toString().startsWith("Guangdong-Shenzhen-Nanshan"));
    }

    /** In the student's follow-up tab the contact button opens the dialer with his mobile number. */
    @Test
    public void contactButtonDialsTheStudent() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Students"));
        Activity students = AppRun.start(shadowOf(main).getNextStartedActivity());
        View list = students.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(list, "Tom") != null, 100);
        AppRun.tapRow(list, "Tom");
        Activity profile = AppRun.start(shadowOf(students).getNextStartedActivity());
        View root = profile.getWindow().getDecorView();
        tapWhenShown(root, SkinFacade.getSkinString(R.string.button_follow_info));
        tapWhenShown(root, SkinFacade.getSkinString(R.string.button_contact_user));
        // peekNextStartedActivity is used while waiting so the dial intent is not consumed until
        // getNextStartedActivity takes it on the next line.
        AppRun.settle(() -> shadowOf(profile).peekNextStartedActivity() != null, 100);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the contact button opened nothing", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }
}
