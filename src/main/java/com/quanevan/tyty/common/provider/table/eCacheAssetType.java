/*
 * Kinds of cached asset, each with a fixed integer code and its string form.
 */
package com.quanevan.tyty.common.provider.table;

public enum eCacheAssetType {
    nothing,
    Lesson,
    Book,
    Story,
    File,
    LessonVideo,
    LessonAudio,
    AgcContent;

    /**
     * Codes follow declaration order, 0 to 7: Story gives 3, so getValueStr returns "3". The final
     * return is reached only by a constant that has no case.
     */
    public int getValue() {
        switch (this) {
            case nothing:
                return 0;
            case Lesson:
                return 1;
            case Book:
                return 2;
            case Story:
                return 3;
            case File:
                return 4;
            case LessonVideo:
                return 5;
            case LessonAudio:
                return 6;
            case AgcContent:
                return 7;
        }
        return 0;
    }

    public String getValueStr(){
        return String.valueOf( getValue());
    }
}
