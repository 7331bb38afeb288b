/*
 * setUp starts the backend with an empty seed, stores one registration code under its own code
 * value, opens the login screen and starts the registration activity that sessionHelper names. The
 * enterCode helper types a code and waits for either the account form or a new toast. The three
 * tests cover an accepted code that goes through the SMS check into the app, the no-code dialog,
 * and an unknown code that is refused.
 */
package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new learner registers with the class registration code the teacher handed out. */
@RunWith(RobolectricTestRunner.class)
public class RegistWithRedcodeActivityTest {
    /**
     * The same number is used to register, to read back the SMS code and to look up the user. The
     * unknown-code test asserts that no user with it exists.
     */
    private static final String PHONE = "13900000011";

    /**
     * setUp makes this screen anew for each test; enterCode and the tests all act on it.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        // The code the class's teacher made for class 3001 (GroupService's RegCode).
        JsonObject code = new JsonObject();
        code.addProperty("id", "r1");
        code.addProperty("code", "246810");
        code.addProperty("instId", "1001");
        code.addProperty("groupId", "3001");
        JsonObject server = new JsonObject();
        server.addProperty("id", "1");
        code.add("server", server);
        // The record is keyed by the code string the learner types. Its instId and groupId are
        // what the registered user must end up with.
        StandIn.store().collection("regCode").put("246810", code);
        // The app's start registers its screens; the registration screen is the one it names.
        Activity login = AppRun.loginScreen();
        // The intent is built with the login screen as its context, because sessionHelper only
        // names the registration class after the app's start has run.
        screen = AppRun.start(new Intent(login, AppGlobals.sessionHelper.registActivity));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /**
     * The toast count is taken at this point, so only a toast shown after it ends the wait. The
     * wait stops at whichever comes first: the form showing (code accepted) or a new toast (code
     * refused), with at most 100 rounds.
     */
    private void enterCode(String code) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.redcode_edit)).setText(code);
        screen.findViewById(R.id.redcode_button).performClick();
        int toasts = ShadowToast.shownToastCount();
        AppRun.settle(() -> screen.findViewById(R.id.user_regist_layout).isShown() || ShadowToast.shownToastCount() != toasts, 100);
    }

    @Test
    public void registersWithTheClassCodeAndEntersTheApp() throws Exception {
        enterCode("246810");
        assertTrue("the account form is shown", screen.findViewById(R.id.user_regist_layout).isShown());

        ((EditText) screen.findViewById(R.id.user_regist_enter_realName_edit)).setText("Lily Wu");
        ((EditText) screen.findViewById(R.id.user_regist_enter_phone_edit)).setText(PHONE);
        screen.findViewById(R.id.get_verify_code_btn).performClick();
        // The SMS code sent for this phone and the "register" purpose is read back from the store;
        // it stays null until the request has reached the backend.
        AppRun.settle(() -> StandIn.lastSmsCode(PHONE, "register") != null, 100);
        ((EditText) screen.findViewById(R.id.user_regist_enter_code_edit)).setText(StandIn.lastSmsCode(PHONE, "register"));
        ((EditText) screen.findViewById(R.id.user_regist_enter_password_edit)).setText("lily2024");
        screen.findViewById(R.id.confirm_btn).performClick();
        // If the first wait ends with nothing started, a second wait gives registration and login
        // more time before the null check fails the test.
        Intent next = AppRun.waitForNext(screen);
        if (next == null) {
            next = AppRun.waitForNext(screen);
        }

        assertNotNull("registration opened nothing", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        // The new account is found by its phone number. Its nickname and class must come from the
        // form and the code record.
        JsonObject user = StandIn.store().findUser(PHONE);
        assertEquals("Lily Wu", user.get("nickname").getAsString());
        assertEquals("1001", user.get("instId").getAsString());
        assertEquals("3001", user.getAsJsonArray("groupIds").get(0).getAsString());
        assertTrue(AppGlobals.isUserLoggedIn());
    }

    /** 新用户申请 with no code: the dialog tells the learner a class code is needed, and 知道了 closes it. */
    @Test
    public void newUserWithNoCodeIsToldToAskForOne() throws Exception {
        // The button is found by its label, so the lookup follows whatever text the string
        // resource holds.
        AppRun.tap(AppRun.find(screen.getWindow().getDecorView(), screen.getString(R.string.button_new_user_apply)));
        AppRun.settle(() -> AppRun.dialogShowing(screen.getString(R.string.description_xysrbjyqml)) != null, 100);
        Dialog dialog = AppRun.dialogShowing(screen.getString(R.string.description_xysrbjyqml));
        assertNotNull("no dialog says a code is needed", dialog);

        // The button is clicked directly and the dialog's state is checked with no settle, so
        // closing must happen within the click.
        AppRun.find(dialog.getWindow().getDecorView(), screen.getString(R.string.button_zdl)).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownCodeKeepsTheFormHidden() throws Exception {
        enterCode("999999");

        // The form stays GONE, the toast names the refusal, and no user is stored for the phone.
        assertEquals(View.GONE, screen.findViewById(R.id.user_regist_layout).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("unknown registration code"));
        assertNull(StandIn.store().findUser(PHONE));
    }
}
