package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solid.ren.skinlibrary.b.g.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 58: the institution's web home page, opened from the school moments, for its manager (edit and share offered);
 * the renewal and annual report pages open at the addresses the running server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().addProperty("webPopupMessage", "Edit the site on the web");
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void managerOpensTheInstitutionHomePage() throws Exception {
        MainActivity main = (MainActivity) AppRun.mainScreen("admin01", "admin123");
        String server = "http://" + backend.StandIn.store().domain() + "/";
        main.openSchoolMoment();
        Activity moments = AppRun.start(shadowOf(main).getNextStartedActivity());
        AppRun.find(moments.getWindow().getDecorView(), c(R.string.button_w_guan_w)).performClick();
        Intent open = shadowOf(moments).getNextStartedActivity();
        assertNotNull("the website button opened a page", open);
        assertEquals(HomePageActivity.class.getName(), open.getComponent().getClassName());

        Activity home = AppRun.start(open);
        AppRun.settle(() -> false, 10);
        assertEquals(server + "web/home/1001", MallActivityTest.loadedUrl(home.findViewById(R.id.homepage_webview)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.edit_home_navigation).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_share).getVisibility());

        home.findViewById(R.id.edit_home_navigation).performClick();
        AppRun.settle(() -> AppRun.shownDialog() != null, 20);
        Dialog told = AppRun.shownDialog();
        assertNotNull("editing is sent to the web; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " clickable " + home.findViewById(R.id.edit_home_navigation).isClickable() + " has listener " + home.findViewById(R.id.edit_home_navigation).hasOnClickListeners(), told);
        assertTrue(AppRun.shows(told.getWindow().getDecorView(), "Edit the site on the web"));

        main.openPaymentAd();
        Activity renewal = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals(server + "web/renewal/1001", MallActivityTest.loadedUrl(renewal.findViewById(R.id.homepage_webview)));
        main.openSocialHomePage();
        Activity report = AppRun.start(shadowOf(main).getNextStartedActivity());
        String reportUrl = MallActivityTest.loadedUrl(report.findViewById(R.id.homepage_webview));
        assertTrue(reportUrl, reportUrl.startsWith(server + "web/report?from=app&userId=10001&instId=1001&token="));
    }
}
