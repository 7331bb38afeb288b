package com.quanevan.tyty.inst.activity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.apply.SkinFacade.getSkinString;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A manager opens the statistics from the home card; the bundled report page loads and, once it says it is
 * ready, gets the institution, the token and the report type. With two campuses the manager can
 * switch to the whole institution's report and back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStatisticsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            JsonObject school = seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
            // The school's manage page offers the statistics card.
            JsonObject card = new JsonObject();
            card.addProperty("id", "managementPage_dataStatistics");
            card.addProperty("index", 4);
            card.addProperty("itemName", "Data");
            card.addProperty("itemActionType", "dataStatistics");
            card.addProperty("itemLocation", "top");
            card.addProperty("pageType", "managementPage");
            school.getAsJsonObject("appPages").getAsJsonArray("items").add(card);
            // A second campus of the institution, teaching maths, managed by admin01 as well.
            JsonObject second = school.deepCopy();
            second.addProperty("id", "1002");
            second.addProperty("code", "1002");
            second.addProperty("title", "Second Campus");
            second.addProperty("courseName", "Maths");
            second.addProperty("subject", "math");
            second.addProperty("parentId", "1001");
            second.remove("appPages");
            seed.getAsJsonArray("institutions").add(second);
            JsonArray both = new JsonArray();
            both.add("1001");
            both.add("1002");
            seed.getAsJsonArray("users").get(0).getAsJsonObject().add("instIds", both);
        });
    }

    private DataStatisticsActivity stats;
    private WebView web;

    /** The manager, whose account holds both campuses, enters the first campus's English and taps the statistics card. */
    private void open() throws Exception {
        MainActivity main = (MainActivity) AppRun.mainScreen("admin01", "admin123", "Stand-in Language School", "English");
        View card = AppRun.find(main.getWindow().getDecorView(), "Data");
        assertNotNull(AppRun.texts(main.getWindow().getDecorView()), card);
        AppRun.tap(card);
        stats = (DataStatisticsActivity) AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.settle(() -> false, 10);
        web = (WebView) ((X5WebView) stats.findViewById(R.id.main_webview)).getView();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void reportPageGetsTheInstitutionAndToken() throws Exception {
        open();
        assertEquals("file:///android_asset/web/main/oss_mobile/dist/index.html", shadowOf(web).getLastLoadedUrl());

        // What the page's "ossAndroid" bridge calls when it has loaded.
        stats.onPageState("studentReport");
        stats.onReady();
        String push = shadowOf(web).getLastLoadedUrl();
        assertTrue(push, push.startsWith("javascript:receiveDataForAndroid('"));
        assertTrue(push, push.contains("&token=" + ServiceLocator.appContext.userConfig.token + "&instId=1001&"));
        assertTrue(push, push.contains("&type=singleCourse&") && push.endsWith("&path=studentReport')"));
        assertTrue("the header names the campus", AppRun.shows(stats.getWindow().getDecorView(), "Stand-in"));
    }

    /** "All campuses" switches the report to the whole institution; pressed again it is back to this campus and subject. */
    @Test
    public void allCampusesToggle() throws Exception {
        open();
        View all = AppRun.find(stats.getWindow().getDecorView(), getSkinString(R.string.title_all_school));
        assertNotNull("two campuses offer the whole-institution report", all);
        all.performClick();
        String push = shadowOf(web).getLastLoadedUrl();
        assertTrue(push, push.contains("&instId=1001&") && push.contains("&type=allCampus&"));

        all.performClick();
        push = shadowOf(web).getLastLoadedUrl();
        assertTrue(push, push.contains("&type=singleCourse&"));
        assertEquals(getSkinString(R.string.title_all_school), ((TextView) all).getText().toString());
    }

    /** 选择校区 lists both campuses; the manager picks the second campus's maths and the report and header follow. */
    @Test
    public void pickerChoosesTheSecondCampus() throws Exception {
        open();
        AppRun.tap(AppRun.find(stats.getWindow().getDecorView(), getSkinString(R.string.description_pls_select_campus)));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(() -> AppRun.find(list, "Second Campus") != null, 100);
        AppRun.touch(list, "Second Campus");
        AppRun.settle(() -> AppRun.find(list, "Maths") != null, 100);
        assertFalse("the first campus's row is gone: " + AppRun.texts(list), AppRun.shows(list, "Stand-in Language School"));
        AppRun.touch(list, "Maths");
        String push = shadowOf(web).getLastLoadedUrl();
        assertTrue(push, push.contains("&instId=1002&") && push.contains("&type=singleCourse&"));
        assertTrue("the header names the second campus", AppRun.shows(stats.getWindow().getDecorView(), "Second Campus"));
    }
}
