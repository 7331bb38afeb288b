/*
 * Extends the basic lesson with photo, text, audio, video and point-read content and an optional
 * timeline, and is identified by the inherited lessonId.
 */
package com.quanevan.service.media.model;

import com.quanevan.common.cominterface.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SLesson extends SSimpleLesson implements Identifiable, Serializable {
    public ArrayList<String> photoUrls;
    public ArrayList<String> texts;
    public ArrayList<AgcAudioItem> agcAudioItems;
    public List<String> videoUrls;

    public SUgcTimeline ugcTimeline;
    public List<SPagePointRead> pointReads;

    /**
     * The id comes from the lessonId field declared in SSimpleLesson.
     */
    @Override
    public String getID() {
        return lessonId;
    }

}
