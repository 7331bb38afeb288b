package com.quanevan.common.cominterface;

/**
 * The button a user picked in a dialog.
 */
public enum eChoice {
    ok,
    cancel,
    yes,
    no,
    retry
}
