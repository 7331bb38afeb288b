package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher of a music school opens the metronome from the content centre; the tempo steps by one, stays
 * within 30..240; it and the chosen time signature are kept for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MetronomeActivtyTest {

    @Before
    public void setUp() throws Exception {
        // A music school whose teachers have the metronome module (set on the school's console).
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("subject", "music");
            AppRun.addModule(seed, "teacher", "metronome", "Metronome");
        });
        // The click sounds play on the device's media player; here every sound is a 0.2 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void tempoChangesAreKeptForTheUser() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Activity metronome = AppRun.openModule(main, "Teach", "Metronome");
        assertEquals(MetronomeActivty.class, metronome.getClass());
        TextView tempo = metronome.findViewById(R.id.show_paisu);
        assertEquals("90", tempo.getText().toString());

        metronome.findViewById(R.id.increase_paisu).performClick();
        assertEquals("91", tempo.getText().toString());
        for (int i = 0; i < 200; i++) {
            metronome.findViewById(R.id.increase_paisu).performClick();
        }
        assertEquals("the tempo stops at 240", "240", tempo.getText().toString());
        // A time signature chosen from the list sets the beats per bar, one dot each, and is kept too.
        View root = metronome.getWindow().getDecorView();
        AppRun.tap(metronome.findViewById(R.id.show_paihao));
        AppRun.tap(AppRun.find(root, "3/4"));
        AppRun.settle(() -> "3/4".equals(((TextView) metronome.findViewById(R.id.show_paihao)).getText().toString()), 100);
        assertEquals("3/4", ((TextView) metronome.findViewById(R.id.show_paihao)).getText().toString());
        assertEquals(3, ((RecyclerView) metronome.findViewById(R.id.recycler_view)).getChildCount());
        metronome.finish();

        Activity again = AppRun.openModule(main, "Teach", "Metronome");
        assertEquals("240", ((TextView) again.findViewById(R.id.show_paisu)).getText().toString());
        assertEquals("3/4", ((TextView) again.findViewById(R.id.show_paihao)).getText().toString());
        for (int i = 0; i < 300; i++) {
            again.findViewById(R.id.decrease_paisu).performClick();
        }
        assertEquals("the tempo stops at 30", "30", ((TextView) again.findViewById(R.id.show_paisu)).getText().toString());
    }

    @Test
    public void aTypedTempoTooLongForANumberIsRefusedWithTheHint() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        Activity metronome = AppRun.openModule(main, "Teach", "Metronome");
        TextView tempo = metronome.findViewById(R.id.show_paisu);
        AppRun.tap(metronome.findViewById(R.id.paisu_layout));
        Dialog dialog = AppRun.shownDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_edit)).setText("12345678901");
        AppRun.tap(dialog.findViewById(R.id.dialog_input_accept));
        assertEquals(metronome.getString(R.string.message_tst_input_right_num), ShadowToast.getTextOfLatestToast());
        assertEquals("90", tempo.getText().toString());
    }
}
