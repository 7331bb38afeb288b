/*
 * Four agc kinds: practice, music_score, tutorial and common.
 */
package com.quanevan.service.social.model;

public enum eAgcType {
    practice, music_score, tutorial, common
}
