/*
 * Defines four constants, begin, confirm, finish and quite, with no fields or behavior of their
 * own.
 */
package com.quanevan.tyty.inst.ui.group;

//设置有效期的步骤
public enum eSetValidDateStep {
    begin,
    confirm,
    finish,
    quite;
}
