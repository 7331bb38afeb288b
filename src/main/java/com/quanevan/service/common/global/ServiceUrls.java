/*
 * Keeps the app's server endpoints as public string fields, persisted through the inherited load
 * and save. The constructor restores them and derives the user and center service roots from
 * BaseUrl, and reset points both bases at a new server and blanks the rest. initFromStartup then
 * fills every endpoint from a StartupReader, passing most through the resolver, and builds
 * share-page templates keyed by the app code. The startup-server methods redirect only the user
 * service, and isUrlValid tells callers whether startup data has been applied.
 */
package com.quanevan.service.common.global;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.service.common.HttpDnsResolver;
import com.quanevan.service.user.model.StartupReader;

public class ServiceUrls extends PreferenceConfig {

    public String BaseUrl = "";
    public String startUpBaseUrl = "";
    public String centerUserBaseUrl = "";
    public String starupServiceBaseUrl = "";//startupreader的UserServiceBaseUrl

    public String AppPagesBaseUrl = "";

    public String DictionaryServiceBaseUrl = "";
    public String CampusServiceUrl = "";

    public String MediaServiceBaseUrl = "";
    public String MessageServiceBaseUrl = "";
    public String UserServiceBaseUrl = "";//与starupServiceBaseUrl相同
    public String SocialServiceBaseUrl = "";

    public String UploadMediaUrl = "";
    public String GroupPhotoUplaodUrl = "";
    public String UserPhotoUploadUrl = "";
    public String ConversionServiceBaseUrl = "";
    public String RecommendServiceBaseUrl = "";
    public String MediaWebServerUrl = "";
    public String MediaWebServerUrlShare = "";
    public String MediaShareServerUrl = "";

    public String MallServiceBaseUrl = "";

    public String ShareStoryPageBase = "";
    public String ShareStoryPageForiegnBase = "";
    public String SharePunchCardProduction = "";
    public String SharePunchCardProductionForiegn = "";
    public String ShareLessonPageBase = "";
    public String ShareLessonPageForiegnBase = "";
    public String ShareStoryCommmentBase ="";
    public String ShareStoryCommmentForiegnBase ="";
    public String ShareReCodePageBase = "";
    public String ShareReCodePageForiegnBase = "";

    public String StorageServerUrl = "";

    public String AppDownloadPageUrl = "";

    public String ShareStudyClockRecordUrl ="";
    public String ShareStudyClockRecordForiegnUrl ="";

    public String CommunityServiceBaseUrl = "";
    public String MomentDetailUrl = "";
    public String ShareCommunityDetailUrl = "";
    public String ShareCommunityDetailForiegnUrl = "";

    public String AiServiceBaseUrl = "";

    /**
     * Unlike most fields these two, and the three at the bottom, have no initializer, so they can
     * be null rather than empty until reset or initFromStartup sets them.
     */
    public String AI_Match_Socket_Connect ;
    public String AI_Match_Socket_Port;


    public String OssBaseUrl = "";
    public String OssBaseDomain = "";
    public String OssWebDomain = "";

    public String StoreServiceUrl = "";

    public String LoginServiceBaseUrl;
    public String EvaluationServiceBaseUrl;
    public String AppDownloadOverseasBaseUrl;

    protected ServiceUrls(Context context) {
        super(context);
        // Runs the inherited load before the derivations below, which read BaseUrl and
        // startUpBaseUrl.
        load();
        // With no separate startup server, the user service follows BaseUrl.
        if (TextUtils.isEmpty(startUpBaseUrl))
            startUpBaseUrl = BaseUrl;

        // Plain concatenation, so the base must end with a slash: scheme, host and slash become
        // the same plus user/services/rest. The constructor keeps these unresolved, unlike reset.
        starupServiceBaseUrl = startUpBaseUrl + "user/services/rest";
        centerUserBaseUrl = BaseUrl + "center/services/rest";
    }

    public boolean isBaseUrlValid() {
        return !TextUtils.isEmpty(BaseUrl);
    }

