/*
 * Five answer forms: status, record, text, photo and custom.
 */
package com.quanevan.service.social.model;

public enum eAnswerType {
    status, record, text, photo, custom
}
