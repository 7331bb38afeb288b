/*
 * Activity that hosts a public live room. It reads the join parameters from its intent and picks a
 * room view for the teacher, the assistant or anyone else. It registers a settings listener around
 * that view and passes the back key to it. onDestroy removes the listener and then releases the
 * view.
 */
package com.quanevan.tyty.inst.ui.live_v2.publick;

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
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;

public class PublicRTCActivity extends BaseActivity {

    private LiveRoomView presenter;

    private LiveJoinHelper liveParams = new LiveJoinHelper();
    private TutorialCallbackAdapter rtcListener;

    /**
     * Does not open this activity directly; entry goes through LiveJoinHelper.checkCameraAndEnter.
     */
    public static void start(BaseActivity activity, SLecture lecture, boolean assistantAuthFail, ActivityResultDispatcher.ResultCallback callback) {
        LiveJoinHelper.checkCameraAndEnter(activity, "", lecture, assistantAuthFail, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lite_rtc_public_activity);
        // Must run before the lecture is read, since the role choice below depends on it.
        liveParams.loadFromIntent(getIntent());

        // The teacher check comes first, so someone who is both teacher and assistant gets the
        // teacher view.
        if (AppGlobals.userSession.isSelf(liveParams.getLecture().teacher)) {
            presenter = LiveSpeakerController.create(this, liveParams);
        } else if (AppGlobals.userSession.isSelf(liveParams.getLecture().assistant)) {
            presenter = LiveRtcPanel.create(this, liveParams);
        } else {
            presenter = StudentLiveRoomView.create(this, liveParams);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The listener is kept in a field so onDestroy can remove the same instance.
        AppGlobals.settingsLoader.addListener(rtcListener = new TutorialCallbackAdapter(presenter));
    }

    @Override
    protected void clearResources() {
        super.clearResources();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the view is released, so settings changes no longer reach
        // it.
        AppGlobals.settingsLoader.removeListener(rtcListener);
        presenter.release();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back is always consumed here; the view decides what it does.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            presenter.handleBack();
            return true;
        }

        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
