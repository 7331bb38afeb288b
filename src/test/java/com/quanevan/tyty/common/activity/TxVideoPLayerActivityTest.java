package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.TcTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 26: the lesson replay screen loads the replay URL it is given into its player. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class TxVideoPLayerActivityTest {

    @Test
    public void replayUrlIsLoadedIntoThePlayer() {
        Application app = TcTestApp.setup();
        String url = "http://127.0.0.1:18080/replay/lesson-7.mp4";
        Intent intent = new Intent(app, TxVideoPLayerActivity.class).putExtra("url", url).putExtra("title", "Lesson 7");

        TxVideoPLayerActivity activity = Robolectric.buildActivity(TxVideoPLayerActivity.class, intent).setup().get();

        ViewGroup player = activity.findViewById(R.id.videoplayer_view);
        VideoView video = (VideoView) player.getChildAt(0);
        assertEquals(url, shadowOf(video).getVideoURIString());
    }
}
