/*
 * Seven book kinds: all, plus six media forms such as slide and dubbing_video.
 */
package com.quanevan.service.social.model;

public enum eBookType {
    all, book, slide, audio, video, exam, dubbing_video
}