    /**
     * BaseUrl is stored as given, and scheme and getServer read it, while the user and center
     * roots go through the resolver (called twice with the same input). The startup-derived
     * endpoints, UserServiceBaseUrl among them, are blanked so isUrlValid returns false until
     * initFromStartup runs.
     */
    public void reset(String baseurl, HttpDnsResolver httpDnsResolver) {
        this.BaseUrl = baseurl;
        startUpBaseUrl = baseurl;
        starupServiceBaseUrl = httpDnsResolver.resolve(baseurl) + "user/services/rest";
        centerUserBaseUrl = httpDnsResolver.resolve(baseurl) + "center/services/rest";

        this.UserServiceBaseUrl = "";
        this.MediaServiceBaseUrl = "";
        this.MediaWebServerUrlShare = "";
        this.MessageServiceBaseUrl = "";
        this.SocialServiceBaseUrl = "";
        this.UploadMediaUrl = "";
        this.UserPhotoUploadUrl = "";
        this.GroupPhotoUplaodUrl = "";
        this.MediaWebServerUrl = "";
        this.ShareStoryPageBase = "";
        this.ShareStoryPageForiegnBase = "";
        this.ShareLessonPageBase = "";
        this.ShareLessonPageForiegnBase = "";
        this.ShareStoryCommmentBase= "";
        this.ShareStoryCommmentForiegnBase= "";
        this.ShareReCodePageBase = "";
        this.ShareReCodePageForiegnBase = "";

        this.ShareCommunityDetailUrl = "";

        this.ShareStudyClockRecordUrl="";
        this.ShareStudyClockRecordForiegnUrl="";

        this.CommunityServiceBaseUrl = "";
        this.MomentDetailUrl = "";

        this.MallServiceBaseUrl = "";

        this.AiServiceBaseUrl = "";

        this.AI_Match_Socket_Connect = "";
        this.AI_Match_Socket_Port = "";

        this.OssBaseUrl = "";
        this.OssBaseDomain = "";
        this.OssWebDomain = "";
        this.StoreServiceUrl = "";

        this.AppPagesBaseUrl = "";

        this.LoginServiceBaseUrl = "";
        this.DictionaryServiceBaseUrl = "";
        this.CampusServiceUrl = "";
        this.ConversionServiceBaseUrl = "";
        this.EvaluationServiceBaseUrl = "";
    }

    /**
     * Returns the user service to BaseUrl, keeping UserServiceBaseUrl equal to the startup root as
     * initFromStartup also does.
     */
    public void resetUserStartupServer() {
        this.startUpBaseUrl = this.BaseUrl;
        this.starupServiceBaseUrl = this.startUpBaseUrl + "user/services/rest";
        this.UserServiceBaseUrl = starupServiceBaseUrl;
    }

    /** "http://" or "https://", as the configured base URL uses; institution servers are reached the same way. */
    public String scheme() {
        // A null BaseUrl, or one with any other prefix, falls through to https.
        return BaseUrl != null && BaseUrl.startsWith("http://") ? "http://" : "https://";
    }

    public void updateUserStartupServer(String server) {
        this.startUpBaseUrl = scheme() + server + "/";
        this.starupServiceBaseUrl = this.startUpBaseUrl + "user/services/rest";
        this.UserServiceBaseUrl = starupServiceBaseUrl;
    }

    public String getServer() {
        String[] slices = BaseUrl.split("/");
        if (slices.length >= 3) {
            return slices[2];
        }
        return null;
    }

    /**
     * Called by ServiceLocator.loadStartup with the product code as AppKey. Service endpoints go
     * through the resolver, while the socket, OSS, app page, store, login, dictionary, campus,
     * conversion, recommend and evaluation values are copied as given.
     */
    void initFromStartup(StartupReader startupReader, String AppKey, HttpDnsResolver httpDnsResolver) {

        this.starupServiceBaseUrl = httpDnsResolver.resolve(startupReader.UserServiceBaseUrl);
        this.MediaServiceBaseUrl = httpDnsResolver.resolve(startupReader.MediaServiceBaseUrl);
        this.MessageServiceBaseUrl = httpDnsResolver.resolve(startupReader.MessageServiceBaseUrl);
        // Mirrors the resolved startup user root, the same pairing the startup-server methods
        // keep.
        this.UserServiceBaseUrl = this.starupServiceBaseUrl;
        this.SocialServiceBaseUrl = httpDnsResolver.resolve(startupReader.SocialServiceBaseUrl);
        this.CommunityServiceBaseUrl = httpDnsResolver.resolve(startupReader.CommunityServiceBaseUrl);
        this.MomentDetailUrl = httpDnsResolver.resolve(startupReader.MomentDetailUrl);

        this.UploadMediaUrl = httpDnsResolver.resolve(startupReader.UploadMediaUrl);
        this.UserPhotoUploadUrl = httpDnsResolver.resolve(startupReader.UserPhotoUploadUrl);
        this.GroupPhotoUplaodUrl = httpDnsResolver.resolve(startupReader.GroupPhotoUplaodUrl);
        this.MediaWebServerUrl = httpDnsResolver.resolve(startupReader.MediaWebServerUrl);
        // initShareUrlPrefix later overwrites this with the unresolved startup value, and that is
        // what save stores.
        this.MediaShareServerUrl = httpDnsResolver.resolve(startupReader.MediaShareServerUrl);
        this.StorageServerUrl = httpDnsResolver.resolve(startupReader.StorageServerUrl);

        this.MallServiceBaseUrl = httpDnsResolver.resolve(startupReader.MallServiceBaseUrl);
        this.AiServiceBaseUrl = httpDnsResolver.resolve(startupReader.AiServiceBaseUrl);

        this.AI_Match_Socket_Connect = startupReader.AI_Match_Socket_Connect;
        this.AI_Match_Socket_Port = startupReader.AI_Match_Socket_Port;

        this.OssBaseUrl = startupReader.OssBaseUrl;
        this.OssBaseDomain = startupReader.OssBaseDomain;
        this.OssWebDomain = startupReader.OssWebDomain;

        this.AppPagesBaseUrl = startupReader.AppPagesBaseUrl;
        this.StoreServiceUrl = startupReader.StoreServiceUrl;

        this.LoginServiceBaseUrl = startupReader.LoginServiceBaseUrl;
        this.DictionaryServiceBaseUrl = startupReader.DictionaryServiceBaseUrl;
        this.CampusServiceUrl = startupReader.CampusServiceUrl;
        this.ConversionServiceBaseUrl = startupReader.ConversionServiceBaseUrl;
        this.RecommendServiceBaseUrl = startupReader.RecommendServiceBaseUrl;
        this.EvaluationServiceBaseUrl = startupReader.EvaluationServiceBaseUrl;

        // Runs after the fields above and before save, so the templates and download URLs are
        // persisted with them.
        initShareUrlPrefix(startupReader, AppKey,httpDnsResolver);

        save();
    }

