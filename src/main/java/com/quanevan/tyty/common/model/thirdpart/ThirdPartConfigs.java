/*
 * Holds one config object per third-party service and fills them from server data. The constructor
 * creates and loads each config. applyStartupConfig decodes the startup fields into the IM,
 * whiteboard, OSS, live and RAZ configs. applyCdnAndLogConfig stores the OSS download URLs and the
 * log settings. Each parse helper writes its fields and calls save only when ConfigDecoder yields
 * enough parts; otherwise it leaves the config untouched and returns false.
 */
package com.quanevan.tyty.common.model.thirdpart;

import android.content.Context;

import com.google.gson.Gson;
import com.quanevan.service.user.model.SCdnConfigPair;
import com.quanevan.service.user.model.SDownloadConfig;
import com.quanevan.service.user.model.SLogConfig;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.tyty.common.model.thirdpart.config.AliLogConfig;
import com.quanevan.tyty.common.model.thirdpart.config.AliOssConfig;
import com.quanevan.tyty.common.model.thirdpart.config.RAZConfig;
import com.quanevan.tyty.common.model.thirdpart.config.TXIMConfig;
import com.quanevan.tyty.common.model.thirdpart.config.TXLiveConfig;
import com.quanevan.tyty.common.model.thirdpart.config.WyWhiteBoardConfig;

import java.util.List;

public class ThirdPartConfigs {
    public TXIMConfig imConfig;
    public WyWhiteBoardConfig whiteBoardConfig;
    public AliOssConfig ossConfig;
    public AliLogConfig logConfig;
    public TXLiveConfig liveConfig;
    public RAZConfig razConfig;

    /**
     * Creating and loading every config here means the public fields are non-null before any
     * initializer reads them.
     */
    public ThirdPartConfigs(Context context) {
        imConfig = new TXIMConfig(context);
        imConfig.load();

        whiteBoardConfig = new WyWhiteBoardConfig(context);
        whiteBoardConfig.load();

        ossConfig = new AliOssConfig(context);
        ossConfig.load();

        logConfig = new AliLogConfig(context);
        logConfig.load();

        liveConfig = new TXLiveConfig(context);
        liveConfig.load();

        razConfig = new RAZConfig(context);
        razConfig.load();
    }

    /**
     * Maps TXKS to IM, WYKS to whiteboard, AOKS to OSS, TXTRTCKS to live and RAZKS to RAZ. The
     * boolean results are ignored, so a field that fails to decode keeps that config's current
     * values. startupReader must be non-null.
     */
    public void applyStartupConfig(StartupReader startupReader) {
        parseImConfig(startupReader.TXKS, imConfig);
        parseWhiteBoardConfig(startupReader.WYKS, whiteBoardConfig);
        parseOssConfig(startupReader.AOKS, ossConfig);
        parseLiveConfig(startupReader.TXTRTCKS, liveConfig);
        parseRazConfig(startupReader.RAZKS, razConfig);
    }

    /**
     * Only the log access keys are decoded; the endpoint and project name are stored as given. A
     * null logConfigData leaves the log config unchanged.
     */
    public void applyCdnAndLogConfig(List<SCdnConfigPair> cdnConfigPairs, List<SDownloadConfig> downloadConfigs, SLogConfig logConfigData) {
        saveOssDownloadUrls(cdnConfigPairs, downloadConfigs, ossConfig);

        if (logConfigData != null) {
            parseLogConfig(logConfigData.laks, logConfigData.logAccessEndpoint, logConfigData.logProjectName, logConfig);
        }
    }

    /**
     * Both parts must parse as integers. A parse failure is caught and printed, but true is still
     * returned. For example, the parts "1400" and "x" set appId to 1400, leave accountType
     * unchanged and skip save.
     */
    private static boolean parseImConfig(String s, TXIMConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(s);
        if (strArr != null && strArr.length >= 2) {
            try {
                config.appId = Integer.parseInt(strArr[0]);
                config.accountType = Integer.parseInt(strArr[1]);
                config.save();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static boolean parseWhiteBoardConfig(String s, WyWhiteBoardConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(s);
        // split drops trailing empty strings, so text made only of "&" gives an empty array and
        // fails this check.
        if (strArr != null && strArr.length >= 1) {
            config.appKey = strArr[0];
            config.save();
            return true;
        }
        return false;
    }

    private static boolean parseOssConfig(String decode, AliOssConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(decode);
        // Parts beyond the first two are ignored.
        if (strArr != null && strArr.length >= 2) {
            config.accessKey = strArr[0];
            config.secretKey = strArr[1];
            config.save();

            return true;
        }
        return false;
    }

    /**
     * The URLs are saved only when cdnConfigs is non-null; a null downloadConfigs is still
     * serialized, which Gson writes as "null".
     */
    private static boolean saveOssDownloadUrls(List<SCdnConfigPair> cdnConfigs, List<SDownloadConfig> downloadConfigs, AliOssConfig config) {
        if (cdnConfigs != null) {
            config.cdsConfigUrlsJson = new Gson().toJson(cdnConfigs);
            config.downloadConfigUrlsJson = new Gson().toJson(downloadConfigs);
            config.save();
            return true;
        }
        return false;
    }

    private static boolean parseLogConfig(String decode, String logAccessEndpoint, String logProjectName, AliLogConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(decode);
        if (strArr != null && strArr.length >= 2) {
            config.accessKey = strArr[0];
            config.secretKey = strArr[1];
            config.endPoint = logAccessEndpoint;
            config.projectName = logProjectName;
            config.save();
            return true;
        }
        return false;
    }

    /**
     * Four parts are needed, kept as strings in the order SDKAppid, accountType, appid, bizid.
     */
    private static boolean parseLiveConfig(String s, TXLiveConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(s);
        if (strArr != null && strArr.length >= 4) {
            config.SDKAppid = strArr[0];
            config.accountType = strArr[1];
            config.appid = strArr[2];
            config.bizid = strArr[3];
            config.save();
            return true;
        }
        return false;
    }

    private static boolean parseRazConfig(String s, RAZConfig config) {
        String[] strArr = ConfigDecoder.decodeConfigParts(s);
        // Extra parts are ignored, and a shorter result leaves the RAZ config untouched.
        if (strArr != null && strArr.length >= 2) {
            config.appId = strArr[0];
            config.appKey = strArr[1];
            config.save();
            return true;
        }
        return false;
    }
}
