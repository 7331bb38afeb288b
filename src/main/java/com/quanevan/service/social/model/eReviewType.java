/*
 * Six review forms, ranging from classic and text to pageAudio.
 */
package com.quanevan.service.social.model;

public enum eReviewType {

    classic, text, audio, photo, url, pageAudio

}
