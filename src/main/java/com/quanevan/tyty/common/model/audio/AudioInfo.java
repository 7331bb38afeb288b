package com.quanevan.tyty.common.model.audio;

import android.text.TextUtils;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio of a course page set: one file cut into pages by times (SINGLE), or one file per page
 * (MULTIPLE, pageAudioUrls). times holds the cumulative end of each page in ms.
 */
public class AudioInfo {
    public enum AudioType {SINGLE, MULTIPLE}

    private AudioType type = AudioType.SINGLE;
    private String audioUrl;
    private int duration;
    private int[] times;
    private List<String> pageAudioUrls;

    /**
     * The lesson's single audio and its page times.
     */
    public static AudioInfo fromLesson(Lesson lesson) {
        AudioInfo info = new AudioInfo();
        info.setAudioUrl(lesson.getAudio());
        info.setTimes(lesson.getTimes());
        int[] times = lesson.getTimes();
        info.setDuration(times != null && times.length > 0 ? times[times.length - 1] : 0);
        return info;
    }

    /**
     * One entry per picture of the lesson: the page's own audio item when it has one, else an
     * entry without audio.
     */
    public static List<AudioInfo> fromLessonPages(Lesson lesson) {
        List<AgcAudioItem> items = lesson.getAgcAudioItems();
        int count = Math.max(lesson.getPictures() != null ? lesson.getPictures().size() : 0, items.size());
        List<AudioInfo> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            AudioInfo info = new AudioInfo();
            if (i < items.size() && items.get(i) != null) {
                AgcAudioItem item = items.get(i);
                info.setAudioUrl(item.audioUrl);
                int ms = TextUtils.isEmpty(item.duration) ? 0 : Math.round(Float.parseFloat(item.duration) * 1000f);
                info.setDuration(ms);
                info.setTimes(new int[]{ms});
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Whether the page index falls inside the timeline.
     */
    public boolean hasSegment(int pageIndex) {
        return times != null && pageIndex >= 0 && pageIndex < times.length;
    }

    public AudioType getType() {
        return type;
    }

    public void setType(AudioType type) {
        this.type = type;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int[] getTimes() {
        return times;
    }

    public void setTimes(int[] times) {
        this.times = times;
    }

    public List<String> getPageAudioUrls() {
        return pageAudioUrls;
    }

    public void setPageAudioUrls(List<String> pageAudioUrls) {
        this.pageAudioUrls = pageAudioUrls;
    }
}
