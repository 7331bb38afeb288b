/*
 * Startup payload from the server: baseUrls entries for StartupReader, plus version, language,
 * subject, time zone, feature switches, cdn, download and log settings.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.BaseResponse;

import java.util.List;
import java.util.Map;

public class StartupResponse extends BaseResponse {
    //响应服务地址内容
    public List<Map<String, String>> baseUrls;//<key,value>
    public String appVersion;                 //服务器脚本最新版本号
    public String appVersionOption;
    public String appVersionDesc;             //服务器脚本最新版本说明
    public String appVersionOptionDesc;
    public String downloadUrl;                //下载地址

    public eLan language;                   //用户选择语言
    public eSubjectType subject;
    public String timeZone;                       //后台设置时区
    public String loginServiceBaseUrl;
    public boolean useNewHomepage;          //桌面模式；
    public int assessType;                  //评测模式；（0 评分； 1 识别； 2 无评测；）
    public String serverId;
    @Override
    public boolean isValidResponse() {
        return baseUrls!=null && baseUrls.size()>0;
    }

    public List<SCdnConfigPair> cdnUrls;
    public List<SDownloadConfig> dlUrls;

    /**
     * These switches are kept as ints rather than booleans.
     */
    public int enableGotoSchool;      // 是否开启个人编辑页的上门服务
    public int enableRegister;      // 是否开启供家长注册的入口

    public int liveTaskMaxUserId;

    public SLogConfig logConfig;

    public String courseTypes;
}
