/*
 * The timeline of a user-made work: an item count, a duration, the dub items, and a background
 * audio link and id.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class SUgcTimeline implements Serializable{
    public int counts;
    public int duration;
    public List<SDubItem> items;
    public String backgroundAudioUrl;
    public String backgroundVodId;
}
