package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 47: the metronome opened from the home screen; the tempo steps by one, stays within 30..240 and is kept for the user. */
@RunWith(RobolectricTestRunner.class)
public class MetronomeActivtyTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> { });
        // The click sounds play on the device's media player; here every sound is a 0.2 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void tempoChangesAreKeptForTheUser() throws Exception {
        MainActivity main = (MainActivity) AppRun.mainScreen("teacher01", "teacher123");
        MetronomeActivty.start(main);
        Activity metronome = AppRun.start(shadowOf(main).getNextStartedActivity());
        TextView tempo = metronome.findViewById(R.id.show_paisu);
        assertEquals("90", tempo.getText().toString());

        metronome.findViewById(R.id.increase_paisu).performClick();
        assertEquals("91", tempo.getText().toString());
        for (int i = 0; i < 200; i++) {
            metronome.findViewById(R.id.increase_paisu).performClick();
        }
        assertEquals("the tempo stops at 240", "240", tempo.getText().toString());
        metronome.finish();

        MetronomeActivty.start(main);
        Activity again = AppRun.start(shadowOf(main).getNextStartedActivity());
        assertEquals("240", ((TextView) again.findViewById(R.id.show_paisu)).getText().toString());
        for (int i = 0; i < 300; i++) {
            again.findViewById(R.id.decrease_paisu).performClick();
        }
        assertEquals("the tempo stops at 30", "30", ((TextView) again.findViewById(R.id.show_paisu)).getText().toString());
    }
}
