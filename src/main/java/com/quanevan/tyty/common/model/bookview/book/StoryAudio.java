/*
 * Exposes a story row's audio as a local file path plus a timeline of int times. The row's timing
 * text is parsed on the first request and the same array is reused afterwards.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.tools.AppHelper;

public class StoryAudio {

    private StoryRow story;
    private int[] audioTimes;

    public StoryAudio(StoryRow story) {
        this.story = story;
    }

    public String getAudioUrl() {
        // Resolved through the loader manager on every call, not cached.
        return AppGlobals.loaderManager.getLocalPath(story.audio_url);
    }

    public int[] getAudioTimes() {
        if (audioTimes == null) {
            audioTimes = AppHelper.parseTimeline(story.audio_times);
        }
        return audioTimes;
    }

    public StoryRow getStory() {
        return story;
    }
}
