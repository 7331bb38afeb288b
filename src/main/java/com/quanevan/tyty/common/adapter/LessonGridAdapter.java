/*
 * Feeds SLesson entries to the simple-grid layout set up by BaseItemAdapter, building a fresh
 * TextInfo for each position as it is requested.
 */
package com.quanevan.tyty.common.adapter;

import android.app.Activity;

import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.model.TextInfo;

import java.util.List;

public class LessonGridAdapter extends BaseItemAdapter {

    private List<SLesson> lessons;

    public LessonGridAdapter(Activity activity, List<SLesson> lessons) {
        super(activity, AdapterType.SimpleGrid);
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Each call allocates a new TextInfo: label carries the lesson's snapshot URL and content
        // its title.
        TextInfo info = new TextInfo();
        SLesson lesson = lessons.get(position);
        info.label = lesson.snapshotUrl;
        info.content = lesson.title;
        return info;
    }
}
