/*
 * Each test seeds the backend itself; there is no @Before, and tearDown stops the backend. The
 * opened helper taps a view, checks that the started intent targets HomePageActivity, starts it by
 * hand and lets it settle. Both tests build the expected server address from the store's domain
 * and compare it with the URL the page's web view was last told to load.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.apply.SkinFacade.getSkinString;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import backend.StandIn;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * The institution's web home page, opened from the school moments' website button, for its manager (edit
 * and share offered); the annual report opens from the home screen's report button, and a learner whose account
 * ends within days renews from the home screen's validity bar, each at the address the running server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * The tapped view is asserted non-null first, so a lookup that found nothing fails with a
     * clear message. The started intent is read right after the tap, so the tap must start the
     * screen synchronously.
     */
    private static Activity opened(Activity from, View tapped) throws Exception {
        assertNotNull("nothing to tap", tapped);
        AppRun.tap(tapped);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertNotNull("the tap opened nothing", open);
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());
        Activity page = AppRun.start(open);
        AppRun.settle(() -> false, 10);
        return page;
    }

    @Test
    public void managerOpensTheInstitutionHomePageAndTheReport() throws Exception {
        AppRun.startBackend(seed -> {
            // The message is set on the first seeded institution; tapping edit later must show a
            // dialog with exactly this text.
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("webPopupMessage", "Edit the site on the web");
        });
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // This base address is the prefix of every URL the pages load, so the checks hold whatever
        // port or domain the store reports.
        String server = "http://" + StandIn.store().domain() + "/";
        // The moments are on the manager's teaching page.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), getSkinString(com.quanevan.tyty.common.R.string.button_main_view_teach)));
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Moments"));
        Activity moments = AppRun.start(shadowOf(main).getNextStartedActivity());
        Activity home = opened(moments, AppRun.find(moments.getWindow().getDecorView(), getSkinString(R.string.button_w_guan_w)));
        // The home page path ends in 1001, the same institution id that appears as instId in the
        // report URL below.
        assertEquals(server + "web/home/1001", MallActivityTest.loadedUrl(home.findViewById(R.id.homepage_webview)));
        assertTrue(home.findViewById(R.id.edit_home_navigation).isShown());
        assertTrue(home.findViewById(R.id.homepage_share).isShown());

        AppRun.tap(home.findViewById(R.id.edit_home_navigation));
        AppRun.settle(() -> AppRun.dialogShowing("Edit the site on the web") != null, 100);
        Dialog told = AppRun.dialogShowing("Edit the site on the web");
        assertNotNull("editing is sent to the web", told);
        assertTrue(AppRun.shows(told.getWindow().getDecorView(), "Edit the site on the web"));

        // The report is opened from the home screen, not from the moments screen, so its intent is
        // read from main's own queue of started activities.
        Activity report = opened(main, main.findViewById(R.id.main_aunnal_paper_btn));
        String reportUrl = MallActivityTest.loadedUrl(report.findViewById(R.id.homepage_webview));
        // Only the prefix is checked, because the token value that ends the URL is not fixed by
        // the test.
        assertTrue(reportUrl, reportUrl.startsWith(server + "web/report?from=app&userId=10001&instId=1001&token="));
    }

    @Test
    public void learnerRenewsFromTheValidityBar() throws Exception {
        // The third seeded user gets an endDate three days after the current date.
        // LocalDate.toString writes it as yyyy-MM-dd.
        AppRun.startBackend(seed -> seed.getAsJsonArray("users").get(2).getAsJsonObject()
                .addProperty("endDate", LocalDate.now().plusDays(3).toString()));
        Activity main = AppRun.mainScreen("student01", "student123");
        String server = "http://" + StandIn.store().domain() + "/";
        View renew = main.findViewById(R.id.pay_tip_btn);
        // The tip only shows when the account ends soon; the three-day endDate above is what makes
        // it visible.
        assertTrue("the home screen shows the renewal tip", renew.isShown());
        Activity renewal = opened(main, renew);
        assertEquals(server + "web/renewal/1001", MallActivityTest.loadedUrl(renewal.findViewById(R.id.homepage_webview)));
    }
}
