/*
 * Hosts the live classroom screen. open hands the join to LiveJoinHelper.checkCameraAndJoin with
 * the caller's result callback. onCreate rebuilds room data from the launching intent, picks a
 * layout by the large-live flag, then picks one of four LiveRoomView implementations by user role
 * and the one-to-many flag. A TutorialCallbackAdapter wrapping that view is registered with the
 * settings loader until onDestroy, and the back key is forwarded to the view.
 */
package com.quanevan.tyty.inst.ui.live_v2.tutorial;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.LiveJoinHelper;
import com.quanevan.tyty.inst.ui.live_v2.TutorialCallbackAdapter;

public class LiteRTCActivity extends BaseActivity {

    private LiveRoomView liveView;
    private TutorialCallbackAdapter roomEventListener;

    public static void open(final BaseActivity instance, SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {
        LiveJoinHelper.checkCameraAndJoin(instance, lecture, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveJoinHelper tutorialRoom = new LiveJoinHelper();
        tutorialRoom.loadFromIntent(getIntent());

        if (tutorialRoom.isLargeLive()) {
            setContentView(R.layout.lite_rtc_live_more_layout);
        } else {
            setContentView(R.layout.lite_rtc_activity);
        }
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window laid out inside the screen decorations,
        // whichever layout was set above.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setupLiveView(tutorialRoom);
    }

    private void setupLiveView(LiveJoinHelper tutorialRoom) {
        // Four-way choice: a teacher in a one-to-many room gets TutorialLiveRoomView, a student in
        // a one-to-one room gets LiveRtcRoomController.
        if (AppGlobals.userSession.isTeacher()) {
            if (tutorialRoom.isOneToManyLive()) {
                liveView = TutorialLiveRoomView.create(this, tutorialRoom);
            } else {
                liveView = LiteRtcRoomPresenter.create(this, tutorialRoom);
            }
        } else {
            if (tutorialRoom.isOneToManyLive()) {
                liveView = LiveRtcViewerController.create(this, tutorialRoom);
            } else {
                liveView = LiveRtcRoomController.create(this, tutorialRoom);
            }
        }
        // The adapter is kept in a field so that onDestroy can remove this exact instance.
        AppGlobals.settingsLoader.addListener(roomEventListener = new TutorialCallbackAdapter(liveView));
    }

    @Override
    protected void clearResources() {
        super.clearResources();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the adapter before the view is released and cleared, so the settings loader
        // stops holding the view.
        AppGlobals.settingsLoader.removeListener(roomEventListener);
        liveView.release();
        liveView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back is always consumed here; whether the screen closes is left to the view's
        // handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            liveView.handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, evt);
        }
    }
}
