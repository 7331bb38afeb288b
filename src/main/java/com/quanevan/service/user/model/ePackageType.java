package com.quanevan.service.user.model;

public enum ePackageType {
    /**
     * Declaration order sets the ordinals: main 0, text 1, pic 2.
     */
    main,//主包含ppt  音频  音频图片  图片 也包含文本 markdown
    text,//文本主体
    pic,// 长图
}
