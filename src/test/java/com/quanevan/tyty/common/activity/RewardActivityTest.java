package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanevan.common.message.MessageListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;
import com.quanevan.tyty.common.app.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 55: the reward screen shows its dialog, and confirming closes it and tells the app (message 93). */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {
    private MessageListener listener;

    @Test
    public void confirmingTheRewardDialogClosesTheScreen() {
        Application app = TcTestApp.setup();
        List<Object> told = new ArrayList<>();
        // The dispatcher holds listeners weakly: the test keeps this one.
        listener = (id, value) -> told.add(value);
        AppGlobals.runtimeConfig.httpClient.register(93, listener);

        Intent intent = new Intent(app, RewardActivity.class).putExtra(RewardActivity.hasNoAnimationKey, true);
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reward_view_dialog).getVisibility());

        activity.findViewById(R.id.reward_view_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(false, true), told);
    }
}
