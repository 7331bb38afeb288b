/*
 * A two-state switch, close or open.
 */
package com.quanevan.service.social.model.course;

public enum eOpenType {
    close,
    open,
}
