package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

/**
 * The launcher's splash loads the start-up answer and offers the release it names: one the
 * app may skip at the start and again in the user centre's settings, one it must install before going on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityBaseTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The launcher's splash, run until it shows a dialog or opens the next screen. */
    private static Activity splash(Consumer<JsonObject> release) throws Exception {
        AppRun.startBackend(seed -> release.accept(seed.getAsJsonObject("collections").getAsJsonArray("appVersions").get(0).getAsJsonObject()));
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // There are at most 150 steps of 100 ms of main-thread time. Either a showing release
        // dialog or a started next screen ends the wait; if neither comes, the callers' assertions
        // fail.
        AppRun.settle(() -> releaseOffered() != null || shadowOf(splash).peekNextStartedActivity() != null, 150);
        // A dialog slides in for half a second before its buttons answer.
        AppRun.settle(() -> false, 6);
        return splash;
    }

    /** The dialog that offers a release, if it is showing (a loading one may come and go while the app asks). */
    private static Dialog releaseOffered() {
        // dialogShowing searches the shown dialogs newest first and skips any that are no longer
        // showing, so a loading dialog shown later does not hide the offer.
        return AppRun.dialogShowing("版本更新");
    }

    private static String text(Dialog dialog) {
        // Used only as an assertion message: every text in the dialog, with "!" before the hidden
        // ones.
        return AppRun.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void releaseThatMayBeSkippedIsOfferedAtTheStartAndInTheUserCentre() throws Exception {
        Activity splash = splash(release -> {
            release.addProperty("optionVersion", "1.2");
            release.addProperty("optionNote", "Word cards for every book.");
        });
        Dialog offer = releaseOffered();
        assertNotNull("the start offers the new release", offer);
        // shows uses contains on a single shown TextView, so all four lines, current version
        // included, must sit in one view.
        assertTrue(text(offer), AppRun.shows(offer.getWindow().getDecorView(), "当前版本：1.0\n最新版本：1.2\n更新内容：\nWord cards for every book."));

        AppRun.find(offer.getWindow().getDecorView(), "下次升级").performClick();
        // This is null if the splash neither opens a screen nor toasts within 15 s.
        Intent next = AppRun.waitForNext(splash);
        assertNotNull("the splash goes on", next);
        assertEquals(UserLoginRegistActivity.class.getName(), next.getComponent().getClassName());

        // The calls run inside out: start the login screen, log in as the student, then start
        // whatever screen the login opens.
        Activity main = AppRun.start(AppRun.logIn(AppRun.start(next), "student01", "student123"));
        AppRun.settle(() -> false, 20);
        // tap climbs from the "Tom" label to the nearest ancestor with a click listener.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        // getNextStartedActivity consumes the intent; a null here fails on the next line.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), open.getComponent().getClassName());
        Activity centre = AppRun.start(open);
        AppRun.settle(() -> false, 10);
        View root = centre.getWindow().getDecorView();
        AppRun.tap(AppRun.find(root, "系统设置"));
        AppRun.settle(() -> false, 10);
        // find matches only shown views, so the settings list is dragged to its last row before
        // the version row can be found.
        AppRun.scrollToEnd(root, "护眼模式");
        // The row shows the version in four parts even though the seed gave "1.2".
        AppRun.tapRow(root, "发现新版本：1.2.0.0");
        // The identity check makes the wait end only on a newly shown offer, not on the first
        // dialog if it is still listed as showing.
        AppRun.settle(() -> releaseOffered() != null && releaseOffered() != offer, 100);

        Dialog again = releaseOffered();
        assertTrue("the version row offers the release", again != null && again != offer);
        assertTrue(text(again), AppRun.shows(again.getWindow().getDecorView(), "Word cards for every book."));
        assertNotNull(text(again), AppRun.find(again.getWindow().getDecorView(), "现在升级"));
    }

    @Test
    public void requiredReleaseThatIsNotTheAppsPackageLetsNobodyIn() throws Exception {
        Activity splash = splash(release -> {
            release.addProperty("version", "1.2");
            release.addProperty("note", "Safer log-in.");
            release.addProperty("downloadUrl", "web/download");
        });
        Dialog offer = releaseOffered();
        assertNotNull("the start asks for the new release", offer);
        // If the skip button is absent, find returns null.
        assertNull("it can't be put off", AppRun.find(offer.getWindow().getDecorView(), "下次升级"));
        assertTrue(text(offer), AppRun.shows(offer.getWindow().getDecorView(), "Safer log-in."));

        // The device has room for the download, but what the download page serves is no package of this app.
        ShadowStatFs.registerStats(new File(AppGlobals.runtimeConfig.rootPath), 100000, 50000, 50000);
        AppRun.find(offer.getWindow().getDecorView(), "现在升级").performClick();
        String refused = "安装包下载失败，请检查网络后重新更新";
        // The wait is up to 15 s for the latest toast to read the download-failure text.
        AppRun.settle(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A finishing splash with no started screen means the user cannot get past the start.
        AppRun.settle(splash::isFinishing, 100);
        assertTrue(splash.isFinishing());
        assertNull("nothing opens", shadowOf(splash).getNextStartedActivity());
    }
}
