/*
 * Turns a StartupResponse into named string settings, mostly service urls. For each map in
 * resp.baseUrls, the constructor reads the key and value entries and uses reflection to write the
 * value into the public field whose name equals the key. It then copies the version and server
 * fields directly from the response.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.cominterface.iNoObfuscateMember;

import java.lang.reflect.Field;
import java.util.Map;

public class StartupReader implements iNoObfuscateMember {

    public StartupReader(StartupResponse resp) {
        Class<? extends StartupReader> aClass = this.getClass();

        // 按key反射写入同名字段
        for (Map<String, String> pair : resp.baseUrls) {

            String name = pair.get("key");
            String value = pair.get("value");

            try {
                // getField finds only public fields, including those of subclasses reached via
                // getClass. A key with no matching field is skipped silently.
                Field field = aClass.getField(name);
                field.set(this, value);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // These three are assigned after the loop, so they take the response's own values even if
        // baseUrls also carried entries with these keys.
        this.appVersion = resp.appVersion;
        this.appVersionDesc = resp.appVersionDesc;
        this.serverId = resp.serverId;
    }

    //apk发布的最新版本
    public String appVersion = "";
    //apk 最新版本的描述文件
    public String appVersionDesc = "";
    public String MediaServiceBaseUrl = "";
    //IMservice 服务器地址
    public String MessageServiceBaseUrl = "";
    //userservice 服务器地址
    public String UserServiceBaseUrl = "";
    //分享功能服务器地址
    public String SocialServiceBaseUrl = "";
    //社区功能服务器地址
    public String CommunityServiceBaseUrl = "";
    //分享链接详情
    public String MomentDetailUrl = "";
    //转码服务器的地址
    public String TranscodeServiceBaseUrl = "";
    //上传音视频的服务器
    public String UploadMediaUrl = "";
    //上传图片文件的服务器地址
    public String GroupPhotoUplaodUrl = "";
    public String UserPhotoUploadUrl = "";
    //mp3文件的web服务器
    public String MediaWebServerUrl = "";
    //分享接口的web服务器
    public String MediaShareServerUrl = "";
    // 获取已开通课程列表等需要用到的serverId
    public String serverId = "";
    /**
     * This field and a few others below have no initializer, so they stay null when no key
     * provides them.
     */
    public String LoginServiceBaseUrl;
    // IM中AI的http地址
    public String AiServiceBaseUrl;
    public String MallServiceBaseUrl;
    // app下载页面地址
    public String AppDownloadPageUrl;
    public String AppDownloadOverseasBaseUrl;
    public String OssBaseUrl = "";
    // 服务器存储区域
    public String StorageServerUrl = "";
    public String OssBaseDomain = "";
    // OSS Web服务器地址
    public String OssWebDomain = "";
    public String AboutUs = "";
    // IM在线AI分配服务器
    public String AI_Match_Socket_Connect;
    // IM在线AI分配端口
    public String AI_Match_Socket_Port;
    public String AOKS = "";
    public String WYKS = "";
    public String TXKS = "";
    public String KDXF = "";
    public String TXTRTCKS = "";
    public String RAZKS = "";
    // AppPages
    public String AppPagesBaseUrl = "";
    public String StoreServiceUrl = "";
    public String DictionaryServiceBaseUrl = "";
    public String CampusServiceUrl = "";
    // 转换服务器
    public String ConversionServiceBaseUrl = "";
    // 推荐服务器
    public String RecommendServiceBaseUrl = "";
    // 评测服务器
    public String EvaluationServiceBaseUrl = "";

}
