package com.quanevan.service.social.model;

/**
 * 上传本地资源类型
 * 分为静态图片（PagePhoto）、画笔涂鸦（PagePhotoDraw）、文本（PageText）、音频（PageAudio）、翻译图片(PagePhotoMix)
 *
 */

public enum eFileType {

    //翻译图片
    PagePhotoMix,

    //音频
    PageAudio,

    //画笔涂鸦
    PagePhotoDraw,

    //文本
    PageText,

    //静态图片
    PagePhoto,
}
