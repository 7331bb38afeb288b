/*
 * Registers the WeChat friends, moments and favorites platforms with ShareSDK. One app key serves
 * all three, and each platform gets its own developer-info map.
 */
package com.quanevan.tyty.common.tools.share;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class WechatPlatformConfig {

    /**
     * Null arguments are left out of the map; Enable is always set to "true".
     */
    public static HashMap<String, Object> buildDevInfo(String key, String rank, String appId, String disable) {
        HashMap<String, Object> lDevInfo = new HashMap<>();
        putIfNotNull(lDevInfo, "Id", key);// 数字形式的id
        putIfNotNull(lDevInfo, "SortId", rank); // 排列顺序
        putIfNotNull(lDevInfo, "AppId", appId);// 微信的AppId
        putIfNotNull(lDevInfo, "BypassApproval", disable);
        putIfNotNull(lDevInfo, "Enable", "true");
        return lDevInfo;
    }

    private static void putIfNotNull(HashMap<String, Object> lDevInfo, String key, String value) {
        if (value != null) {
            lDevInfo.put(key, value);
        }
    }

    public static void initWechat(String appKey) {
        // Each platform gets its own Id and SortId strings; BypassApproval is "false" for all
        // three.
        ShareSDK.setPlatformDevInfo(Wechat.NAME, buildDevInfo("4", "1", appKey, "false"));//微信好友
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, buildDevInfo("5", "2", appKey, "false"));//微信朋友圈
        ShareSDK.setPlatformDevInfo(WechatFavorite.NAME, buildDevInfo("6", "3", appKey, "false"));//微信收藏
    }
}
