/*
 * Display modes returned by ShareSelectCallback.getShowSelectType; only eExam exists.
 */
package com.quanevan.tyty.inst.ui.select.media.iListener;

/**
 * 展示类型的选择
 */
public enum eShowSelectType {
    eExam,
}
