/*
 * Word book entry: title, word count, cover url, selection and learning state.
 */
package com.quanevan.service.media.model;

public class WordBook {

    public int id;

    public String title;
    public int wordsCount;
    public String snapshotUrl;
    public boolean selected;
    public eLearnStatus learnStatus;
    public boolean completed;

}