    /**
     * Templates use the raw startup media URLs, not resolved ones; local targets build on
     * MediaWebServerUrl and foreign ones on MediaShareServerUrl. The %s slots are filled in order:
     * ShareStoryPageBase takes four (i, cid, ct, u) and the punch-card variant adds taskId as a
     * fifth.
     */
    private void initShareUrlPrefix(StartupReader startupReader, String appKey, HttpDnsResolver httpDnsResolver) {
        this.MediaWebServerUrlShare = startupReader.MediaWebServerUrl;
        this.MediaShareServerUrl = startupReader.MediaShareServerUrl;

        this.ShareStoryPageBase = MediaWebServerUrlShare + "/ss/index.do?at=" + appKey + "&i=%s&cid=%s&ct=%s&u=%s";
        this.ShareStoryPageForiegnBase = MediaShareServerUrl + "/ss/index.do?at=" + appKey + "&i=%s&cid=%s&ct=%s&u=%s";
        this.SharePunchCardProduction = MediaWebServerUrlShare + "/ss/index.do?at=" + appKey + "&i=%s&cid=%s&ct=%s&u=%s&taskId=%s";
        this.SharePunchCardProductionForiegn = MediaShareServerUrl + "/ss/index.do?at=" + appKey + "&i=%s&cid=%s&ct=%s&u=%s&taskId=%s";
        this.ShareLessonPageBase = this.MediaWebServerUrlShare + "/ss/index.do?at=" + appKey + "&i=%s&p=%s&u=%s";
        this.ShareLessonPageForiegnBase = this.MediaShareServerUrl + "/ss/index.do?at=" + appKey + "&i=%s&p=%s&u=%s";
        this.ShareStoryCommmentBase = this.MediaWebServerUrlShare + "/ss/cmt.do?at=" + appKey + "&m=%s&i=%s&t=%s&u=%s";
        this.ShareStoryCommmentForiegnBase = this.MediaShareServerUrl + "/ss/cmt.do?at=" + appKey + "&m=%s&i=%s&t=%s&u=%s";
        // The p slot comes before at here, so these two templates take a single argument.
        this.ShareReCodePageBase = this.MediaWebServerUrlShare + "/ss/rc.do?p=%s&at=" + appKey;
        this.ShareReCodePageForiegnBase = this.MediaShareServerUrl + "/ss/rc.do?p=%s&at=" + appKey;
        // These are bare prefixes with no path or query added.
        this.ShareStudyClockRecordUrl = this.MediaWebServerUrlShare ;
        this.ShareStudyClockRecordForiegnUrl = this.MediaShareServerUrl;
        this.ShareCommunityDetailUrl = this.MediaWebServerUrlShare ;
        this.ShareCommunityDetailForiegnUrl = this.MediaShareServerUrl;
        this.ShareCommunityDetailForiegnUrl = this.MediaShareServerUrl;
        // Unlike the templates, the download pages go through the resolver.
        this.AppDownloadPageUrl = httpDnsResolver.resolve(startupReader.AppDownloadPageUrl);
        this.AppDownloadOverseasBaseUrl = httpDnsResolver.resolve(startupReader.AppDownloadOverseasBaseUrl);
    }

    /**
     * True only when all six core endpoints are non-empty; after reset UserServiceBaseUrl is
     * blank, so this stays false until startup data is applied.
     */
    public boolean isUrlValid() {
        return !(TextUtils.isEmpty(UserServiceBaseUrl)
                || TextUtils.isEmpty(MediaServiceBaseUrl)
                || TextUtils.isEmpty(SocialServiceBaseUrl)
                || TextUtils.isEmpty(StorageServerUrl)
                || TextUtils.isEmpty(MediaWebServerUrl)
                || TextUtils.isEmpty(CommunityServiceBaseUrl));
    }
}
