package com.quanevan.tyty.common.tools.share;

import android.app.Activity;

import com.quanevan.tyty.common.tools.UpdateShareCount;

import java.util.ArrayList;

/**
 * Read-only description of one share that a share dialog consumes: texts, image and URLs, the
 * option list, the count updater, permission switches and the local file, plus share, which
 * prepares the share and reports through ShareCallback, and addUrlParam, which edits the URLs.
 */
public interface ShareInfo {
    //分享标题
    String getTitle();

    //分享的内容信息
    String getContent();

    //分享的图片地址
    String getImageUrl();

    /**
     * 从服务器获取到的分享URL
     */
    String getShareUrl();

    /**
     * 跳转链接
     */
    String getLinkUrl();

    //分享的subtitle
    String getSubtitle();

    //分享的description
    String getDescription();

    //分享的选项
    ArrayList<ShareProvider> getShareOptions();

    UpdateShareCount getShareCountUpdater();

    // 分享到聊天 的开关
    boolean isAllowShareToChat();

    // 下载的开关
    boolean isAllowDownload();

    // 收藏开关
    boolean isAllowFavorite();

    // 是否允许分享
    boolean isShareable();

    /**
     * BaseShare returns null here.
     */
    String getExtra();

    // 分享的本地文件
    String getFilePath();

    boolean isAllowCopyLink();

    boolean isAllowSave();

    boolean isAllowReport();


    //准备分享
    void share(Activity activity, String platform, ShareCallback callback);

    void addUrlParam(String key, String value);
}
