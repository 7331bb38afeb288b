package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.quanevan.tyty.inst.activity.AppRun;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A refused cloud-room entry must reach the room as a failure (a negative result once counted as success). */
@RunWith(RobolectricTestRunner.class)
public class LiveTrtcManagerTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("txImUserId", "im_teacher01"));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void refusedEntryIsReportedAsFailure() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // Built and registered as the live presenters do, for a room someone else lectures.
        LiveTrtcManager trtc = new LiveTrtcManager(main, "im_lecturer", false, false);
        trtc.addListener(trtc);
        List<Boolean> results = new ArrayList<>();
        // A room without a cloud room (-1), which the RTC service refuses.
        trtc.enterRoom(-1, true, false, results::add);
        AppRun.settle(() -> !results.isEmpty(), 100);

        assertEquals("the entry is answered once, as a failure", 1, results.size());
        assertFalse(results.get(0));
        assertFalse(trtc.isInRoom());
    }

    @Test
    public void leavingRightAfterThePreviewStartsDoesNotCrash() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        LiveTrtcManager trtc = new LiveTrtcManager(main, "im_lecturer", false, false);
        trtc.addListener(trtc);
        trtc.startPreview(new TXCloudVideoView(main), true, 0);
        // The screen is left before the delayed audio mute (200 ms) has run; a later mute is ignored.
        trtc.release();
        trtc.muteLocalAudio(false);
        AppRun.settle(() -> false, 5);

        assertFalse(trtc.isAudioMuted());
    }

    @Test
    public void refusedEntryOfLectureRoomIsCancelled() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        // The lecture-room manager, for a room someone else lectures.
        com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager trtc = new com.quanevan.tyty.inst.ui.live_v2.LiveTrtcManager(
                (com.quanevan.common.UI.activity.BaseActivity) main, "im_lecturer", false, 1, new com.tencent.trtc.TRTCCloudListener() { });
        List<String> results = new ArrayList<>();
        // A room without a cloud room (-1), which the RTC service refuses.
        trtc.joinRoom(-1, new com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks.ConfirmCallback() {
            @Override
            public void onConfirm() {
                results.add("confirm");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        AppRun.settle(() -> !results.isEmpty(), 100);

        assertEquals("the refused entry is answered once, as a cancel", java.util.Collections.singletonList("cancel"), results);
    }
}
