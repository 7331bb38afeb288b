package com.quanevan.service.media.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** The grid of words under one lesson of a Chinese word book (list item type 1). */
public class ChineseWordList implements MultiItemEntity {
    private String parentId;
    private List<ChineseWord> words;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<ChineseWord> getWords() {
        return words;
    }

    public void setWords(List<ChineseWord> words) {
        this.words = words;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
