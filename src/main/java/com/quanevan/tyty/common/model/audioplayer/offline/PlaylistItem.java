/*
 * One playlist entry with display text, identifiers and an audio source that is either a single
 * audioUrl or a list of AGC audio items. Its duration text is either supplied by the playlist or
 * computed from the audio file and cached.
 */
package com.quanevan.tyty.common.model.audioplayer.offline;

import android.text.TextUtils;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TimeFormatter;

import java.util.List;

public class PlaylistItem {

    public String title;
    public int cycle;
    public String subtitle;

    public String contentId;

    public int sortIndex;
    private String durationText;// 缓存的时长文字

    public String audioUrl;
    public int itemCount;
    public int position;
    public String lessonId;

    public List<AgcAudioItem> agcAudioItems;
    /******************compare*******************************/
    public boolean isSameAs(PlaylistItem otherItem) {
        // Null-safe on this side only: contentId, lessonId and audioUrl must each be equal or both
        // null, other fields are ignored, and otherItem itself must not be null.
        boolean equals = true;

        if (this.contentId != null) {
            equals &= this.contentId.equals(otherItem.contentId);
        } else {
            equals &= this.contentId == otherItem.contentId;
        }

        if (this.lessonId != null) {
            equals &= this.lessonId.equals(otherItem.lessonId);
        } else {
            equals &= this.lessonId == otherItem.lessonId;
        }

        if (this.audioUrl != null) {
            equals &= this.audioUrl.equals(otherItem.audioUrl);
        } else {
            equals &= this.audioUrl == otherItem.audioUrl;
        }
        return equals;
    }
    /*******************duration formatter*****************************/
    public String getDurationText(){

        // AGC items return the stored text as given, which may be null.
        if (agcAudioItems != null && agcAudioItems.size() > 0) {
            return this.durationText;
        }
        // Single-track items show a placeholder until the file exists, then read the length once
        // and cache it.
        if (!FileUtils.fileExists(audioUrl)){
            return "-- : --";
        }else{
            if (this.durationText == null || TextUtils.isEmpty(this.durationText)){
                this.durationText = formatTime(AppHelper.getAudioDuration(this.audioUrl));
            }
            return this.durationText;
        }
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public static String formatTime(int duration) {
        // Whole minutes by integer division, not capped at 59: 3,700,000 ms gives 61.
        int min = duration / 60 / 1000;
        int sec = TimeFormatter.millisToSeconds(duration) % 60;
        String durationText = String.format("%02d:%02d", min, sec);

        return durationText;
    }
}
