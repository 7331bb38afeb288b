/*
 * Serializable record for one Chinese character or word, holding its pronunciation, writing
 * details, meaning, media URLs, deletion flags, timestamps and a parent id. Besides these fields
 * it keeps two pieces of local state, position and isChoose, which take no part in equality. Two
 * instances are equal when their id and parentId match, so the same id under different parents
 * counts as distinct, and hashCode combines the same two fields to stay consistent with equals.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class ChineseWord implements Serializable {

    /**
     * List position kept by callers through setPosition; it defaults to 0.
     */
    private int position;

    private int id;
    private String word;
    private String chinesePhonetic;
    private String radical;
    private String stroke;
    private String structure;
    private String wordStone;
    private String paraphrase;
    private String wordPicUrl;
    private String wordGifUrl;
    private String wordGifVoiceUrl;
    private String wordDescVoiceUrl;
    private boolean deleted;
    /**
     * Kept separately from the boolean deleted; nothing here keeps the two in step.
     */
    private String deletedFlag;
    private String dateCreated;
    private String dateModified;
    private boolean isChoose;//是否选中练习
    private String chinesePhoneticUrl;
    private String writingVidoUrl;
    private String parentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getChinesePhonetic() {
        return chinesePhonetic;
    }

    public void setChinesePhonetic(String chinesePhonetic) {
        this.chinesePhonetic = chinesePhonetic;
    }

    public String getRadical() {
        return radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getWordStone() {
        return wordStone;
    }

    public void setWordStone(String wordStone) {
        this.wordStone = wordStone;
    }

    public String getParaphrase() {
        return paraphrase;
    }

    public void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getChinesePhoneticUrl() {
        return chinesePhoneticUrl;
    }

    public void setChinesePhoneticUrl(String chinesePhoneticUrl) {
        this.chinesePhoneticUrl = chinesePhoneticUrl;
    }

    public String getWritingVidoUrl() {
        return writingVidoUrl;
    }

    public void setWritingVidoUrl(String writingVidoUrl) {
        this.writingVidoUrl = writingVidoUrl;
    }

    public String getWordPicUrl() {
        return wordPicUrl;
    }

    public void setWordPicUrl(String wordPicUrl) {
        this.wordPicUrl = wordPicUrl;
    }

    public String getWordGifUrl() {
        return wordGifUrl;
    }

    public void setWordGifUrl(String wordGifUrl) {
        this.wordGifUrl = wordGifUrl;
    }

    public String getWordGifVoiceUrl() {
        return wordGifVoiceUrl;
    }

    public void setWordGifVoiceUrl(String wordGifVoiceUrl) {
        this.wordGifVoiceUrl = wordGifVoiceUrl;
    }

    public String getWordDescVoiceUrl() {
        return wordDescVoiceUrl;
    }

    public void setWordDescVoiceUrl(String wordDescVoiceUrl) {
        this.wordDescVoiceUrl = wordDescVoiceUrl;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(String deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null, since null instanceof anything is false.
        if (!(obj instanceof ChineseWord)) {
            return false;
        }
        ChineseWord wordPhase = (ChineseWord) obj;
        // The identity check comes after the cast but still returns before parentId is read.
        if (this == wordPhase) {
            return true;
        }

        // Ids are compared first, so parentId is read only when the ids match; this object's
        // parentId must then be non-null, while a null parentId on the other object just gives
        // false.
        return this.getId() == wordPhase.getId() &&
                this.getParentId().equals(wordPhase.getParentId());
    }

    @Override
    public int hashCode() {
        // Multiplies id by 17 and adds the parentId hash, so id 2 with parentId "a" gives 34 + 97
        // = 131; a null parentId throws NullPointerException, so set it before putting instances
        // in hash sets or maps.
        return 17 * this.id + this.parentId.hashCode();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
