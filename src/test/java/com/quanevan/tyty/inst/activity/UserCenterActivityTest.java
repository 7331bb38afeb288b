/*
 * Robolectric tests of the user centre and the screens it opens, each run against a backend
 * started in setUp. userCentre logs in, or takes a given home screen, then taps the user's name
 * and starts the centre; passwordScreen goes on to the change-password screen, and submit fills
 * its three fields and presses confirm. chooseLanguage opens the system settings, taps the
 * language row, picks a language in the dialog and confirms, then waits for the centre to finish.
 * Results from the screens the centre starts (album, crop and calculator) are handed back by hand
 * with receiveResult.
 */
package com.quanevan.tyty.inst.activity;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.EyeCareModelDialog;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * The user centre, opened from the user's name on the home screen: its profile list opens the password screen; a changed password is the one
 * that logs in. A picture from the album becomes the avatar of the profile. The eye-care setting opens only after the
 * calculation is answered. A WeChat id saved on the profile's WeChat screen is reported back. Clearing the cache ends with its message. The language row switches the texts to English
 * and back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    private Activity userCentre() throws Exception {
        // student01 appears on the home screen as Tom, the name that userCentre taps.
        return userCentre(AppRun.mainScreen("student01", "student123"));
    }

    private static Activity userCentre(Activity main) throws Exception {
        // The user's name on the home screen opens his centre.
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Tom"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), open.getComponent().getClassName());
        Activity centre = AppRun.start(open);
        // The condition never holds, so only the bound of 10 ends the wait, which gives the
        // centre's list time to fill.
        AppRun.settle(() -> false, 10);
        return centre;
    }

    private Activity passwordScreen() throws Exception {
        Activity centre = userCentre();
        // The password row may be off screen, so it is scrolled into view before it is tapped.
        tapRowWhenShown(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.description_m_ma));
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertNotNull("the password row opened a screen", open);
        assertEquals(UserChangePwdActivity.class.getName(), open.getComponent().getClassName());
        return AppRun.start(open);
    }

    /** Waits for the list, scrolls it to the row and taps it. */
    private static void tapRowWhenShown(View root, String text) throws InterruptedException {
        // The wait ends as soon as scrollTo finds a row with the text, which is the row that
        // tapRow then taps.
        AppRun.settle(() -> AppRun.scrollTo(root, text) != null, 100);
        AppRun.tapRow(root, text);
    }

    /** Picks the language in the language dialog of the centre's system settings and confirms; the centre then closes. */
    private static void chooseLanguage(Activity centre, int language) throws Exception {
        View root = centre.getWindow().getDecorView();
        // The system settings tab must be opened before the language row can be reached.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.title_xtsz)));
        AppRun.settle(() -> false, 5);
        tapRowWhenShown(root, SkinFacade.getSkinString(R.string.description_y_yan));
        String label = SkinFacade.getSkinString(language);
        // The language dialog may show after a delay, so the test waits for a dialog that contains
        // the label.
        AppRun.settle(() -> AppRun.dialogShowing(label) != null, 100);
        View dialog = AppRun.dialogShowing(label).getWindow().getDecorView();
        AppRun.touch(AppRun.find(dialog, label));
        AppRun.tap(AppRun.find(dialog, SkinFacade.getSkinString(R.string.button_q_ding)));
        // The centre finishes when the change ends, whether it worked or failed, so the wait can
        // end on isFinishing within a bound of 200.
        AppRun.settle(centre::isFinishing, 200);
    }

    private static void submit(Activity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.user_change_pwd_oldpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.user_change_pwd_newpwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.user_confirm_newpwd)).setText(again);
        // Confirm is pressed only after all three fields are filled; a mismatch or a wrong old
        // password leaves the screen open.
        screen.findViewById(R.id.user_change_pwd_confirm).performClick();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        Activity screen = passwordScreen();
        submit(screen, "student123", "newpass88", "newpass88");
        AppRun.settle(screen::isFinishing, 100);

        assertTrue(screen.isFinishing());
        // RESULT_OK reports the change to the centre, and a direct login with the new password
        // returning code 0 proves the server stored it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "newpass88", cb));
        assertEquals(0, auth.code);
    }

    @Test
    public void wrongOldPasswordOrMismatchChangesNothing() throws Exception {
        Activity screen = passwordScreen();
        // The new and repeated passwords differ (newpass88 and newpass89), so the screen rejects
        // them and stays open.
        submit(screen, "student123", "newpass88", "newpass89");
        AppRun.settle(() -> false, 5);
        assertFalse("two different new passwords are not sent", screen.isFinishing());

        // Here the new passwords match but the old one is wrong; the bound of 30 leaves time for
        // the refusal to come back.
        submit(screen, "not-mine1", "newpass88", "newpass88");
        AppRun.settle(() -> false, 30);
        assertFalse(screen.isFinishing());
        // Neither attempt changed the password, so student123 still logs in with code 0.
        AuthResponse auth = call(cb -> Services.userService.login(true, "student01", "student123", cb));
        assertEquals("the old password still logs in", 0, auth.code);
    }

    /** The profile header's edit target opens the profile dialog; the nickname entered there is saved and shown. */
    @Test
    public void nicknameEditedFromTheProfileHeaderIsShown() throws Exception {
        Activity centre = userCentre();
        View edit = centre.findViewById(R.id.user_info_edit_parent);
        // A height above zero shows that the edit target was laid out on screen, not merely
        // present in the layout.
        assertTrue("the profile header shows its edit target", edit != null && edit.isShown() && edit.getHeight() > 0);
        edit.performClick();
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the edit target opened nothing", dialog);
        // The info panel shows each value beside its label; the edit fields wait for their row.
        View panel = dialog.getWindow().getDecorView();
        String nickname = SkinFacade.getSkinString(R.string.description_n_cheng);
        // Each of these three labels must appear in the panel; on failure, the message lists the
        // texts the panel does show.
        for (int label : new int[]{R.string.description_csrq, R.string.description_phone_number, R.string.description_c_shi}) {
            assertNotNull(AppRun.texts(panel), AppRun.find(panel, SkinFacade.getSkinString(label)));
        }
        // Both input fields stay hidden until a row is tapped.
        assertFalse(dialog.findViewById(R.id.edit_nickname).isShown() || dialog.findViewById(R.id.input_bind_mobile).isShown());
        AppRun.tap(AppRun.find(panel, nickname));
        // After the tap, the nickname label is gone from the panel and only its input field is
        // shown.
        assertTrue("the nickname row opens its field alone", dialog.findViewById(R.id.edit_nickname).isShown() && AppRun.find(panel, nickname) == null);
        ((EditText) dialog.findViewById(R.id.edit_nickname)).setText("Little Li");
        dialog.findViewById(R.id.dialog_save_info_btn).performClick();
        // Saving has finished once the session profile's nickname reads Little Li; after that,
        // dismissing the dialog lets the centre show the new name.
        AppRun.settle(() -> "Little Li".equals(AppGlobals.userSession.profile.nickname), 100);
        dialog.dismiss();
        AppRun.settle(() -> AppRun.shows(centre.getWindow().getDecorView(), "Little Li"), 100);
        assertTrue(AppRun.texts(centre.getWindow().getDecorView()), AppRun.shows(centre.getWindow().getDecorView(), "Little Li"));
    }

    /** The profile's WeChat screen: a WeChat id saved there and the screen left by its back button reports the change. */
    @Test
    public void weChatIdSavedIsReportedOnLeaving() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The WeChat screen is started directly from the home screen rather than through the
        // centre.
        Activity wx = AppRun.start(new Intent(main, AddWxInfoActivity.class));
        AppRun.tap(wx.findViewById(R.id.wx_usernmae_tv));
        Dialog dialog = AppRun.shownDialog();
        assertNotNull("the WeChat id opened no dialog", dialog);
        ((EditText) dialog.findViewById(R.id.dialog_input_edit)).setText("zhao_wx");
        AppRun.tap(dialog.findViewById(R.id.dialog_input_accept));
        // The saved id must reach the session profile's wxUsername.
        AppRun.settle(() -> "zhao_wx".equals(AppGlobals.userSession.profile.wxUsername), 100);
        assertEquals("zhao_wx", AppGlobals.userSession.profile.wxUsername);

        AppRun.tap(wx.findViewById(R.id.back_btn));
        assertTrue(wx.isFinishing());
        assertEquals("the profile is told to refresh", Activity.RESULT_OK, shadowOf(wx).getResultCode());
    }

    /** The profile dialog's avatar, from the album (cropped): uploaded, and the profile of the next login has it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureBecomesTheAvatar() throws Exception {
        Activity centre = userCentre();
        centre.findViewById(R.id.user_info_edit_parent).performClick();
        Dialog dialog = AppRun.shownDialog();
        dialog.findViewById(R.id.head_img).performClick();
        dialog.findViewById(R.id.tv_local_photo).performClick();
        Intent pick = shadowOf(centre).getNextStartedActivity();
        // The local photo option starts an ACTION_PICK; an empty result intent is handed back as
        // the album's answer.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // The crop screen writes the square it cut where the app asked.
        Intent crop = shadowOf(centre).getNextStartedActivity();
        // A 64 by 64 red PNG is written to the path the crop request gave in EXTRA_OUTPUT, so a
        // cropped file is there when the crop result arrives; native graphics mode lets the bitmap
        // really encode.
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the picture can only come from the output path.
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, null);
        String uploaded = SkinFacade.getSkinString(R.string.message_tst_upload_success);
        AppRun.settle(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals(uploaded, ShadowToast.getTextOfLatestToast());
        // Outstanding requests finish before the profile's photo URL is read.
        AppRun.settleRequests();
        String avatar = AppGlobals.userSession.profile.photourl;

        // After a logout and a fresh login, the profile is fetched anew, so a matching photourl
        // shows the avatar was saved by the upload and not only held in the session.
        AppGlobals.logout();
        AppRun.mainScreen("student01", "student123");
        assertEquals("the profile the login fetched has the avatar", avatar, AppGlobals.userSession.profile.photourl);
    }

    /** The eye-care setting is behind the calculation: a lock not answered opens no setting. */
    @Test
    public void eyeCareSettingNeedsTheSumAnswered() throws Exception {
        Activity centre = userCentre();
        View systemTab = AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.title_xtsz));
        (systemTab.hasOnClickListeners() ? systemTab : (View) systemTab.getParent()).performClick();
        AppRun.settle(() -> false, 5);
        String eyeCare = SkinFacade.getSkinString(R.string.description_hyms);

        tapRowWhenShown(centre.getWindow().getDecorView(), eyeCare);
        Intent lock = shadowOf(centre).getNextStartedActivity();
        // The eye-care row first opens CalculatorActivity as a lock.
        assertEquals(CalculatorActivity.class.getName(), lock.getComponent().getClassName());
        // A cancelled lock must not lead to an EyeCareModelDialog.
        shadowOf(centre).receiveResult(lock, Activity.RESULT_CANCELED, null);
        AppRun.settle(() -> false, 5);
        assertFalse("no setting without the answer", AppRun.shownDialog() instanceof EyeCareModelDialog);

        tapRowWhenShown(centre.getWindow().getDecorView(), eyeCare);
        Intent again = shadowOf(centre).getNextStartedActivity();
        // RESULT_OK from the lock is what opens the eye-care dialog.
        shadowOf(centre).receiveResult(again, Activity.RESULT_OK, null);
        AppRun.settle(() -> AppRun.shownDialog() instanceof EyeCareModelDialog, 100);
        assertTrue("the setting opens once the sum is answered", AppRun.shownDialog() instanceof EyeCareModelDialog);
    }

    /**
     * English, the school's second language, loads the English package the server offers: the home screen and the
     * user centre show English; Chinese brings their Chinese back.
     */
    @Test
    public void englishChosenShowsEnglishAndChineseBringsChineseBack() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        chooseLanguage(userCentre(main), R.string.button_y_wen);
        // The success toast is already in English once the change is done.
        assertEquals("Language change succeeded", ShadowToast.getTextOfLatestToast());
        // The home screen stays open under the finished centre and has to change its own texts.
        AppRun.settle(() -> AppRun.shows(main.getWindow().getDecorView(), "My centre"), 100);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), AppRun.shows(main.getWindow().getDecorView(), "My centre"));
        Activity centre = userCentre(main);
        // A new centre is opened, because the earlier one finished when the language changed.
        AppRun.settle(() -> AppRun.scrollTo(centre.getWindow().getDecorView(), "Change password") != null, 100);
        assertTrue(AppRun.texts(centre.getWindow().getDecorView()), AppRun.shows(centre.getWindow().getDecorView(), "Change password"));
        assertTrue(AppRun.shows(centre.getWindow().getDecorView(), "My info"));

        // Choosing the other language must bring the Chinese labels back on both screens.
        chooseLanguage(centre, R.string.button_z_wen);
        AppRun.settle(() -> AppRun.shows(main.getWindow().getDecorView(), "个人中心"), 100);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()), AppRun.shows(main.getWindow().getDecorView(), "个人中心"));
        Activity chinese = userCentre(main);
        AppRun.settle(() -> AppRun.scrollTo(chinese.getWindow().getDecorView(), "修改密码") != null, 100);
        assertTrue(AppRun.texts(chinese.getWindow().getDecorView()), AppRun.shows(chinese.getWindow().getDecorView(), "修改密码"));
        assertTrue(AppRun.shows(chinese.getWindow().getDecorView(), "我的信息"));
    }

    /** Packages the server offers without a theme colour: the change ends, as a failure, instead of spinning on. */
    @Test
    public void packagesWithoutThemeColourEndTheChangeAsFailed() throws Exception {
        for (String id : new String[]{"1", "2"}) {
            // Both packages, 1 and 2, have their themeColor removed from the store.
            backend.StandIn.store().collection("skinPackages").get(id).remove("themeColor");
        }
        Activity centre = userCentre();
        chooseLanguage(centre, R.string.button_y_wen);

        // chooseLanguage waits on isFinishing, so this holds only if the failed change still
        // closes the centre.
        assertTrue("the language change ends", centre.isFinishing());
        // The expected toast is the change-language message with the fail text put in its
        // placeholder.
        assertEquals(String.format(SkinFacade.getSkinString(R.string.message_tst_change_language_enq_s), SkinFacade.getSkinString(R.string.message_tst_fail)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEnds() throws Exception {
        Activity centre = userCentre();
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.title_xtsz)));
        AppRun.settle(() -> false, 5);
        tapRowWhenShown(centre.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.description_qchc));
        Dialog ask = AppRun.shownDialog();
        assertNotNull("clearing asks first", ask);
        // A short pause lets the dialog settle, and then its second button is pressed to carry out
        // the clearing.
        AppRun.settle(() -> false, 2);
        ask.findViewById(R.id.dialog_btn2).performClick();
        String cleared = SkinFacade.getSkinString(R.string.message_tst_cache_clear_success);
        AppRun.settle(() -> cleared.equals(ShadowToast.getTextOfLatestToast()), 100);

        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
    }
}
