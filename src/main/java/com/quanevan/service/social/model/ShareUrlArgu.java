/*
 * Argument for requesting a share URL. It holds a content key and type, an optional share
 * platform, the share URL type, and an optional task id with its workcell type. A caller builds it
 * with one of the public constructors, then may chain withTask and call resetPlatform. Both of
 * those change this same instance.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class ShareUrlArgu {

    //产品类型
    public String contentKey;
    //产品子类型
    public eContentType contentType;
    //社区中productId - sharePlatformType
    public String sharePlatformType;
    //微信分享类型
    private eShareUrlType shareUrlType;

    //workcell && workcellType
    private String taskId;
    private eWorkcellType workcellType;

    /**
     * Private, so code outside the class must go through a public constructor, and each of those
     * sets shareUrlType.
     */
    private ShareUrlArgu() {
    }

    //没有sharePlatformType，初始化
    public ShareUrlArgu(String contentKey, eContentType contentType, eShareUrlType shareUrlType) {
        this.contentKey = contentKey;
        this.contentType = contentType;
        this.shareUrlType = shareUrlType;
    }

    public ShareUrlArgu(String contentKey, eContentType contentType, String sharePlatformType, eShareUrlType shareUrlType) {
        this.contentKey = contentKey;
        this.contentType = contentType;
        this.sharePlatformType = sharePlatformType;
        this.shareUrlType = shareUrlType;
    }

    /**
     * Sets both task fields, then returns this instance so the call can be chained directly after
     * a constructor.
     */
    public ShareUrlArgu withTask(String taskId, eWorkcellType workcellType) {
        this.taskId = taskId;
        this.workcellType = workcellType;
        return this;
    }

    /**
     * Replaces whatever platform the constructor set, including a null from the three-argument
     * form.
     */
    public void resetPlatform(String sharePlatformType) {
        this.sharePlatformType = sharePlatformType;
    }
}
