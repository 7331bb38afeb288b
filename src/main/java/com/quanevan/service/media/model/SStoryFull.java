package com.quanevan.service.media.model;

/** A story with its owner, date and the recording (URL and page time points). */
public class SStoryFull extends SStory {
    public String userId;
    public String date;
    public String recordUrl;
    public String configs;
}
