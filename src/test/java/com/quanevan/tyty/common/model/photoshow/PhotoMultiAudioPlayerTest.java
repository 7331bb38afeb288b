package com.quanevan.tyty.common.model.photoshow;

import static org.junit.Assert.assertEquals;

import com.quanevan.service.media.model.AgcAudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A show of pages played one after another, some with audio and some timed by their page length. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMultiAudioPlayerTest {

    /** A show of two pictures without audio, on its second page, dragged back to its start. */
    @Test
    public void seekingInAShowWithoutAudioGoesToThePage() {
        PhotoMultiAudioPlayer player = new PhotoMultiAudioPlayer(Arrays.asList(
                new AgcAudioItem(null, "3"), new AgcAudioItem(null, "2")), 0);
        player.isPageLoaded(1);

        player.seekToPagePosition(0);

        assertEquals(0, player.getCurrentPage());
    }
}
