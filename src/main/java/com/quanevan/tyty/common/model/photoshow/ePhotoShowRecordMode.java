package com.quanevan.tyty.common.model.photoshow;

/**
 * PhotoShow 的录音模式
 */
public enum ePhotoShowRecordMode {
    /**
     * Constant order fixes ordinal(); the trailing comma is valid Java.
     */
    pageRecord,             // 单页录音模式
    continueRecord,          // 连续录音模式
    followReadRecord,         // 跟读模式录音
}
