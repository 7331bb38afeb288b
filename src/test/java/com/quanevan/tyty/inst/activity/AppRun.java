package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import backend.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.common.Utils.permission.PermissionConstants;
import com.quanevan.inst.kids.R;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;
import com.quanevan.inst.kids.app.TestKidsApplication;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.thread.DcpApiThreadPool;
import com.quanevan.thread.DownloadThreadPool;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The app as its start runs it (launcher, splash, login screen, main screen) against the backend
 * stand-in, for the account and home screen tests.
 */
public final class AppRun {

    /** The screens this run started, to close as the system would when the test ends. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private AppRun() {
    }

    /** A fresh stand-in from the seed as the given edit leaves it; the user allows storage access. */
    public static void startBackend(Consumer<JsonObject> seedEdit) throws Exception {
        // A free loopback port (other test runs may hold the configured one); the app's services are pointed at it.
        startBackend(0, seedEdit);
    }

    /**
     * The same on the given port: the configured one (backend.StandIn.configuredPort()) for a part of the app that
     * reads the server from its settings itself, as the reading library does.
     */
    public static void startBackend(int port, Consumer<JsonObject> seedEdit) throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seedEdit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        StandIn stand = StandIn.start(port, file);
        ServiceLocator.reset("http://127.0.0.1:" + stand.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.storagePermissions);
    }

    /** Stops the stand-in; the app's screens and its static preference cache (the session) go as with the process. */
    public static void stopBackend() throws Exception {
        try {
            endApp();
        } finally {
            StandIn.stop();
            TestKidsApplication.clearPreferenceCache();
        }
    }

    /**
     * Closes the app's screens as the system would when the test ends and lets what they still wait for answer, so that
     * nothing of this test's app goes on in the next test's; TestKidsApplication does it after every test as well.
     */
    public static void endApp() throws InterruptedException {
        AppGlobals.appState.uiManager.finishAll();
        // Finishing alone runs no onDestroy under Robolectric: the screens' timers and players would go on into the next test.
        Throwable failed = null;
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).close();
            } catch (RuntimeException | Error e) {
                // The other screens close all the same, and the test that left this one fails alone.
                failed = failed == null ? e : failed;
            }
        }
        STARTED.clear();
        // The requests the closed screens still wait for answer them here, not in the next test's app.
        settleRequests();
        if (failed != null) {
            throw new AssertionError("a screen the test left open threw as it closed", failed);
        }
    }

    /** Lets the app's requests in flight answer, and the requests their answers send (up to 10 s). */
    public static void settleRequests() throws InterruptedException {
        // settle ends with one more run of the main thread, where an answer may send the next request: wait for that too.
        for (int i = 0; i < 10 && !requestsIdle(); i++) {
            settle(AppRun::requestsIdle, 10);
        }
    }

    /** No request of the app is waiting or being answered, and the main thread has run what their answers posted. */
    private static boolean requestsIdle() {
        ThreadPoolExecutor requests = DcpApiThreadPool.getInstance();
        // The download pool's threads take from the same queue, so a request may be answered on one of them.
        ThreadPoolExecutor downloads = DownloadThreadPool.getInstance();
        return requests.getActiveCount() == 0 && downloads.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The launcher, followed to the login screen. */
    public static Activity loginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Only the next screen ends the wait: a toast may come before it (one ended a CI run).
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null, 150);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing; last toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(UserLoginRegistActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Types the account into the login screen and taps log in; the screen it opens next, or null. */
    public static Intent logIn(Activity login, String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.account_input)).setText(account);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_button_icon).performClick();
        return waitForNext(login);
    }

    /** Logs the user in from the launcher and starts the main screen the login opens. */
    public static Activity mainScreen(String account, String password) throws Exception {
        Intent next = logIn(loginScreen(), account, password);
        assertNotNull("the login screen opened nothing", next);
        if (next.getComponent().getClassName().equals(SelectRoleBySuperManagerActivity.class.getName())) {
            // A super manager confirms the role the picker shows (their own).
            Activity picker = start(next);
            picker.findViewById(com.quanevan.tyty.inst.R.id.super_manager_sure_switch_role).performClick();
            next = waitForNext(picker);
        }
        return enterMain(next);
    }

    /**
     * Logs in a manager whose account holds several campuses: the login opens the subject list, where he taps the
     * subject; the main screen then asks for the campus and its subject to manage, which he taps as well.
     */
    public static Activity mainScreen(String account, String password, String campus, String subject) throws Exception {
        Intent next = logIn(loginScreen(), account, password);
        assertNotNull("the login screen opened nothing", next);
        if (next.getComponent().getClassName().equals(SelectRoleBySuperManagerActivity.class.getName())) {
            Activity picker = start(next);
            picker.findViewById(com.quanevan.tyty.inst.R.id.super_manager_sure_switch_role).performClick();
            next = waitForNext(picker);
        }
        assertEquals(SelectSubjectActivity.class.getName(), next.getComponent().getClassName());
        Activity subjects = start(next);
        settle(() -> find(subjects.getWindow().getDecorView(), subject) != null, 100);
        tapRow(subjects.getWindow().getDecorView(), subject);
        Activity main = enterMain(waitForNext(subjects));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the main screen asked for no campus", open);
        assertEquals(SwitchCampusActivity.class.getName(), open.getComponent().getClassName());
        Activity campuses = start(open);
        View root = campuses.getWindow().getDecorView();
        settle(() -> find(root, campus) != null, 100);
        tapRow(root, campus);
        settle(() -> find(root, subject) != null, 100);
        tapRow(root, subject);
        shadowOf(main).receiveResult(open, shadowOf(campuses).getResultCode(), shadowOf(campuses).getResultIntent());
        settle(() -> false, 30);
        settleRequests();
        if (main.isFinishing()) {
            main = enterMain(shadowOf(main).getNextStartedActivity());
        }
        return main;
    }

    /** Starts the main screen the given intent opens (again if a manager's first entry restarts it). */
    private static Activity enterMain(Intent next) throws Exception {
        assertNotNull("nothing opened the main screen", next);
        assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
        Activity main = start(next);
        settle(() -> false, 30);
        settleRequests();
        // A manager's first entry loads the institution's set-up and restarts the main screen.
        if (main.isFinishing()) {
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(AppGlobals.sessionHelper.mainActivity.getName(), next.getComponent().getClassName());
            main = start(next);
            settle(() -> false, 30);
            settleRequests();
        }
        return main;
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(controller);
        return controller.setup().visible().get();
    }

    /**
     * Runs the main thread (and lets the backend answer) until the screen opens another one, or toasts once its requests
     * are answered; at most 15 s.
     */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() != toasts && requestsIdle(), 150);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread in 100 ms steps until the condition holds, at most the given steps. */
    public static void settle(BooleanSupplier until, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Hands the result the finished screen set back to the screen that started it with this intent. */
    public static void returnResult(Activity finished, Activity caller, Intent started) {
        assertTrue("the screen ended with its result", finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The popup window shown last, if it is still showing. */
    public static PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The dialog still showing that shows this text, though another (a loading one) may have been shown after it. */
    public static Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shows(shown.get(i).getWindow().getDecorView(), text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The dialog of this kind still showing, the last one shown (a loading dialog may have been shown after it). */
    public static Dialog shownDialog(Class<? extends Dialog> kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the view, or the nearest view holding it that reacts to taps (a card around its label). */
    public static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** A finger's tap on the view's centre as touch events (for views that react to touches rather than clicks). */
    public static void touch(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the shown list row that shows this text, as a finger on the row would (the list's item click, or the row's own). */
    public static void tapRow(View root, String text) {
        View view = find(root, text);
        assertNotNull("no shown row shows " + text + ": " + texts(root), view);
        tapRowOf(view);
    }

    /** Taps the shown list row that holds this view (a row with no text of its own), as a finger on the row would. */
    public static void tapRowOf(View view) {
        View row = rowOf(view);
        if (row != null) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            tap(view);
        }
    }

    /** Drags the list that shows a row with this text up until its last row is in view, and lays it out. */
    public static void scrollToEnd(View root, String rowText) throws InterruptedException {
        View row = find(root, rowText);
        assertNotNull("no shown row shows " + rowText + ": " + texts(root), row);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            settle(() -> false, 1);
        }
    }

    /** The shown list row (a child of the list) that shows this text, or null. */
    public static View rowShowing(View root, String text) {
        View view = find(root, text);
        return view == null ? null : rowOf(view);
    }

    /** The list row (a child of an AdapterView) that holds the view, or null when it sits in no list. */
    private static View rowOf(View view) {
        View row = view;
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    /** The shown view that displays exactly this text inside the shown list row (or card) that shows rowText. */
    public static View findInRow(View root, String rowText, String text) {
        View row = find(root, rowText);
        assertNotNull("no shown row shows " + rowText + ": " + texts(root), row);
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)
                && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return find(row, text);
    }

    /**
     * Scrolls the shown lists (and recycler lists), as a finger would, until a row showing exactly this text is shown;
     * that view, or null when no row of theirs shows it.
     */
    public static View scrollTo(View root, String text) {
        View found = find(root, text);
        for (AbsListView list : shownLists(root, AbsListView.class, new ArrayList<>())) {
            for (int i = 0; found == null && i < list.getCount(); i++) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                found = find(root, text);
            }
        }
        for (RecyclerView list : shownLists(root, RecyclerView.class, new ArrayList<>())) {
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                found = find(root, text);
            }
        }
        return found;
    }

    private static <T extends View> List<T> shownLists(View view, Class<T> kind, List<T> out) {
        if (kind.isInstance(view) && view.isShown()) {
            out.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownLists(((ViewGroup) view).getChildAt(i), kind, out);
            }
        }
        return out;
    }

    /** Every text the view tree holds, "!" before those not shown (for failure messages). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view.isShown() ? "" : "!").append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The view's left edge on the screen (to see a list row's cell under its column's header). */
    public static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** The shown view that displays exactly this text. */
    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with exactly this text as a finger would: the innermost view around it that takes taps gets
     * it (its own click listener, or the item click of the list row it sits in).
     */
    public static void touch(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shown shows " + text + ": " + texts(root), view);
        View target = view;
        while (!target.hasOnClickListeners() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.hasOnClickListeners() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    /** The seed's first institution (the seeded users' school), for a test's own settings of it. */
    public static JsonObject institution(JsonObject seed) {
        return seed.getAsJsonArray("institutions").get(0).getAsJsonObject();
    }

    /** Adds a system module of the content centre for a role (student, teacher, manage), as the school's console sets it. */
    public static void addModule(JsonObject seed, String role, String actionType, String name) {
        JsonObject module = new JsonObject();
        module.addProperty("moduleId", role + "_" + actionType);
        module.addProperty("moduleName", name);
        module.addProperty("moduleType", role);
        module.addProperty("moduleRangeType", "teach");
        module.addProperty("moduleActionType", actionType);
        module.addProperty("sourceType", "system");
        institution(seed).getAsJsonObject("appPages").getAsJsonArray("modules").add(module);
    }

    /** Taps the home card, then the content centre's module of that name; the screen the module opens, started. */
    public static Activity openModule(Activity main, String card, String module) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        tap(find(main.getWindow().getDecorView(), card));
        Intent next = waitForNext(main);
        assertNotNull("the card " + card + " opened nothing", next);
        Activity centre = start(next);
        settle(() -> find(centre.getWindow().getDecorView(), module) != null, 50);
        View item = find(centre.getWindow().getDecorView(), module);
        assertNotNull("the centre shows no " + module + ": " + texts(centre.getWindow().getDecorView()), item);
        tap(item);
        next = waitForNext(centre);
        assertNotNull("the module " + module + " opened nothing", next);
        return start(next);
    }

    /** The image view showing this drawable resource. */
    public static View findImage(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findImage(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drawn across the view to the left (-1) or to the right (1). */
    public static void swipe(View view, int direction) {
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * (direction < 0 ? 0.8f : 0.2f);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, from + direction * view.getWidth() * 0.1f * i, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 70, MotionEvent.ACTION_UP, from + direction * view.getWidth() * 0.6f, y, 0));
    }

    /**
     * The app may record, on a device with room for it. Its microphone gives its sound as it comes, a buffer each 20 ms,
     * and none once stopped (one that never waits or runs dry would fill the disk).
     */
    public static void microphone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(new File(AppGlobals.runtimeConfig.rootPath), 100000, 100000, 100000);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? size : 0;
            }
        });
    }
}
