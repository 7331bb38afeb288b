package com.quanevan.tyty.inst.ui.photoshow;

/**
 * Read modes stored in PhotoShowState; see each constant's inline comment.
 */
public enum ePointReadMode {
    pointRead,// 点读模式
    pageRead,// 吟读模式
    continueRead // 连读模式
}
