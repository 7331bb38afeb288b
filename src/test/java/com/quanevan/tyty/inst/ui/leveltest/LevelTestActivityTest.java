/*
 * Robolectric tests of the learner's level-test screen, run against a backend whose school has
 * level tests turned on and a student module for them. Each test seeds a test-page setting with a
 * period in days and one earlier result, logs in as student01, opens the screen and taps its
 * go-test button. When the result is older than the period, the tap starts the web page activity
 * with the setting's URL, which loads with a token added. When the result is from today, no
 * activity starts and a dialog shows instead.
 */
package com.quanevan.tyty.inst.ui.leveltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A learner's level tests, opened from the content centre's level-test module. */
@RunWith(RobolectricTestRunner.class)
public class LevelTestActivityTest {

    @Before
    public void setUp() throws Exception {
        // The school runs level tests for its learners (set on the school's console).
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("hasLevelTest", true);
            // Registered under the student pages, so the learner's "Learn" area offers the "Level
            // test" entry that levelTestScreen opens.
            AppRun.addModule(seed, "student", "levelTest", "Level test");
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend after each test lets the next setUp seed a fresh school.
        AppRun.stopBackend();
    }

    /** The institution's test page and period, and one earlier result of the learner (made by the test page). */
    private static void testPageAndResult(String period, String resultDate) {
        // Writes straight into the backend's store, so it must run before levelTestScreen, whose
        // screen loads the setting and results as it opens.
        Store store = StandIn.store();
        JsonObject setting = new JsonObject();
        setting.addProperty("id", "1001");
        setting.addProperty("levelTestUrl", "http://127.0.0.1/level-test?inst=1001");
        setting.addProperty("timeDurValue", period);
        setting.addProperty("timeDurType", "day");
        store.collection("levelTestSettings").put("1001", setting);
        JsonObject result = new JsonObject();
        result.addProperty("id", "r1");
        // The result is tied to student01's stored userId, so it belongs to the learner who logs
        // in.
        result.addProperty("userId", Store.str(store.findUser("student01"), "userId"));
        result.addProperty("level", "Level A2");
        result.addProperty("levelTestDate", resultDate);
        result.addProperty("levelTestResultUrl", "http://127.0.0.1/report/r1");
        store.collection("levelTestResults").put("r1", result);
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity levelTestScreen() throws Exception {
        Activity screen = AppRun.openModule(AppRun.mainScreen("student01", "student123"), "Learn", "Level test");
        assertEquals(LevelTestActivity.class, screen.getClass());
        // The condition never holds, so settling only lets queued work run within its bound of 10.
        AppRun.settle(() -> false, 10);
        AppRun.settleRequests();
        return screen;
    }

    @Test
    public void listsResultsAndOpensTheTestPageOnceThePeriodIsOver() throws Exception {
        // A 30-day period with a result from 2020-01-10 means far more than 30 days have passed,
        // so the period is over.
        testPageAndResult("30", "2020-01-10");
        Activity screen = levelTestScreen();
        View root = screen.getWindow().getDecorView();
        assertTrue("the earlier result is listed", AppRun.shows(root, "Level A2"));

        AppRun.find(root, screen.getString(R.string.button_go_test)).performClick();
        Intent next = AppRun.waitForNext(screen);

        assertNotNull("going to the test opened nothing", next);
        assertEquals(LevelTestWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/level-test?inst=1001", next.getStringExtra("level_url_web"));
        Activity page = AppRun.start(next);
        String loaded = shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl();
        // The token is joined with "&" because the setting's URL already carries a query,
        // "?inst=1001".
        assertTrue("the test page is loaded with the learner's token: " + loaded,
                loaded.startsWith("http://127.0.0.1/level-test?inst=1001&") && loaded.contains("token="));
    }

    @Test
    public void withinThePeriodTheTestPageStaysClosed() throws Exception {
        // Today's date in the stored yyyy-MM-dd form means none of the 30 days has passed.
        testPageAndResult("30", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Activity screen = levelTestScreen();

        AppRun.find(screen.getWindow().getDecorView(), screen.getString(R.string.button_go_test)).performClick();
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);

        // No started activity shows that the tap was refused; the dialog then holds the days left.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertNotNull("the days left are shown", AppRun.shownDialog());
    }
}
