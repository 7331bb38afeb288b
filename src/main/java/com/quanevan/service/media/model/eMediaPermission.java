package com.quanevan.service.media.model;

/**
 * 媒体权限类型
 */
public enum eMediaPermission {
    /**
     * 免费可用
     */
    free,
    /**
     * 已购买
     */
    use,
    /**
     * 已创建
     */
    owner,
    /**
     * 共享书
     */
    share_book
}
