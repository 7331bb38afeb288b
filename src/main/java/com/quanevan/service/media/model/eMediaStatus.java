package com.quanevan.service.media.model;

/**
 * 媒体对象的创建状态
 */
public enum eMediaStatus {

    /**
     * 创建中
     */
    creating,
    /**
     * 已上传
     */
    uploaded,
    /**
     * 发布中
     */
    publishing,
    /**
     * 已完成
     */
    done

}
