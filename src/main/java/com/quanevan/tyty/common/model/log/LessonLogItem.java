/*
 * A loggable record of problems with one lesson's media, identified by mediaId and lessonId. Each
 * setter fills message from a skin string resource, stores the related details, and calls
 * setShouldLog(), marking the record as one to log.
 */
package com.quanevan.tyty.common.model.log;

import com.quanevan.common.log.alilog.LogItemBase;
import com.quanevan.tyty.common.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonLogItem extends LogItemBase {

    public String mediaId;
    public String lessonId;
    public String audio;
    public String message;
    public String times;
    public String timesCount;
    public String pictureCount;

    public LessonLogItem(String mediaId, String lessonId) {
        this.mediaId = mediaId;
        this.lessonId = lessonId;
    }

    public void setInvalidAudio(String audioUrl) {
        message = SkinFacade.getSkinString(R.string.message_tst_invalid_audio_file_download_fail);
        audio = audioUrl;
        setShouldLog();
    }

    /**
     * The audio URL is stored in times, together with the audio count as text.
     */
    public void setLastAudioTooShort(String audioUrl, int audioCount) {
        message = SkinFacade.getSkinString(R.string.message_tst_last_page_too_short);
        times = audioUrl;
        timesCount = String.valueOf(audioCount);
        setShouldLog();
    }

    /**
     * Records the audio URL, the audio count and the picture count as strings, next to the
     * mismatch message.
     */
    public void setDiffAudioAndPictureCount(String audioUrl, int audioCount, int pictureCount) {
        message = SkinFacade.getSkinString(R.string.message_tst_image_audio_not_match);
        times = audioUrl;
        timesCount = String.valueOf(audioCount);
        this.pictureCount = String.valueOf(pictureCount);
        setShouldLog();
    }

    /**
     * Marks the record for logging before setting the message. No audio or picture fields are
     * filled in here.
     */
    public void setEmpytLesson() {
        setShouldLog();
        this.message = SkinFacade.getSkinString(R.string.message_tst_has_no_image_audio);
    }
}
