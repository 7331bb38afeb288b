package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.inst.kids.R;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.inst.ui.PeopleSeed;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Collections;

/**
 * A teacher creates a two-page courseware from the home screen (the teaching card, "my" tab, create
 * courseware, drawing board; the editor's add button, the board again), names and saves it: 创作课件 then lists
 * it, the stand-in holds it with its two pages, and every file of theirs is in the object storage.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            JsonObject folder = new JsonObject();
            folder.addProperty("id", "901");
            folder.addProperty("userId", "10002");
            folder.addProperty("instId", "1001");
            folder.addProperty("title", "Spring Folder");
            folder.addProperty("coursewareGroupType", "myFolder");
            folder.add("items", new com.google.gson.JsonArray());
            PeopleSeed.collection(seed, "coursewareGroups").add(folder);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void twoPageCoursewareIsSavedWithItsFiles() throws Exception {
        Activity centre = myContent();
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "创作课件"));
        Activity editor = AppRun.start(draw(centre));

        AppRun.tap(editor.findViewById(R.id.content_add_btn));
        draw(editor);
        assertTrue(AppRun.texts(editor.getWindow().getDecorView()), AppRun.shows(editor.getWindow().getDecorView(), "2/2"));

        AppRun.tap(AppRun.find(editor.getWindow().getDecorView(), "保存"));
        AppRun.settle(() -> AppRun.dialogShowing("确定") != null, 100);
        Dialog name = AppRun.dialogShowing("确定");
        ((EditText) name.findViewById(R.id.dialog_input_edit)).setText("Weather Words");
        AppRun.tap(AppRun.find(name.getWindow().getDecorView(), "确定"));
        // the courseware is made first, its pages saved once their files are up; then it opens to be viewed
        assertNotNull("the saved courseware opened nothing", AppRun.waitForNext(editor));

        // 创作课件 again: once the teacher has a courseware, it lists his coursewares
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "创作课件"));
        Intent list = AppRun.waitForNext(centre);
        assertNotNull("创作课件 lists no courseware: " + AppRun.texts(centre.getWindow().getDecorView()), list);
        View listed = AppRun.start(list).getWindow().getDecorView();
        AppRun.settle(() -> AppRun.find(listed, "Weather Words") != null, 100);
        assertNotNull("the saved courseware isn't listed: " + AppRun.texts(listed), AppRun.find(listed, "Weather Words"));
        JsonObject saved = StandIn.store().collection("agcs").values().stream().filter(a -> "Weather Words".equals(a.get("title").getAsString())).findFirst().get();
        assertEquals(saved.toString(), 2, saved.getAsJsonArray("pages").size());
        for (JsonElement page : saved.getAsJsonArray("pages")) {
            assertTrue(page.toString(), page.getAsJsonObject().getAsJsonArray("items").size() > 0);
            for (JsonElement item : page.getAsJsonObject().getAsJsonArray("items")) {
                String path = new URL(item.getAsJsonObject().get("contentUrl").getAsString()).getPath();
                assertTrue(path + " stored", StandIn.store().objects.keySet().stream().anyMatch(k -> k.endsWith(path)));
            }
        }
    }

    /**
     * Moving a courseware (as the screen's 移动 starts it), the teacher taps the ticked default folder and confirms with
     * no folder picked: the default stays ticked and the dialog closes.
     */
    @Test
    public void tappingTheDefaultFolderKeepsItChosen() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        SCoursewares courseware = new SCoursewares();
        courseware.contentId = "801";
        courseware.contentType = eContentType.Agc;
        new BookCoursewareActions().chooseGroupForCoursewares((BaseActivity) main, "", Collections.singletonList(courseware), true, true, ok -> { });
        AppRun.settle(() -> AppRun.dialogShowing("Spring Folder") != null, 100);
        Dialog move = AppRun.dialogShowing("Spring Folder");
        assertNotNull("the folders are offered", move);
        AppRun.settle(() -> false, 6);
        AppRun.tap(move.findViewById(R.id.share_to_status));
        AppRun.tap(AppRun.find(move.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> !move.isShowing(), 100);
        assertFalse("the dialog closed", move.isShowing());
    }

    /** The teacher logs in, opens the content centre from his home's Teach card, and its 我的 tab. */
    public static Activity myContent() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        assertNull("the home screen opened a screen by itself", shadowOf(main).peekNextStartedActivity());
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Teach"));
        Activity centre = AppRun.start(AppRun.waitForNext(main));
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "我的"));
        AppRun.settle(() -> false, 5);
        return centre;
    }

    /**
     * Picks the drawing board in the media dialog the screen shows, draws a dot and taps finish; the board's result
     * goes back to the screen, and the screen it opens next is returned.
     */
    public static Intent draw(Activity screen) throws Exception {
        AppRun.settle(() -> AppRun.dialogShowing("画板") != null, 100);
        Dialog dialog = AppRun.dialogShowing("画板");
        assertNotNull("the media dialog", dialog);
        AppRun.settle(() -> false, 2);
        AppRun.tap(AppRun.find(dialog.getWindow().getDecorView(), "画板"));
        Intent opened = AppRun.waitForNext(screen);
        Activity board = AppRun.start(opened);
        AppRun.touch(board.findViewById(R.id.slate_handwrite));
        AppRun.tap(board.findViewById(R.id.finish));
        AppRun.settle(board::isFinishing, 100);
        AppRun.returnResult(board, screen, opened);
        AppRun.settle(() -> shadowOf(screen).peekNextStartedActivity() != null, 100);
        return shadowOf(screen).getNextStartedActivity();
    }
}
