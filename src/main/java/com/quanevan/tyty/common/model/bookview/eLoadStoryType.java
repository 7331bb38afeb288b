package com.quanevan.tyty.common.model.bookview;

/**
 * Passed to BookViewItem.downloadStroy to choose which records load.
 */
public enum eLoadStoryType {
    noRecord,
    lessonRecord, // only lesson record Lessontask
    storyRecord // both lesson and dubbing story Lessotask
}
