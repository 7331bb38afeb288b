/*
 * Learning state of a word book: being learned or normal.
 */
package com.quanevan.service.media.model;

public enum eLearnStatus {

    learnning,
    normal,
}
