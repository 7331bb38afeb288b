package com.quanevan.service.media.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One lesson of a Chinese word book with its words (list item type 0); it expands to a ChineseWordList.
 * all tells whether every word of the lesson is picked.
 */
public class ChineseWordbook extends AbstractExpandableItem<ChineseWordList> implements MultiItemEntity {
    private String lessonId;
    private String title;
    private List<ChineseWord> chineseWords;
    private transient int position;
    private transient boolean all;

    public String getLessonId() {
        return lessonId;
    }

    public String getTitle() {
        return title;
    }

    public List<ChineseWord> getChineseWords() {
        return chineseWords;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
