/*
 * Actions the score screen returns by name in 'actiontype'.
 */
package com.quanevan.tyty.common.activity;

public enum ScoreActivity$eActionType {
    PlayLesson,
    PlayRecord,
    Record,
    GoNext,
    ShareRecord,
    BackToBookView,
}
