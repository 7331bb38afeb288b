package com.quanevan.service.ai.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One line of a finished dialogue, or a scene switch. Lines sort by their index in the dialogue.
 * Item types: 17 the scenario description, 15 a scene switch, 12 a line of the user, 11 a line of the partner.
 */
public class DialogueItemInfo implements MultiItemEntity, Comparable<DialogueItemInfo> {
    public int index;
    public boolean sceneSwitching;
    public String desc;
    public String original;
    public String translate;
    public String nickname;
    public String photourl;
    public String audioUrl;
    public String audioLocalUrl;
    public int duration;
    public boolean mine;

    @Override
    public int getItemType() {
        if (sceneSwitching) {
            return desc != null ? 17 : 15;
        }
        return mine ? 12 : 11;
    }

    @Override
    public int compareTo(DialogueItemInfo other) {
        return Integer.compare(index, other.index);
    }

    public String getOriginal() {
        return original;
    }

    public String getTranslate() {
        return translate;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioLocalUrl() {
        return audioLocalUrl;
    }

    public void setAudioLocalUrl(String audioLocalUrl) {
        this.audioLocalUrl = audioLocalUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isMine() {
        return mine;
    }
}
