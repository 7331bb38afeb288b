// Stand-in of the Aliyun player SDK's media description for this build: title, cover and duration.
package com.aliyun.player.nativeclass;

public class MediaInfo {

    private String title;
    private String coverUrl;
    private int duration;

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
