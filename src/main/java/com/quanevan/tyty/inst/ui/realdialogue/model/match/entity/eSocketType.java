/*
 * Lists the message kinds placed in a header's st field. Gson writes each one as its constant
 * name.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

public enum eSocketType {
    HB,
    Start,
    BACK,
    Ready,
    Join,
    Complete,
    Stop,
    Retry,
    Question;
}
