package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import backend.StandIn;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.CreationActivityTest;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilderTest.DeviceMedia;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.ui.ContentFiles;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.Arrays;
import java.util.List;


/**
 * Making a courseware: "create" on the teacher's works opens the editor on a new, empty
 * courseware; saving it before a page with a picture is there is refused and nothing is sent. A
 * score with a song keeps its page turns when the editor saves it again.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
@RunWith(RobolectricTestRunner.class)
public class CreateAgcActivityTest {

    @Before
    public void setUp() throws Exception {
        InstTestSession.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        InstTestSession.stopBackend();
    }

    @Test
    public void anEmptyCoursewareIsNotSaved() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        BaseActivity works = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // As the teacher's works list starts it.
        CreateAgcActivity.startCreateAgc(works, null, null, null, false, null);
        Intent intent = shadowOf(works).getNextStartedActivity();
        CreateAgcActivity editor = Robolectric.buildActivity(CreateAgcActivity.class, intent).setup().visible().get();
        InstTestSession.waitUntil(() -> InstTestSession.findText(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_b_cun)) != null);
        View save = InstTestSession.findText(editor.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_b_cun));
        assertNotNull("the editor has no save button", save);

        int stored = StandIn.store().collection("contents").size();
        save.performClick();
        InstTestSession.waitUntil(() -> SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SkinFacade.getSkinString(R.string.message_tst_please_add_the_picture_first), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(stored, StandIn.store().collection("contents").size());
    }

    /**
     * The explain video of a show whose lesson the device holds no copy of (as a task's explain-video option starts
     * it): the recording screen opens with no lesson pages, and its pen can be picked.
     */
    @Test
    public void explainVideoOfAShowWithoutItsLessonOpens() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        AppRun.microphone();
        BaseActivity task = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VideoShow show = new VideoShow();
        show.sourceContentId = "no-such-lesson";
        RecordingVideoActivity.startForVideoShow(task, show);
        Intent intent = InstTestSession.nextStarted(task);
        assertEquals(RecordingVideoActivity.class.getName(), intent.getComponent().getClassName());
        Activity recorder = AppRun.start(intent);

        AppRun.tap(recorder.findViewById(R.id.live_push_white_board_pen_btn));
        assertFalse(recorder.isFinishing());
    }

    /**
     * Explaining a task's two pictures, the second already on the device (the first is downloaded): the recording
     * screen's pages keep the pictures' order.
     */
    @Test
    public void explainVideoOfPicturesKeepsTheirOrder() throws Exception {
        ContentFiles files = new ContentFiles();
        try {
            InstTestSession.login("student01", "student123");
            AppRun.microphone();
            String first = files.url("t1/p1.png");
            String second = files.url("t1/p2.png");
            boolean[] cached = {false};
            AppGlobals.loaderManager.downloadIfAbsent(second, eDownloadQuene.normal, null, null, (ok, file) -> cached[0] = ok);
            InstTestSession.waitUntil(() -> cached[0]);
            BaseActivity task = Robolectric.buildActivity(BaseActivity.class).setup().get();
            RecordingVideoActivity.startForImages(task, Arrays.asList(first, second), null);
            Activity recorder = AppRun.start(InstTestSession.nextStarted(task));
            ViewPager pages = recorder.findViewById(R.id.video_record_content).findViewById(R.id.pagenation_vp);
            AppRun.settle(() -> pages.getAdapter() != null, 100);
            List<BitmapTask> bitmaps = ReflectionHelpers.getField(pages.getAdapter(), "lessons");
            assertEquals(AppGlobals.loaderManager.getLocalPath(first), ReflectionHelpers.getField(bitmaps.get(0), "path"));
            assertEquals(AppGlobals.loaderManager.getLocalPath(second), ReflectionHelpers.getField(bitmaps.get(1), "path"));
        } finally {
            files.stop();
        }
    }

    /**
     * A recording on a device whose microphone gives nothing: its sound ends by itself after 3 s; the recording can
     * then still be paused and started again.
     */
    @Test
    public void aRecordingWithASilentMicrophoneCanBePausedAndStartedAgain() throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        AppRun.microphone();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        // The device's video encoder, which takes NV12 frames.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        BaseActivity task = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VideoShow show = new VideoShow();
        show.sourceContentId = "no-such-lesson";
        RecordingVideoActivity.startForVideoShow(task, show);
        Activity recorder = AppRun.start(InstTestSession.nextStarted(task));
        View record = recorder.findViewById(R.id.video_record);
        AppRun.tap(record);
        // Over 3 s without sound.
        Thread.sleep(3500);
        AppRun.tap(record);
        AppRun.tap(record);
        assertFalse(recorder.isFinishing());
    }

    /**
     * A music school's teacher uploads a score drawn on three boards (乐谱 in the teaching card's my tab, 上传, 画板, the
     * editor's add button twice), picks a song of the device (选择本地音频) and sets its page turns at 4.5 s and 7.5 s on
     * the page-turn screen of a short phone (320x470), whose pages show only their picture, whose buttons stay on it
     * with the turns set and whose turns' labels show whole, and saves them from the preview (保存, a name); the editor's
     * 保存 then saves the score again. The stand-in holds three pages and both points after each save, and the score
     * opened from the list shows 1/3 and turns to its second page at 4.5 s and to its third at 7.5 s.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp", shadows = PlayingMediaPlayer.class)
    public void aScoreKeepsItsPageTurnsWhenSavedAgain() throws Exception {
        // A music school (a score takes a song of the device there): the stand-in again with that seed.
        InstTestSession.stopBackend();
        AppRun.startBackend(seed -> AppRun.institution(seed).addProperty("subject", "music"));
        // The device's song: nine seconds.
        DeviceMedia.song("spring.mp3", "Spring Song", 9000);

        Activity centre = CreationActivityTest.myContent();
        AppRun.tap(AppRun.find(centre.getWindow().getDecorView(), "乐谱"));
        Activity scores = AppRun.start(AppRun.waitForNext(centre));
        AppRun.settle(() -> AppRun.find(scores.getWindow().getDecorView(), "上传") != null, 100);
        AppRun.tapRow(scores.getWindow().getDecorView(), "上传");
        Activity editor = AppRun.start(CreationActivityTest.draw(scores));
        AppRun.tap(editor.findViewById(R.id.content_add_btn));
        CreationActivityTest.draw(editor);
        AppRun.tap(editor.findViewById(R.id.content_add_btn));
        CreationActivityTest.draw(editor);
        View edited = editor.getWindow().getDecorView();
        assertTrue(AppRun.texts(edited), AppRun.shows(edited, "3/3"));

        AppRun.tap(AppRun.find(edited, "选择本地音频"));
        AppRun.settle(() -> AppRun.dialogShowing("Spring Song") != null, 100);
        Dialog songs = AppRun.dialogShowing("Spring Song");
        AppRun.tap(AppRun.find(songs.getWindow().getDecorView(), "Spring Song"));
        AppRun.tap(AppRun.find(songs.getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> AppRun.dialogShowing("设置翻页点") != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("设置翻页点").getWindow().getDecorView(), "设置翻页点"));
        Intent turnIntent = AppRun.waitForNext(editor);
        assertEquals(PageTurningPointActivty.class.getName(), turnIntent.getComponent().getClassName());
        Activity turn = AppRun.start(turnIntent);
        AppRun.settle(() -> false, 5);
        ViewGroup turnPages = turn.findViewById(R.id.view_pager);
        for (int i = 0; i < turnPages.getChildCount(); i++) {
            assertTrue("a page of the page-turn screen is its picture alone: " + AppRun.texts(turnPages), turnPages.getChildAt(i) instanceof ImageView);
        }
        // The song is paused, its bar dragged to 4.5 s and 7.5 s, a turn set at each.
        PageTurningPointSeekbar bar = turn.findViewById(R.id.page_turning_seekbar);
        AppRun.tap(bar.getmPlayBtn());
        bar.getSeekbar().setProgress(4500);
        AppRun.tap(AppRun.find(turn.getWindow().getDecorView(), "设置"));
        bar.getSeekbar().setProgress(7500);
        AppRun.tap(AppRun.find(turn.getWindow().getDecorView(), "设置"));
        // Their labels leave 设置, 撤销, the seek bar and 预览 on the screen, and show whole in their row.
        AppRun.settle(() -> false, 2);
        View window = turn.getWindow().getDecorView();
        for (View control : new View[]{turn.findViewById(R.id.set_point), turn.findViewById(R.id.reset_last_point), bar, turn.findViewById(R.id.preview)}) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control + " at " + at[1] + " is on the screen of " + window.getHeight(), control.getHeight() > 0 && at[1] + control.getHeight() <= window.getHeight());
        }
        assertTrue("the song's bar spans the row: " + bar.getSeekbar().getWidth(), bar.getSeekbar().getWidth() > window.getWidth() / 2);
        ViewGroup labels = turn.findViewById(R.id.container);
        assertEquals(2, labels.getChildCount());
        for (int i = 0; i < labels.getChildCount(); i++) {
            View label = labels.getChildAt(i);
            assertTrue("a point's label at " + label.getTop() + " shows whole in its row of " + labels.getHeight(), label.getTop() >= 0 && label.getBottom() <= labels.getHeight());
        }
        AppRun.tap(AppRun.find(turn.getWindow().getDecorView(), "预览"));
        Intent previewIntent = AppRun.waitForNext(turn);
        Activity preview = AppRun.start(previewIntent);
        AppRun.settle(() -> false, 5);
        View save = AppRun.find(preview.getWindow().getDecorView(), "保存");
        assertNotNull("the preview's save button shows its word: " + AppRun.texts(preview.getWindow().getDecorView()), save);
        AppRun.tap(save);
        AppRun.settle(() -> AppRun.dialogShowing("确定") != null, 100);
        Dialog name = AppRun.dialogShowing("确定");
        ((EditText) name.findViewById(R.id.dialog_input_edit)).setText("Spring Score");
        AppRun.tap(AppRun.find(name.getWindow().getDecorView(), "确定"));
        AppRun.returnResult(preview, turn, previewIntent);
        AppRun.returnResult(turn, editor, turnIntent);
        // Saved, the score brings its reward.
        AppRun.settle(() -> shadowOf(editor).peekNextStartedActivity() != null, 100);
        assertEquals(RewardActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        JsonObject saved = StandIn.store().collection("agcs").values().stream().filter(a -> "Spring Score".equals(a.get("title").getAsString())).findFirst().get();
        assertEquals(saved.toString(), 3, saved.getAsJsonArray("pages").size());
        assertEquals("4.500,7.500,9.000", saved.getAsJsonObject("agcAudio").get("breakpoint").getAsString());

        // Back in the editor, 保存 saves it again under its name.
        AppRun.tap(AppRun.find(edited, "保存"));
        AppRun.settle(() -> AppRun.dialogShowing("Spring Score") != null, 100);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("Spring Score").getWindow().getDecorView(), "确定"));
        AppRun.settle(() -> shadowOf(editor).peekNextStartedActivity() != null, 100);
        saved = StandIn.store().collection("agcs").get(saved.get("id").getAsString());
        assertEquals(saved.toString(), 3, saved.getAsJsonArray("pages").size());
        assertEquals("4.500,7.500,9.000", saved.getAsJsonObject("agcAudio").get("breakpoint").getAsString());

        // Opened from the list, the score shows its three pages and its song turns the first at 4.5 s.
        editor.finish();
        AppRun.settle(() -> AppRun.find(scores.getWindow().getDecorView(), "Spring Score") != null, 100);
        // The second save opened a reward, and nothing else.
        assertEquals(RewardActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(scores).peekNextStartedActivity());
        AppRun.tapRow(scores.getWindow().getDecorView(), "Spring Score");
        AppRun.settle(() -> shadowOf(scores).peekNextStartedActivity() != null, 100);
        View show = AppRun.start(shadowOf(scores).getNextStartedActivity()).getWindow().getDecorView();
        long opened = SystemClock.uptimeMillis();
        AppRun.settle(() -> AppRun.shows(show, "1/3"), 100);
        assertTrue(AppRun.texts(show), AppRun.shows(show, "1/3"));
        AppRun.settle(() -> AppRun.shows(show, "2/3"), 100);
        long turned = SystemClock.uptimeMillis() - opened;
        assertTrue(AppRun.texts(show), AppRun.shows(show, "2/3"));
        assertTrue("the first page turns at 4.5 s, not after " + turned + " ms", turned > 4000 && turned < 5500);
        AppRun.settle(() -> AppRun.shows(show, "3/3"), 100);
        turned = SystemClock.uptimeMillis() - opened;
        assertTrue(AppRun.texts(show), AppRun.shows(show, "3/3"));
        assertTrue("the second page turns at 7.5 s, not after " + turned + " ms", turned > 7000 && turned < 8500);
    }

    /**
     * A device's player ignores start() while it plays (the score's player calls it at each page turn); Robolectric's
     * would restart its clock at its last start offset, taking the song back to 0:00 at the first turn.
     */
    @Implements(MediaPlayer.class)
    public static class PlayingMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void start() {
            if (getState() != State.STARTED) {
                super.start();
            }
        }
    }
}
