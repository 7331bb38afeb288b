/*
 * Drives the institution app's prospective-student screens under Robolectric against a backend
 * that is started before each test and stopped after it. setUp seeds that backend with a
 * "Prospects" card on the first institution's manage page and with two prospects, Amy Sun and Ben
 * Ma. Most tests reach the list through prospects(), then work by tapping views found by their
 * shown text, starting each activity the tap requested and waiting with AppRun.settle before
 * asserting. Later steps reuse the activities and decor views of earlier ones, so the order of
 * steps within a test matters.
 */
package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import android.widget.PopupWindow;
import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.PeopleSeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * From the prospects card the manager adds a prospective student, finds her in the prospective students list, opens her details and
 * notes a follow-up, which her follow-up list then shows, and corrects her name;
 * she enrols, and her account's log tells it was created.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentionStudentsActivityTest {

    /**
     * Seeding happens inside the startBackend callback, so the card and both prospects are already
     * in place when a test logs in.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            // The school's manage page offers the prospects card.
            JsonObject card = new JsonObject();
            // The card's fields follow the page item format the seed already holds; its itemName
            // "Prospects" is the text prospects() taps to open the list.
            card.addProperty("id", "managementPage_statistics");
            card.addProperty("index", 4);
            card.addProperty("itemName", "Prospects");
            card.addProperty("itemActionType", "statistics");
            card.addProperty("itemLocation", "top");
            card.addProperty("pageType", "managementPage");
            // Gson's getAsJsonObject returns null for a missing key, so this chain would throw if
            // the first institution had no appPages object.
            seed.getAsJsonArray("institutions").get(0).getAsJsonObject().getAsJsonObject("appPages").getAsJsonArray("items").add(card);
            // Two prospects the school already follows: one waiting (trace type 0), one being followed (1).
            PeopleSeed.collection(seed, "intentionStudents").add(prospect("9701", "Amy Sun", "0"));
            // Ben Ma is the row prospects() waits for to know the list has loaded, and with trace
            // type 1 he is the one the filter test expects to keep.
            PeopleSeed.collection(seed, "intentionStudents").add(prospect("9702", "Ben Ma", "1"));
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend after each test stops prospects added, renamed or deleted in one
        // test from reaching the next test's seed.
        AppRun.stopBackend();
    }

    /** The manager's prospects card, with the list loaded. */
    private static Activity prospects() throws Exception {
        // Every test here logs in as the same manager, admin01.
        Activity main = AppRun.mainScreen("admin01", "admin123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Prospects"));
        // Robolectric only records the intent a tap starts; getNextStartedActivity takes that
        // intent and AppRun.start builds the activity from it.
        Activity list = AppRun.start(shadowOf(main).getNextStartedActivity());
        // The wait is capped at 100 and its result is not checked here; a later lookup fails
        // instead if the list never loaded.
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Ben Ma") != null, 100);
        return list;
    }

    @Test
    public void addedProspectIsListed() throws Exception {
        Activity list = prospects();
        View root = list.getWindow().getDecorView();
        // Buttons are found by their skin string, so these lookups follow whatever text the
        // current skin gives button_t_jia and button_q_ding.
        AppRun.tap(AppRun.find(root, SkinFacade.getSkinString(R.string.button_t_jia)));
        Activity add = AppRun.start(shadowOf(list).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.etStudentAccount)).setText("Lily Chen");
        ((EditText) add.findViewById(R.id.etPhoneNum)).setText("13800138000");
        ((EditText) add.findViewById(R.id.etAge)).setText("7");
        AppRun.find(add.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        // The wait may run out, so the assertion that follows gives a clear message if the form
        // never closed.
        AppRun.settle(add::isFinishing, 100);
        assertTrue("the form closes once the school has the prospect", add.isFinishing());

        // root still belongs to the list activity under the closed form, so the refreshed list
        // appears in this same view tree.
        AppRun.settle(() -> AppRun.find(root, "Lily Chen") != null, 100);
        assertNotNull("the prospect is listed: " + AppRun.texts(root), AppRun.find(root, "Lily Chen"));

        AppRun.tapRow(root, "Lily Chen");
        // The row tap starts the details from the list, so the list's shadow holds the intent.
        Activity detail = AppRun.start(shadowOf(list).getNextStartedActivity());
        // Its info and follow-up tabs are built once her record has loaded.
        AppRun.settle(() -> AppRun.shows(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_follow_info)), 100);
        assertTrue("her details load", AppRun.shows(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_follow_info)));

        AppRun.tap(AppRun.find(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_follow_info)));
        AppRun.settle(() -> AppRun.find(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_tjgjxx)) != null, 100);
        AppRun.find(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_tjgjxx)).performClick();
        // shownDialog returns the dialog the button just opened, the remark note.
        Dialog note = AppRun.shownDialog();
        ((EditText) note.findViewById(R.id.dialog_set_remark_et)).setText("Called her mother");
        AppRun.find(note.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        // The note only counts once it is shown in the details screen, not just sent.
        AppRun.settle(() -> AppRun.find(detail.getWindow().getDecorView(), "Called her mother") != null, 100);
        assertNotNull("the follow-up is listed", AppRun.find(detail.getWindow().getDecorView(), "Called her mother"));
        // Her name is corrected in her details; they reload with it.
        AppRun.tap(AppRun.find(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_wdxx)));
        // The edit area may not exist until the info tab is built, so it is checked for null
        // before isShown is called.
        AppRun.settle(() -> detail.findViewById(R.id.user_info_edit_parent) != null && detail.findViewById(R.id.user_info_edit_parent).isShown(), 100);
        detail.findViewById(R.id.user_info_edit_parent).performClick();
        Dialog edit = AppRun.shownDialog();
        ((EditText) edit.findViewById(R.id.tv_nick_name)).setText("Lily Chan");
        edit.findViewById(R.id.dialog_save_info_btn).performClick();
        AppRun.settle(() -> AppRun.find(detail.getWindow().getDecorView(), "Lily Chan") != null, 100);
        assertNotNull("her corrected name is kept: " + AppRun.texts(detail.getWindow().getDecorView()), AppRun.find(detail.getWindow().getDecorView(), "Lily Chan"));

        // She enrols: the formalize form opens with her details, a gender is chosen, and she becomes a student.
        AppRun.tap(AppRun.find(detail.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.description_z_zheng)));
        // The intent is kept so its target class can be checked and the same intent can be handed
        // to returnResult later.
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(FormalizationActivity.class.getName(), form.getComponent().getClassName());
        Activity formalize = AppRun.start(form);
        assertTrue("the form shows her", AppRun.shows(formalize.getWindow().getDecorView(), "Lily Chan"));
        formalize.findViewById(R.id.container_sex).performClick();
        // The sex container opens a dialog from which a gender is picked.
        AppRun.settle(() -> AppRun.shownDialog() != null, 100);
        AppRun.shownDialog().findViewById(R.id.user_info_girl).performClick();
        formalize.findViewById(R.id.btn_formalize).performClick();
        AppRun.settle(formalize::isFinishing, 100);
        // The form must finish with result code 1, and the backend store must hold a user under
        // the phone number typed into the add form.
        assertEquals(1, shadowOf(formalize).getResultCode());
        assertNotNull("she has a student account", StandIn.store().findUser("13800138000"));

        // Back on the reloaded list, her details now have her account's log, which tells it was created.
        AppRun.returnResult(formalize, detail, form);
        assertTrue(detail.isFinishing());
        // The condition never holds, so this only waits out its bound of 20, giving the list time
        // to reload before her row is tapped.
        AppRun.settle(() -> false, 20);
        AppRun.tapRow(root, "Lily Chan");
        Activity again = AppRun.start(shadowOf(list).getNextStartedActivity());
        AppRun.settle(() -> AppRun.shows(again.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_follow_log)), 100);
        AppRun.tap(AppRun.find(again.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_follow_log)));
        // The expected log line is two skin strings, the first wrapped in 【 】, so it follows the
        // skin's text rather than fixed words.
        String created = "【" + SkinFacade.getSkinString(R.string.description_cjzh_ch) + "】" + SkinFacade.getSkinString(R.string.description_cjzhcg);
        AppRun.settle(() -> AppRun.find(again.getWindow().getDecorView(), created) != null, 100);
        assertNotNull("the log tells her account was created: " + AppRun.texts(again.getWindow().getDecorView()), AppRun.find(again.getWindow().getDecorView(), created));
    }

    /**
     * Builds one seeded prospect: the id is parsed to a number, so a non-numeric id throws
     * NumberFormatException, while traceType stays a string. For example, prospect("9701", "Amy
     * Sun", "0") gives id 9701 with trace type "0" and account status 0.
     */
    private static JsonObject prospect(String id, String name, String traceType) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Integer.parseInt(id));
        p.addProperty("studentName", name);
        p.addProperty("instId", "1001");
        p.addProperty("traceType", traceType);
        p.addProperty("appAccountStatus", 0);
        p.addProperty("tmCreate", "2026-09-01 08:00:00");
        return p;
    }

    /** The filter popup's trace states narrow the list (its labels and the list call's values were crossed). */
    @Test
    public void filterByTraceStateNarrowsTheList() throws Exception {
        Activity list = prospects();
        assertNotNull(AppRun.find(list.getWindow().getDecorView(), "Amy Sun"));

        // The filter opens a PopupWindow rather than a dialog, so it is taken from Robolectric's
        // record of the latest popup.
        AppRun.find(list.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_shai_xuan)).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the filter opens", popup);
        // One trace state, cftvGjz, is chosen, and cftvSave applies it.
        popup.getContentView().findViewById(R.id.cftvGjz).performClick();
        popup.getContentView().findViewById(R.id.cftvSave).performClick();
        // The wait needs Amy gone and Ben still present, so a list that is empty in the middle of
        // a reload does not end the wait early.
        AppRun.settle(() -> AppRun.find(list.getWindow().getDecorView(), "Amy Sun") == null && AppRun.find(list.getWindow().getDecorView(), "Ben Ma") != null, 100);

        assertNotNull("the prospect being followed stays", AppRun.find(list.getWindow().getDecorView(), "Ben Ma"));
        assertNull(AppRun.find(list.getWindow().getDecorView(), "Amy Sun"));
    }

    /** In batch mode the selected prospect gets a tracer, and a selected prospect is deleted. */
    @Test
    public void batchGivesATracerAndDeletes() throws Exception {
        Activity list = prospects();
        View root = list.getWindow().getDecorView();
        // Batch mode must be on before a row tap selects a prospect instead of opening her
        // details.
        list.findViewById(R.id.manager_batch_btn).performClick();
        AppRun.tapRow(root, "Amy Sun");
        list.findViewById(R.id.manager_set_follow).performClick();
        // The tracer dialog is recognised by the staff name it lists.
        AppRun.settle(() -> AppRun.dialogShowing("Teacher Zhao") != null, 100);
        Dialog tracers = AppRun.dialogShowing("Teacher Zhao");
        assertNotNull("the staff are offered: " + AppRun.texts(tracers.getWindow().getDecorView()), AppRun.find(tracers.getWindow().getDecorView(), "Teacher Zhao"));
        AppRun.tap(AppRun.find(tracers.getWindow().getDecorView(), "Teacher Zhao"));
        AppRun.find(tracers.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        // findInRow requires both names in one row, so the teacher must show against Amy and not
        // elsewhere on the list.
        AppRun.settle(() -> AppRun.findInRow(root, "Amy Sun", "Teacher Zhao") != null, 100);
        assertNotNull("she is followed by the teacher: " + AppRun.texts(root), AppRun.findInRow(root, "Amy Sun", "Teacher Zhao"));

        AppRun.tapRow(root, "Ben Ma");
        list.findViewById(R.id.manager_delete_users).performClick();
        // The delete confirmation is recognised by its confirm button text and then confirmed with
        // that same button.
        AppRun.settle(() -> AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)) != null, 100);
        AppRun.find(AppRun.dialogShowing(SkinFacade.getSkinString(R.string.button_q_ding)).getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_q_ding)).performClick();
        // As with the filter test, both conditions must hold so that a mid-reload empty list does
        // not pass.
        AppRun.settle(() -> AppRun.find(root, "Ben Ma") == null && AppRun.find(root, "Amy Sun") != null, 100);
        assertNull("he is deleted", AppRun.find(root, "Ben Ma"));
        assertNotNull(AppRun.find(root, "Amy Sun"));
    }

    /** Opened by the id of a prospect the school does not have (as the warnings list opens one), the details take their spinner down. */
    @Test
    public void detailsOfAnUnknownProspectDropTheSpinner() throws Exception {
        Activity main = AppRun.mainScreen("admin01", "admin123");
        // 9799 is neither of the seeded ids, 9701 and 9702, so the details ask for a prospect the
        // backend does not have.
        IntentionDetailActivity.openWithUserId(main, "9799", 1);
        AppRun.start(shadowOf(main).getNextStartedActivity());
        // Pending requests are settled first, so the spinner check runs after the failed load has
        // been answered.
        AppRun.settleRequests();
        AppRun.settle(() -> AppRun.shownDialog(SpinnerLoadingDialog.class) == null, 30);
        assertNull("the spinner stays over the screen", AppRun.shownDialog(SpinnerLoadingDialog.class));
    }
}
