/*
 * Holds a story together with its first lesson, both filled from one story response.
 */
package com.quanevan.service.common.cache.story;

import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SStoryFull;

public class StoryBundle {
    public SStoryFull story;
    public SLesson firstLesson;
}
