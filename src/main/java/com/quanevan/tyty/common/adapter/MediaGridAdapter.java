/*
 * Supplies SMedia entries to the simple-grid layout set up by BaseItemAdapter, building a new
 * TextInfo for each position on request.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;

import com.quanevan.service.media.model.SMedia;
import com.quanevan.tyty.common.model.TextInfo;

import java.util.List;

public class MediaGridAdapter extends BaseItemAdapter {
    private List<SMedia> mediaList;

    public MediaGridAdapter(Activity activity, List<SMedia> mediaList) {
        super(activity, AdapterType.SimpleGrid);
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Object getItem(int position) {
        // label takes the media snapshot URL and content the title, the same mapping the lesson
        // grid uses.
        TextInfo info = new TextInfo();
        SMedia media = mediaList.get(position);
        info.label = media.snapshotUrl;
        info.content = media.title;
        return info;
    }

}
