/*
 * Gathers the app's shared static helpers. They cover MD5 and file checks, timeline strings, input
 * checks, startup and custom-page config loading, the APK self-update, recording checks, server
 * switching and label/enum conversions. The startup path runs loadStartupConfig. That method fills
 * AppGlobals from the server answer and picks the newest version, then either clears the update
 * folder and goes to checkAppUpdate, or goes to prepareUpdateApk, showUpdateDialog, a download and
 * installApk. The asynchronous flows report their outcome through a BooleanFinishListener instead
 * of a return value. The static fields cacheKeyPrefix, startPageCacheKey and subject are shared
 * state, and initCacheKeys must run before handleCustomConfig uses the keys.
 */
package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.Utils.Version;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.DownloadManager;
import com.quanevan.common.downloader.DownloadResult;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SServer;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DownloadLoadingCallback;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.model.user.AppCustomConfig;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.netease.nim.chatroom.demo.lingshi.NimGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AppHelper {

    /**
     * Server-clock time of the last click accepted by isRapidClick. It is static, so one 500 ms
     * window is shared by every caller in the process.
     */
    private static long lastClickTime;
    /**
     * Set by initCacheKeys to "<subject>_<institutionCode>". handleCustomConfig uses it as the
     * settings key for the cached page config JSON and as the entry it adds to the "cached_keys"
     * list.
     */
    public static String cacheKeyPrefix;
    /**
     * cacheKeyPrefix plus "_startPage". It stores the start-page URL from the last custom-config
     * answer that passed the checks in handleCustomConfig.
     */
    public static String startPageCacheKey;

    /**
     * A one-shot override. When it is set before a successful loadStartupConfig, it is applied
     * instead of the server's subject and then reset to null.
     */
    public static eSubjectType subject;

    /**
     * Returns the class name without its package, e.g. "AppHelper" for this class.
     */
    public static String getClassSimpleName(Class<?> cls)
    {
        return cls.getSimpleName();
    }

    /**
     * A null or empty name returns false before any File is built. Otherwise the result is
     * File.exists, which is also true for a directory of that name.
     */
    public static boolean isFileExists(String filename) {
        if(TextUtils.isEmpty(filename)) return false;

        File file = new File(filename);
        if (file.exists()) {
            // 存在！
            return true;
        }
        return false;
    }

    /**
     * Hashes the UTF-8 bytes of source with MD5 and returns 32 lowercase hex characters. It
     * returns null when the MD5 algorithm or the UTF-8 charset is unavailable.
     */
    public static String computeMd5(String source) {
        byte[] secretBytes = null;
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 对字符串进行填充
            md.reset();
            md.update(source.getBytes("UTF-8"));
            // 获得加密后的二进制数组
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuffer md5code = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < secretBytes.length; i++) {
            // Integer.toHexString drops leading zeros, so the byte 0x0A alone would give "a". The
            // padding keeps two characters per byte, so the 16-byte digest always yields 32
            // characters.
            if (Integer.toHexString(0xFF & secretBytes[i]).length() == 1) {
                md5code.append("0").append(Integer.toHexString(0xFF & secretBytes[i]));
            } else {
                md5code.append(Integer.toHexString(0xFF & secretBytes[i]));
            }
        }
        return md5code.toString();
    }


    /**
     * Maps the whole file read-only and hashes it in a single update. Any failure, including a
     * missing file, is printed and leaves the result null; the finally block closes the stream on
     * every path.
     */
    public static String computeFileMd5(File file) {
        FileInputStream is = null;
        MappedByteBuffer buffer = null;
        String md5 = null;
        try {
            is = new FileInputStream(file);
            FileChannel ch = is.getChannel();
            buffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            // Signum 1 makes BigInteger read the digest as a positive number. %032x then left-pads
            // with zeros, because a digest starting with 0x00 would otherwise print fewer than 32
            // digits.
            md5 = String.format("%032x", new BigInteger(1, messageDigest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * Turns a comma list of seconds into milliseconds after removing every [, ], { and } character
     * wherever it appears. For example, "[0.5,1.2,1.0]" gives {500,1200,1200}, because a value
     * below the running maximum is raised to it. Null or empty input returns null.
     */
    public static int[] parseTimeline(String timelineString) {

        if(TextUtils.isEmpty(timelineString)) return null;

        String parsed = timelineString;
        if (parsed.contains("[")) {
            parsed = parsed.replace("[", "");
        }
        if (parsed.contains("]")) {
            parsed = parsed.replace("]", "");
        }
        if (parsed.contains("{")) {
            parsed = parsed.replace("{", "");
        }
        if (parsed.contains("}")) {
            parsed = parsed.replace("}", "");
        }
        String[] times = parsed.split(",");
        int[] timeline = new int[times.length];
        // Running maximum of the values accepted so far, so the returned array never decreases.
        // Because it starts at 0, a negative first value is also raised to 0.
        int start = 0; // last one
        for (int i = 0; i < times.length; i++) {
            try {
                // The float-to-int cast truncates toward zero. For example, "0.0015" gives 1.5 and
                // is stored as 1 ms.
                timeline[i] = (int) (Float.parseFloat(times[i]) * 1000);
                if (timeline[i] < start) { // not enough space for each time range,
                    timeline[i] = start;
                } else {
                    // 增长的
                    start = timeline[i];
                }
            } catch (Exception e) {
                // One bad entry discards the whole timeline instead of keeping the parsed part. An
                // empty entry, such as the middle one in "1,,2", is bad because parseFloat rejects
                // an empty string; split drops trailing empty entries, so "1,2," still parses.
                return null;
            }
        }

        return timeline;
    }

    /**
     * The reverse of parseTimeline: each millisecond value is written as seconds with three
     * decimals, joined by commas without brackets. For example, {500,1200} gives "0.500,1.200". An
     * empty array gives "" and null gives null.
     */
    public static String formatTimeline(int[] timeline) {
        if (timeline == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (timeline.length >= 1) {
            // Locale.US keeps the decimal separator a dot. In a locale that uses a comma it would
            // clash with the list separator, and parseTimeline could not read the result back.
            sb.append(String.format(Locale.US, "%.3f", 1.0 * timeline[0] * 0.001));
        }
        for (int i = 1; i < timeline.length; i++) {
            sb.append(',');
            sb.append(String.format(Locale.US, "%.3f", 1.0 * timeline[i] * 0.001));
        }

        return sb.toString();
    }

    /**
     * Returns 1 when loadAudioDuration throws, so an unreadable file still gives a positive value.
     * An empty path returns 0 from loadAudioDuration without any exception.
     */
    public static int getAudioDuration(String filepath) {
        int duration = 1;
        try {
            duration = loadAudioDuration(filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Reads the duration in milliseconds by opening the file with a MediaPlayer. prepare() is
     * synchronous, so the call blocks until the media has been parsed; errors from setDataSource
     * or prepare reach the caller.
     */
    public static int loadAudioDuration(String filepath) throws Exception {
        if(TextUtils.isEmpty(filepath)) return 0;

        Integer cacheDuration = AppGlobals.runtimeConfig.durationCache.get(filepath);
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration;
        try {
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } finally {
            // Released in finally so a failing setDataSource or prepare does not keep the player's
            // native resources; the exception still propagates after release.
            mediaPlayer.release();
        }
        // Only durations above 1 ms are written to the shared durationCache. 0, 1, or the -1 that
        // MediaPlayer reports when no duration is known are returned but not cached.
        if (duration <= 1) {
        } else {
            AppGlobals.runtimeConfig.durationCache.put(filepath, duration);
        }

        return duration;
    }

    /**
     * The default rule needs exactly 11 digits: a 1, then a digit from 1 to 9, then nine more, so
     * "10" followed by nine digits fails. In mode 11 it accepts either any 10 digits or 11 digits
     * starting with 1. String.matches requires the whole string to match.
     */
    public static boolean isValidPhoneNumber(String phone) {
        String regex = "[1][1-9]\\d{9}";
        if (AppGlobals.isModeCode11()){
            regex = "\\d{10}|[1]\\d{10}";
        }
        if (TextUtils.isEmpty(phone)) return false;
        else return phone.matches(regex);
    }

    /**
     * Accepts a string of at least 6 letters, digits or underscores. The checks run in order
     * (empty, length, character set), and each failure shows its own skinned toast and returns
     * false.
     */
    public static boolean validateUsername(Context context,String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_phone_can_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length check comes first so a short value gets the length message, even when it also
        // contains characters the regex would reject.
        if (phoneNumber.length() < 6) {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_can_not_under_6_chars), Toast.LENGTH_SHORT).show();
            return false;
        }
        String regex = "[A-Za-z0-9_]{6,}";
        if (phoneNumber.matches(regex)) {
            return true;
        } else {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_can_only_contain_letters_numbers_and_underscores), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Checks in order for empty, then fewer than 8 characters, then CommonUtils2.isValidPassword.
     * Only the first failing check shows its toast before returning false.
     */
    public static boolean validatePassword(Context context,String password) {
        if (password == null || password.isEmpty()) {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_password_can_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password.length()<8) {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_can_not_under_8_chars), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (! CommonUtils2.isValidPassword(password)) {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_password_input_limit_new), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns the last 6 characters of a longer string, e.g. "AB1234567" gives "234567". Strings
     * of 6 characters or fewer, and null, come back unchanged.
     */
    public static String lastSixChars(String serialNo) {
        int l = (serialNo == null) ? 0 : serialNo.length();
        if (l > 6) {
            return serialNo.substring(l - 6, l);
        }

        return serialNo;
    }

    /**
     * Parses a yyyy-MM-dd birthday and returns the age in whole years, never less than 1. Null,
     * empty or unparseable input also returns 1.
     */
    public static int getAgeFromBirthday(String birthday) {
        if (birthday == null || birthday.isEmpty())
            return 1;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
            // rolls into the next year instead of throwing ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(sdf.parse(birthday));
            GregorianCalendar today = new GregorianCalendar();
            int age = today.get(GregorianCalendar.YEAR) - gc.get(GregorianCalendar.YEAR);
            // Comparing day-of-year takes off one year when this year's birthday has not arrived
            // yet. For example, born on day 300 and checked on day 150 ten years later gives 10 -
            // 1 = 9.
            if (today.get(GregorianCalendar.DAY_OF_YEAR) < gc.get(GregorianCalendar.DAY_OF_YEAR))
                age--;
            // Raises 0 and negative ages, such as those from a birthday in the future, to 1.
            if (age < 1) {
                age = 1;
            }
            return age;
        } catch (ParseException e) {
            return 1;
        }
    }

    /**
     * Compares the current thread's id with runtimeConfig.mainThreadId, so the answer relies on
     * that field having been set to the UI thread's id. showToast uses it to decide whether to
     * post.
     */
    public static boolean isMainThread() {
        return AppGlobals.runtimeConfig.mainThreadId == Thread.currentThread().getId();
    }

    /**
     * Applies the auth response to AppGlobals before reloading startup config with version alerts
     * enabled. AppGlobals.onLogin runs only when that reload reports success, and the listener
     * receives the same boolean.
     */
    public static void loginWithAuth(BaseActivity activity, AuthResponse response, BooleanFinishListener listener) {
        AppGlobals.applyAuthResponse(response);
        loadStartupConfig(activity, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    AppGlobals.onLogin(response);
                }
                listener.onFinish(success);
            }
        });
    }

    /**
     * Returns true at once when the given server is already the current one. Otherwise it stores
     * the server id, points the startup URL at the server's domain and fetches startup behind a
     * loading indicator. On success it loads the reader, applies the language rules and reports
     * true.
     */
    public static void switchServer(BaseActivity activity, SServer server, BooleanFinishListener listener) {
        if (server != null && AppGlobals.appState.userConfig.isSameServer(server.id)) {
            listener.onFinish(true);
            return;
        }
        AppGlobals.appState.userConfig.serverIdUser = server.id;
        ServiceLocator.urls.updateUserStartupServer(server.domain);

        activity.showLoadingImmediately();

        Services.userService.getStartup(new ResponseCallback<StartupResponse>(){
            @Override
            public void onFinish(StartupResponse response, Exception e) {
                handleStartup(response, e);
            }

            public void handleStartup(StartupResponse response, Exception e) {
                // Dismissed before the outcome is checked, so the loading indicator closes on both
                // the success path and the failure path.
                activity.dismissLoading();

                if (response != null && response.isSucess()) {
                    ServiceLocator.loadStartup(new StartupReader(response));
                    // The answer's serverId, when present, replaces the id stored from the chosen
                    // server above.
                    if (! TextUtils.isEmpty(response.serverId)) {
                        AppGlobals.appState.userConfig.serverIdUser = response.serverId;
                    }
                    // A language the user picked is kept; otherwise the server's language is
                    // taken. eLan.ch is the fallback when neither gives a value.
                    if(!AppGlobals.kidsSetting.languageModified){
                        AppGlobals.kidsSetting.language = response.language;
                    }
                    if(AppGlobals.kidsSetting.language==null){
                        AppGlobals.kidsSetting.language = eLan.ch;
                    }
                    listener.onFinish(true);
                } else {
                    // Only a failure with an exception shows the unstable-network toast. A failed
                    // answer without an exception just reports false.
                    if (e != null) {
                        ToastUtils.makeToast(activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_current_network_not_steady), Toast.LENGTH_LONG).show();
                    }
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Fetches the startup answer and handles four cases: an exception, a successful answer, an
     * offline-mode answer, and any other answer. Every case runs currentUserHolder.execute.
     * Failures toast and report false, except offline mode, which reports true. On success it
     * loads the reader and third-party settings, copies flags, subject, language, server id and
     * time zone into AppGlobals, saves them, then chooses the update path.
     */
    public static void loadStartupConfig(final BaseActivity activity, final boolean showVersionAlert, final BooleanFinishListener listener) {
        Services.userService.getStartup(new ResponseCallback<StartupResponse>() {
            @Override
            public void onFinish(StartupResponse response, Exception e) {
                handleStartup(response, e);
            }

            public void handleStartup(StartupResponse response, Exception e) {
                // The exception is checked first, so response is only read when the request did
                // not fail.
                if (e != null) {

                    AppGlobals.currentUserHolder.execute();

                    ToastUtils.makeToast(activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_current_network_not_steady), Toast.LENGTH_LONG).show();

                    listener.onFinish(false);
                } else if (response.isSucess()) {
                    StartupReader reader = new StartupReader(response);
                    ServiceLocator.loadStartup(reader);
                    AppGlobals.runtimeConfig.thirdPartyManager.applyStartupConfig(reader);
                    AppGlobals.runtimeConfig.thirdPartyManager.applyCdnAndLogConfig(response.cdnUrls, response.dlUrls, response.logConfig);
                    // The SDKs whose keys, storage or log config the answer changed are set up again (the
                    // reading module included; the others are left as they are).
                    AppGlobals.runtimeConfig.thirdPartyHelper.initAll(activity, AppGlobals.appState.mainProcess);
                    // enableGotoSchool is an int flag, and only the value 1 turns the feature on.
                    AppGlobals.runtimeConfig.gotoSchoolEnabled = response.enableGotoSchool == 1;
                    AppGlobals.runtimeConfig.liveTaskMaxUserId = response.liveTaskMaxUserId;
                    AppGlobals.runtimeConfig.assessType = response.assessType;
                    AppGlobals.runtimeConfig.courseTypes = response.courseTypes;
                    if(!AppGlobals.kidsSetting.languageModified){
                        AppGlobals.kidsSetting.language = response.language;
                    }
                    if(AppGlobals.kidsSetting.language==null){
                        AppGlobals.kidsSetting.language = eLan.ch;
                    }
                    // A pending subject override wins over the server's subject and is used up
                    // here. A later startup reload therefore applies the server's value again.
                    if (subject != null) {
                        AppGlobals.setSubjectModel(subject);
                        subject = null;
                    } else {
                        AppGlobals.setSubjectModel(response.subject);
                    }
                    AppGlobals.appState.userConfig.useNewHomepage = response.useNewHomepage;
                    if (!TextUtils.isEmpty(response.serverId)) {
                        // clearAllForServer is called with the answer's server id only when no
                        // server id was stored before. The id is recorded afterwards in both
                        // cases.
                        if (TextUtils.isEmpty(AppGlobals.appState.userConfig.serverIdUser)) {
                            AppGlobals.database.clearAllForServer(response.serverId);
                        }
                        AppGlobals.appState.userConfig.serverIdUser = response.serverId;
                    }

                    // Falls back to "GMT+08" when the answer has no time zone. Setting the JVM
                    // default zone changes every later formatting that uses the default zone,
                    // including getAgeFromBirthday and formatTimestamp.
                    AppGlobals.appState.userConfig.timeZone = TextUtils.isEmpty(response.timeZone) ? "GMT+08" : response.timeZone;
                    TimeZone.setDefault(TimeZone.getTimeZone(AppGlobals.appState.userConfig.timeZone));

                    // Saved after the server id, time zone and homepage flag have been set, so all
                    // of them persist in one save.
                    AppGlobals.appState.userConfig.save();

                    AppGlobals.currentUserHolder.execute();

                    // serverVersion comes from the reader and optionVersion from appVersionOption.
                    // When a download URL format is configured, it is filled with the higher of
                    // the two, with ties going to appVersionOption. Otherwise the answer's own
                    // downloadUrl is used.
                    Version serverVersion = new Version(reader.appVersion);
                    Version optionVersion = new Version(response.appVersionOption);
                    Version currentVersion = AppGlobals.runtimeConfig.appVersion;
                    String downloadUrl = AppGlobals.runtimeConfig.downloadUrlFormat != null
                            ? String.format(AppGlobals.runtimeConfig.downloadUrlFormat, (serverVersion.compare(optionVersion) > 0) ? reader.appVersion : response.appVersionOption)
                            : response.downloadUrl;
                    AppGlobals.runtimeConfig.downloadUrl = downloadUrl;
                    AppGlobals.runtimeConfig.appVersionOption = optionVersion;

                    // In mode 4 the revision in the download URL counts as the build that really
                    // exists. For example, ".../1234/app.apk" gives dlRevision 1234, and both
                    // versions are then compared with that build number.
                    if (AppGlobals.isModeCode4()) {
                        // 以下载地址中的修订号为准
                        int dlRevision = parseRevisionFromUrl(downloadUrl);
                        if (optionVersion.build > dlRevision) {
                            AppGlobals.appState.utilsHelper.logEventWithParam("update_logic_check","versionOption大于dlRevision, 这个机构没打包");
                        }
                        // optionVersion always takes dlRevision in this mode, even when that
                        // raises its build. serverVersion below is only ever lowered to
                        // dlRevision.
                        optionVersion = new Version(optionVersion.getMajor(), optionVersion.getMinor(), optionVersion.getPatch(), dlRevision);

                        if(serverVersion.build > dlRevision)
                        {
                            AppGlobals.appState.utilsHelper.logEventWithParam("update_logic_check","serverVersiond大于dlRevision ，可能设置错了，或者是版本的缓存问题");
                            serverVersion = new Version(serverVersion.getMajor(), serverVersion.getMinor(), serverVersion.getPatch(), dlRevision);
                        }
                    }

                    // The higher of the option and server versions becomes latestVersion, together
                    // with its matching description. A tie goes to the server version.
                    if (optionVersion.compare(serverVersion) > 0) {
                        AppGlobals.runtimeConfig.latestVersion = optionVersion;
                        AppGlobals.runtimeConfig.latestVersionDesc = response.appVersionOptionDesc;
                    } else {
                        AppGlobals.runtimeConfig.latestVersion = serverVersion;
                        AppGlobals.runtimeConfig.latestVersionDesc = response.appVersionDesc;
                    }
                    boolean isUpdateStrong = AppGlobals.appState.deviceInfo.isSupported() && !AppGlobals.appState.userConfig.isYYXX();
                    String apptype = AppGlobals.getAppMode();
                    Log.i("startup", String.format("appversion: %s server version: %s apptype : {%s}", AppGlobals.runtimeConfig.appVersion.versionString, reader.appVersion, apptype));
                    // && binds tighter than ||. The clean-up branch is taken when there is no
                    // strong update and the server version is not newer, or when there is no
                    // download URL, or in mode 17. For example, a strong update with a newer
                    // server version and a URL, outside mode 17, goes to prepareUpdateApk.
                    if (!isUpdateStrong && serverVersion.compare(currentVersion) <= 0 || downloadUrl == null || AppGlobals.isModeCode17()) {
                        // 删除旧版本
                        File file = new File(AppGlobals.runtimeConfig.autoUpdatePath);
                        FileUtils.deleteRecursive(file, true);
                        checkAppUpdate(activity, listener);
                    } else {
                        // The version offered here is serverVersion, already capped to the URL's
                        // revision in mode 4, with appVersionDesc as its description.
                        prepareUpdateApk(activity, showVersionAlert, serverVersion, response.appVersionDesc, downloadUrl, listener);
                    }
                } else if (response.isOfflineMode()) {

                    AppGlobals.currentUserHolder.execute();

                    String message = SkinFacade.getSkinString(R.string.message_tst_current_network_not_available_and_goes_offline);
                    ToastUtils.makeToast(activity, (CharSequence) message, Toast.LENGTH_LONG).show();

                    // Offline mode reports true to the listener after its toast, unlike the other
                    // failure paths, which report false.
                    listener.onFinish(true);
                } else {

                    AppGlobals.currentUserHolder.execute();
                    String message = SkinFacade.getSkinString(R.string.message_tst_connect_server_fail_check_network_restart);

                    ToastUtils.makeToast(activity, (CharSequence) message, Toast.LENGTH_LONG).show();
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Offers an update at most once per calendar day on this path. When needsUpdate is true and
     * today's formatted date differs from showUpdateDialogDate, today is saved first and
     * prepareUpdateApk runs without the forced alert. Otherwise the listener gets true at once.
     */
    public static void checkAppUpdate(BaseActivity activity, BooleanFinishListener listener) {
        if (AppGlobals.runtimeConfig.needsUpdate() && !DateTimeUtils.dayFormatter.formatNow().equals(AppGlobals.kidsSetting.showUpdateDialogDate)) {
            AppGlobals.kidsSetting.showUpdateDialogDate = DateTimeUtils.dayFormatter.formatNow();
            AppGlobals.kidsSetting.save();
            prepareUpdateApk(activity, false, AppGlobals.runtimeConfig.appVersionOption, AppGlobals.runtimeConfig.latestVersionDesc, AppGlobals.runtimeConfig.downloadUrl, listener);
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * Builds the keys from the subject model, or "default" when it is null, and the institution
     * code. For example, subject X with code 100 gives "X_100" and "X_100_startPage".
     */
    public static void initCacheKeys() {

        String subjectStr = AppGlobals.kidsSetting.subjectModel == null ? "default" : AppGlobals.kidsSetting.subjectModel.toString();

        cacheKeyPrefix = subjectStr + "_" + AppGlobals.appState.userConfig.institutionCode;

        startPageCacheKey = cacheKeyPrefix + "_startPage";
    }

    /**
     * Fetches all custom pages and refreshes the cache keys before handing the result to
     * handleCustomConfig. The keys therefore match the subject and institution current at the time
     * of the answer.
     */
    public static void loadCustomConfig(final Activity activity, final BooleanFinishListener listener) {
        Services.appPagesService.fetchAllPages(new ResponseCallback<CustomConfigResponse>() {
            @Override
            public void onFinish(CustomConfigResponse response, Exception e) {
                handleCustomConfigResponse(response, e);
            }

            public void handleCustomConfigResponse(CustomConfigResponse response, Exception e) {
                initCacheKeys();

                AppHelper.handleCustomConfig(activity, listener, response, e);
            }
        });
    }

    /**
     * An answer passes when ErrorToaster.handleResult accepts it, items is non-empty and modules
     * is present. It is then cached as JSON under cacheKeyPrefix, its start page goes under
     * startPageCacheKey, and it becomes currentUser. Otherwise the cached JSON is tried, then the
     * bundled asset. The listener, which may be null, gets false when no config with items
     * results.
     */
    public static void handleCustomConfig(Activity activity, BooleanFinishListener listener, CustomConfigResponse response, Exception e) {
        Gson gson = new Gson();

        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_hqzsxx)) && response.items != null && response.items.size() > 0 && response.modules != null) {
            AppGlobals.kidsSetting.saveByKey(cacheKeyPrefix, gson.toJson(response));
            AppGlobals.kidsSetting.saveByKey(startPageCacheKey, response.startPageUrl);
            StringBuilder allKeys = new StringBuilder();
            // "cached_keys" holds a comma-joined list of every prefix cached so far, e.g.
            // "X_100,Y_100". A prefix is appended only when the joined string does not already
            // contain it as a substring.
            String cacheAllKeys = AppGlobals.kidsSetting.getStringValueByKey("cached_keys");
            if (!TextUtils.isEmpty(cacheAllKeys)) {
                LSLogUtils.d("Key cached : " + cacheAllKeys);
                if (!cacheAllKeys.contains(cacheKeyPrefix)) { //不包含相应机构的key
                    allKeys.append(cacheAllKeys).append(",").append(cacheKeyPrefix); //向key集中添加key
                    AppGlobals.kidsSetting.saveByKey("cached_keys", allKeys.toString());
                    LSLogUtils.d("Key new : " + cacheKeyPrefix);
                }
            } else {
                allKeys.append(cacheKeyPrefix);
                AppGlobals.kidsSetting.saveByKey("cached_keys", allKeys.toString());
                LSLogUtils.d("Key new : " + cacheKeyPrefix);
            }

            AppGlobals.runtimeConfig.currentUser = new AppCustomConfig(response);
        } else {
            if (!TextUtils.isEmpty(AppGlobals.kidsSetting.getStringValueByKey(cacheKeyPrefix))) {
                try {
                    String json = AppGlobals.kidsSetting.getStringValueByKey(cacheKeyPrefix);
                    AppGlobals.runtimeConfig.currentUser = new AppCustomConfig(gson.fromJson(json, CustomConfigResponse.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // A cached JSON that fails to parse falls back to the bundled asset file.
                    loadLocalCustomConfig(activity);
                }
            } else {
                loadLocalCustomConfig(activity);
            }
            // Neither fallback clears currentUser when it fails. A value set before this call can
            // therefore pass these checks and report true.
            if (AppGlobals.runtimeConfig.currentUser == null) {
                if (listener != null) {
                    listener.onFinish(false);
                }
                return;
            } else if (AppGlobals.runtimeConfig.currentUser.items == null) {
                if (listener != null) {
                    listener.onFinish(false);
                }
                return;
            }
        }
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    /**
     * Reads custom/main/<subjectModel>.json through JsonUtils.readTextFile and builds currentUser
     * from it. A null activity or a parse failure leaves currentUser unchanged. String.valueOf
     * turns a null subject into "null", giving custom/main/null.json.
     */
    public static void loadLocalCustomConfig(Activity activity) {
        if (activity == null) {
            return;
        }
        Gson gson = new Gson();
        String subject = String.valueOf(AppGlobals.subjectConfig.subjectModel);
        String path = String.format("custom/main/%s.json", subject);
        Context context = activity.getApplicationContext();
        String json = JsonUtils.readTextFile(context, path, true);

        try {
            CustomConfigResponse response = gson.fromJson(json, CustomConfigResponse.class);
            AppGlobals.runtimeConfig.currentUser = new AppCustomConfig(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The APK path is autoUpdatePath followed by "<appName>-<version>.apk", e.g. version "1.2.3"
     * gives "...App-1.2.3.apk" for an app named App. A file already there is kept only when
     * checkApkVersion returns 1, and the dialog then opens with size -1. Otherwise the remote size
     * is fetched first.
     */
    public static void prepareUpdateApk(final BaseActivity activity, final boolean showVersionAlert, final Version versionOption, final String versionString, final String downloadUrl, final BooleanFinishListener listener) {
        final String apkPath = String.format("%s%s-%s.apk", AppGlobals.runtimeConfig.autoUpdatePath, AppGlobals.runtimeConfig.appName, versionOption.versionString);
        File file = new File(apkPath);
        if (file.exists()) {
            try {
                // Both 0 (older than the offered version) and -1 (another package or unreadable)
                // delete the existing file so it is downloaded again.
                int vrnp = checkApkVersion(activity, apkPath, versionOption);
                if (vrnp != 1) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!file.exists()) {
            DownloadManager.fetchFileSize(downloadUrl, new FinishListener() {
                @Override
                public void onFinish(Object content) {
                    // The size arrives as an Object and is cast to Long. The dialog is posted to
                    // mainHandler so that it is built on the main thread.
                    final Long fileSize = (Long) content;
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(activity, showVersionAlert, versionOption.versionString, versionString, downloadUrl, apkPath, fileSize, listener);
                        }
                    });
                }
            });
        } else {
            showUpdateDialog(activity, showVersionAlert, versionOption.versionString, versionString, downloadUrl, apkPath, -1, listener);
        }
    }

    /**
     * Returns -1 when the archive cannot be read, belongs to another package, or any call throws.
     * It returns 1 when its versionCode is at least the installed one and its versionName is at
     * least v, and 0 otherwise. For example, installed code 10 and APK code 12 named 2.0, checked
     * against v 2.1, gives 0.
     */
    public static int checkApkVersion(Context context, String apkPath, Version v) {
        int ret = 0;
        try {
            //获得应用的包管理器
            PackageManager manager = context.getPackageManager();

            PackageInfo apkInfo = manager.getPackageArchiveInfo(apkPath, 0);
            String packName = context.getApplicationInfo().packageName;
            PackageInfo currentInfo = context.getPackageManager().getPackageInfo(packName, 0);
            if (apkInfo == null || !packName.equals(apkInfo.packageName)) {
                // 安装包不是本应用的更新包
                return -1;
            }
            Version apkVersion = new Version(apkInfo.versionName);

            if (apkInfo.versionCode >= currentInfo.versionCode && apkVersion.compare(v) >= 0) {
                ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Starts the system installer for the APK. From Android N on it uses a FileProvider content
     * URI with read permission, and before that a file URI. The result callback toasts on cancel
     * or failure, clears the path, and reports true only for RESULT_OK.
     */
    public static void installApk(final BaseActivity activity, final String path, final BooleanFinishListener listener) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        File file = new File(path);

        Uri fileUri = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority "<package>.fileprovider" must match a FileProvider declared by the
            // app, or getUriForFile throws.
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.makeToast(activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_installer_is_cancel_by_user), Toast.LENGTH_LONG).show();
                } else if (resultCode == Activity.RESULT_OK) {

                } else {
                    // Any other result code reads EXTRA_INSTALL_RESULT. It defaults to 0, and so
                    // the generic failure message, when no data came back; each listed code
                    // selects its own skin string.
                    int installStatus = data != null ? data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, 0) : 0;
                    String fg_message;
                    // PackageManager 的安装失败码
                    switch (installStatus) {
                        case -111:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_install_fail_user_cancel);
                            break;
                        case -12:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_install_fail_system_version_low);
                            break;
                        case -7:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_install_fail_version_conflict_delete_install_again);
                            break;
                        case -4:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_storage_lack_release_install_again);
                            break;
                        case -2:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_installer_fail_invalid_apk);
                            break;
                        default:
                            fg_message = SkinFacade.getSkinString(R.string.message_tst_installer_fail);
                            break;
                    }
                    ToastUtils.makeToast(activity, (CharSequence) fg_message, Toast.LENGTH_LONG).show();
                }

                // clearDirectory is given the APK path on every result, including success and
                // cancel.
                FileUtils.clearDirectory(path);

                listener.onFinish(resultCode == Activity.RESULT_OK);
            }
        });
    }

    /**
     * The download button treats size -1 as an APK already on disk and installs it directly.
     * Otherwise it requires free space of at least 1.5 times size, unless the free space is
     * unknown. It then downloads to path, checks the file and installs. With showVersionAlert,
     * cancel reports false and releases app resources; without it, cancel and Back report true.
     */
    private static void showUpdateDialog(final BaseActivity activity, boolean showVersionAlert, final String version, String desc, final String downloadUrl, final String path, final long size, final BooleanFinishListener listener) {
        CommonDialog2 dlgVersionUpdate = new CommonDialog2(activity);
        dlgVersionUpdate.setTitleText(SkinFacade.getSkinString(R.string.title_bbgx));
        // The version-info string is filled with the current version, the offered version and the
        // description, in that order.
        String message = String.format(SkinFacade.getSkinString(R.string.message_dig_version_info), AppGlobals.runtimeConfig.appVersion.versionString, version, desc);
        dlgVersionUpdate.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dlgVersionUpdate.setMessageText(message);
        dlgVersionUpdate.addButton(SkinFacade.getSkinString(R.string.button_xzsj), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (size != -1) {
                    long available = getAvailableStorage(AppGlobals.runtimeConfig.rootPath);
                    // For example, a 40 MB package needs at least 60 MB free. An unknown free size
                    // (-1) skips the check and downloads anyway.
                    if (available != -1 && available < 1.5 * size) {
                        final CommonDialog2 dialog = new CommonDialog2(activity);
                        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_storage_space_lack_releasse_install_again));
                        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onFinish(false);
                            }
                        });
                        dialog.show();
                        return;
                    }

                    DownloadManager dm = new DownloadManager(activity, "update");
                    DownloadLoadingCallback callback = DownloadLoadingCallback.create(activity, new DownloadCallback2<DownloadResult>() {
                        @Override
                        public void onFinish(boolean success, DownloadResult file) {
                            if (success) {
                                // Only -1 counts as a broken download. A result of 0, an APK older
                                // than the offered version, still goes on to installApk.
                                if (checkApkVersion(activity, file.path, new Version(version)) == -1) {
                                    // 安装包出错
                                    FileUtils.clearDirectory(file.path);
                                    ToastUtils.makeToast(activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_apk_download_fail_confirm_network_restart_update), Toast.LENGTH_SHORT).show();
                                    listener.onFinish(false);
                                } else {
                                    installApk(activity, file.path, listener);
                                }
                            } else {
                                listener.onFinish(false);

                                ToastUtils.makeToast(activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_install_fail_confirm_network_restart_update), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The finish handler above is wrapped by DownloadLoadingCallback.create and
                    // queued at priority, writing to the same path that prepareUpdateApk checked.
                    dm.download(downloadUrl, path, eDownloadQuene.priority, callback);
                } else {
                    installApk(activity, path, listener);
                }
            }
        });

        if (showVersionAlert) {
            dlgVersionUpdate.addCancelButton(SkinFacade.getSkinString(R.string.button_tccx), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish(false);
                    releaseResources();
                }
            });
            dlgVersionUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Returning true consumes Back, so the forced dialog can only be left through
                    // its two buttons.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else
                        return false;
                }
            });
        } else {
            dlgVersionUpdate.addCancelButton(SkinFacade.getSkinString(R.string.button_xcsj), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish(true);
                }
            });
            dlgVersionUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // Only ACTION_UP calls the listener, so one Back press reports once even
                        // though both its DOWN and UP events reach onKey. Both events are
                        // consumed.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            listener.onFinish(true);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        dlgVersionUpdate.show();
    }

    /**
     * Passes when more than 30 MB (31,457,280 bytes) is free. Otherwise the listener gets false
     * only after the dialog button is tapped. An unknown free size (-1) counts as too little
     * space.
     */
    public static void checkStorageSpace(BaseActivity activity, BooleanFinishListener listener) {
        long storage = getAvailableStorage(AppGlobals.runtimeConfig.rootPath);
        if (storage > 30 * 1024 * 1024) {
            listener.onFinish(true);
        } else {
            CommonDialog2 dlgNotemsstorespace = new CommonDialog2(activity);
            dlgNotemsstorespace.setTitleText(SkinFacade.getSkinString(R.string.title_kjbz));
            dlgNotemsstorespace.setMessageText(SkinFacade.getSkinString(R.string.message_dig_release_space_record_again));
            dlgNotemsstorespace.addButton(SkinFacade.getSkinString(R.string.button_wzdl_le), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFinish(false);
                }
            });
            dlgNotemsstorespace.show();
        }
    }

    /**
     * Skips the logout when no user manager exists or no user is logged in.
     */
    public static void logoutNimUser() {
        if (NimGlobal.var.userManager != null) {
            if (NimGlobal.var.userManager.isLogined())
                NimGlobal.var.userManager.logout();
        }
    }

    /**
     * Sends the logout request only when logged in and does not wait for it, since the handler
     * ignores the answer. Local logout, clearing of refresh, last-view and download counters, and
     * the restart all follow at once.
     */
    public static void resetAppState(Context context) {
        if (AppGlobals.appState.isLogined()) {
            Services.userService.logout(new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    handleLogoutResponse(response, e);
                }

                public void handleLogoutResponse(BaseResponse response, Exception e) {
                }
            });
        }
        AppGlobals.logout();

        AppGlobals.downloadManager.clearRefreshTimes();
        AppGlobals.downloadManager.clearLastView();

        AppGlobals.accountManager.clearDownloadTimes();

        restartApp(context);
    }

    /**
     * Classifies a recording as valid, empty, too short, or invalid when an exception occurs.
     * Valid needs at least 10000 bytes and isRecordLongEnough. Each failed case logs a
     * user-misoperation event and shows a one-button dialog with its message.
     */
    public static boolean checkRecordFile(BaseActivity activity, String filepath, int[] recordTimeList, int videoDuration, int recordMinLength) {
        boolean ok = false;
        String message = "";

        UmengEventLogger umengEventLogger = new UmengEventLogger(activity, UiStrings.userMisoperation);

        try {
            File file = new File(filepath);
            long fileSize = file.length();
            // File.length is 0 both for an empty file and for a missing one, so both get the
            // microphone-permission message.
            if (fileSize == 0) {
                // 未启动麦克风权限
                message = String.format(SkinFacade.getSkinString(R.string.message_dig_no_start_microphone_try_get_record_permission), AppGlobals.runtimeConfig.appName);
                umengEventLogger.logEvent(UiStrings.noRecordPermission);
            } else if (fileSize >= 10000 && isRecordLongEnough(recordTimeList, videoDuration, recordMinLength)) {
                ok = true;
            } else {
                try {
                    // Reads the last timeline entry only for the log. A null or empty list throws,
                    // and the empty catch skips the log line so the short-recording message is
                    // still set.
                    String string = "大小：" + fileSize + ", 录音时长" + recordTimeList[recordTimeList.length - 1];
                    LSLogUtils.dAli(string);
                } catch (Exception e) {
                }

                // 录制过短
                message = SkinFacade.getSkinString(R.string.message_dig_record_time_short_unfinish);
                umengEventLogger.logEvent(UiStrings.recordingTooShortUser);
            }
        } catch (Exception e) {
            // 录音无效
            message = SkinFacade.getSkinString(R.string.message_dig_invalid_record_file_confirm_microphone_storage_space);
            // Reached when the outer block throws; for example, new File(null) throws
            // NullPointerException.
            umengEventLogger.logEvent(UiStrings.invalidRecordingFile);

            e.printStackTrace();
        }

        if (!ok) {
            final CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setMessageText(message);
            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), null);
            dialog.show();
        }

        return ok;
    }

    /**
     * endTime is the last timeline value, or 0 for a null or empty timeline. Without a video
     * duration the recording must reach recordMinLength. With one, reaching recordMinLength or
     * half the video is enough; e.g. min 3000 and video 5000 accept an end of 2500, since 2500 >=
     * 5000 / 2.
     */
    public static boolean isRecordLongEnough(int[] timeline, int videoDuration, int recordMinLength) {
        int endTime = timeline != null && timeline != null && timeline.length > 0 ? timeline[timeline.length - 1] : 0;
        if (videoDuration == 0) {
            return endTime >= recordMinLength;
        }

        if (endTime >= recordMinLength) {
            return true;
        } else if (endTime >= videoDuration / 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the bytes available to the app on the volume holding filepath, or -1 when StatFs
     * fails, e.g. for a path that does not exist. Callers differ on -1: showUpdateDialog skips its
     * check, while checkStorageSpace and showLowStorageWarning treat it as too little.
     */
    public static long getAvailableStorage(String filepath) {
        try {
            File file = new File(filepath);
            StatFs statfs = new StatFs(file.getPath());
            // 获取block的SIZE
            long blocSize = statfs.getBlockSize();
            // 可使用的Block的数量
            long availaBlock = statfs.getAvailableBlocks();
            // Both factors are long, so the product does not overflow int on large volumes.
            long availableSpare = availaBlock * blocSize;

            return availableSpare;
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Shows the toast directly on the main thread and otherwise posts it to mainHandler, because a
     * toast built on a thread without a Looper fails.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        if (isMainThread()) {
            ToastUtils.makeToast(context, (CharSequence) text, duration).show();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeToast(context, (CharSequence) text, duration).show();
                }
            });
        }
    }

    /**
     * Uses the same 30 MB limit as checkStorageSpace, with -1 also counted as too little. It only
     * informs: the button handler is empty and no listener is told.
     */
    public static void showLowStorageWarning(BaseActivity activity) {
        long sdcardSpace = getAvailableStorage(AppGlobals.runtimeConfig.rootPath);
        if (sdcardSpace < 30 * 1024 * 1024) {
            final CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_cckjbz));
            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_check_storage_lack_release_space_restart));
            dialog.addButton(SkinFacade.getSkinString(R.string.button_wzdl_le), new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
            return;
        }
    }

    /**
     * Validates with isValidPhoneNumber before any request, and invalid input toasts and reports
     * false at once. Otherwise an SMS of type bind is requested, and the listener gets the outcome
     * of ErrorToaster.handleResult.
     */
    public static void sendVerifyCode(final Context context, String phoneNumber, final BooleanFinishListener listener) {
        if (AppHelper.isValidPhoneNumber(phoneNumber)) {
            Services.userService.sendSms(phoneNumber, null, UserService.eSMSType.bind, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse data, Exception e) {
                    handleVerifyResponse(data, e);
                }

                public void handleVerifyResponse(BaseResponse data, Exception e) {
                    listener.onFinish(ErrorToaster.handleResult(context, data, e, SkinFacade.getSkinString(R.string.message_tst_send_verify_code), true));
                }
            });
        } else {
            ToastUtils.makeToast(context, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            listener.onFinish(false);
        }
    }

    /**
     * Maps the full base URLs that showServerSwitchDialog can select back to the short codes shown
     * in its prompt. Any other value is returned unchanged. A null argument throws because equals
     * is called on it.
     */
    public static String getServerShortName(String serverFullName){
        if (serverFullName.equals("https://s2.appserver.example/")) {
            serverFullName = "240";
        } else if (serverFullName.equals("https://gs.appserver.example/")) {
            serverFullName = "gs";
        } else if (serverFullName.equals("https://192.168.10.167/")) { //167
            serverFullName = "167";
        } else if (serverFullName.equals("https://campus.partner.example/")) { //4
            serverFullName = "4";
        } else if (serverFullName.equals("https://203.0.113.45/")) {
            serverFullName = "45";
        } else if (serverFullName.equals("https://203.0.113.161/")) return "161";
        return serverFullName;
    }


    /**
     * Offered only in modes 6, 11 and 17, for test institutions, or when there is no institution
     * code. The prompt shows the current server's short name and the app version. Input is
     * lowercased and trimmed, and only input starting with "ls" has any effect.
     */
    public static void showServerSwitchDialog(final BaseActivity activity) {

        if (AppGlobals.isModeCode6() || AppGlobals.isModeCode11() || AppGlobals.isModeCode17() || AppGlobals.appState.userConfig.isTestInstition() || !AppGlobals.hasInstitutionCode()) {
            String vrnp = AppGlobals.runtimeConfig.appVersion.versionString;
            String currentSinName = ServiceLocator.urls.BaseUrl;

            currentSinName = getServerShortName(currentSinName);

            String info = String.format(SkinFacade.getSkinString(R.string.description_dqzdbbh), currentSinName, vrnp);
            new InputDialog(activity, "", info, new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String input) {
                    input = input.toLowerCase().trim();
                    // After "ls", an empty rest selects the configured website and the listed
                    // codes select fixed servers. Anything else becomes a subdomain or a host (see
                    // below), and each choice ends in changeServer, which restarts the app.
                    if (input.startsWith("ls")) {
                        String str = input.substring(2);
                        if (TextUtils.isEmpty(str)) {
                            changeServer(activity, AppGlobals.serverConfig.website);
                        } else if (str.equals("ws") || str.equals("240")) {
                            changeServer(activity, "https://s2.appserver.example/");
                        } else if (str.equals("167")) { //167
                            changeServer(activity, "https://192.168.10.167/");
                        } else if (str.equalsIgnoreCase("gs") || str.equals("155")) {
                            changeServer(activity, "https://gs.appserver.example/");
                        } else if (str.equalsIgnoreCase("4")) { //4
                            changeServer(activity, "https://campus.partner.example/");
                        } else if (str.equalsIgnoreCase("21")) { //21
                            changeServer(activity, "https://ts.appserver.example/");
                        } else if (str.equals("45")) {
                            changeServer(activity, "https://203.0.113.45/");
                        } else if (str.equals("161")) {
                            changeServer(activity, "https://203.0.113.161/");
                        } else if (str.equalsIgnoreCase("vs")) {
                            changeServer(activity, "https://vs.appserver.example/");
                        } else if (str.length() <= 5) {
                            changeServer(activity, String.format("https://%s.appserver.example/", str));
                        } else {
                            changeServer(activity, "https://" + str + "/");
                        }
                    }
                }
            }).setMaxLength(100).setAllowEmpty(true).show();
        }
    }

    /**
     * Resets the service locator to the new base and only then reads the server id and institution
     * code from AppGlobals into the user config. It saves them before resetAppState logs out and
     * restarts.
     */
    public static void changeServer(Context context, String serverName) {
        ServiceLocator.reset(serverName);

        AppGlobals.appState.userConfig.serverIdUser = AppGlobals.serverConfig.serverId;
        AppGlobals.appState.userConfig.institutionCode = AppGlobals.getInstitutionCode();

        AppGlobals.appState.userConfig.save();

        resetAppState(context);
    }

    /**
     * Relaunches through the package's launch intent with CLEAR_TOP, then finishes every activity
     * tracked by uiManager.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        AppGlobals.appState.uiManager.finishAll();
    }

    /**
     * Called when the forced update dialog is cancelled. It finishes all tracked activities and
     * clears the refresh and download counters without logging out.
     */
    public static void releaseResources() {
        AppGlobals.appState.uiManager.finishAll();

        AppGlobals.downloadManager.clearRefreshTimes();

        AppGlobals.accountManager.clearDownloadTimes();
    }

    /**
     * Uses server time, not the device clock. A click within 500 ms of the last accepted one
     * returns true without moving lastClickTime. For example, taps 300 ms apart let every second
     * tap through: 0 accepted, 300 rejected, 600 accepted.
     */
    public static boolean isRapidClick() {
        long now = AppGlobals.appState.serverClock.getServerTime();
        long gap = now - lastClickTime;
        if (gap < 500) {
            return true;
        }

        lastClickTime = now;
        return false;
    }

    /**
     * Formats ts in milliseconds with the default locale and time zone. It uses "MM/dd HH:mm" when
     * ts is in the current year and "yy/MM/dd HH:mm" otherwise, and returns "--" on any exception.
     */
    public static String formatTimestamp(long ts) {
        try {
            Date now = new Date();
            SimpleDateFormat fomatter = new SimpleDateFormat("yyyy", Locale.getDefault());
            String curTime = fomatter.format(now);
            // The same Date is reused: it is formatted as now first, and only then moved to ts for
            // the year comparison and the final format.
            now.setTime(ts);
            String now2 = fomatter.format(now);


            if (curTime.equals(now2)) {
                fomatter = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            } else {
                fomatter = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());
            }
            return fomatter.format(now);

        } catch (Exception e) {
            e.printStackTrace();

            return "--";
        }
    }

    /**
     * Returns the skinned label for each of the five listed book types, and "" for null or any
     * other type.
     */
    public static String getBookTypeName(eBookType type) {
        if (type == null) return "";
        if (eBookType.book == type) {
            return SkinFacade.getSkinString(R.string.title_k_ben);
        } else if (eBookType.audio == type) {
            return SkinFacade.getSkinString(R.string.title_y_pin);
        } else if (eBookType.slide == type) {
            return SkinFacade.getSkinString(R.string.title_ppt);
        } else if (eBookType.video == type) {
            return SkinFacade.getSkinString(R.string.title_s_pin);
        } else if (eBookType.all == type) {
            return SkinFacade.getSkinString(R.string.message_dig_book_content);
        }
        return "";
    }

    /**
     * Pairs of content types share a label (the two EduBook types, and EduShow with AgcShow). Null
     * or any unlisted type gives "".
     */
    public static String getContentTypeName(eContentType type) {
        if (type == null) return "";
        if (type == eContentType.EduBookURL || type == eContentType.EduBook) {
            return SkinFacade.getSkinString(R.string.description_k_ben);
        } else if (type == eContentType.EduLesson) {
            return SkinFacade.getSkinString(R.string.description_k_wen);
        } else if (type == eContentType.EduShow || type == eContentType.AgcShow) {
            return SkinFacade.getSkinString(R.string.description_j_jie);
        } else if (type == eContentType.ExaminationPaper) {
            return SkinFacade.getSkinString(R.string.description_exampaper);
        } else if (type == eContentType.Agc) {
            return SkinFacade.getSkinString(R.string.description_k_jian);
        }
        return "";
    }

    /**
     * public_course and live return the same label. Null gives "" before the switch, which would
     * otherwise throw on null, and any unlisted type falls through to a default label.
     */
    public static String getLectureTypeName(eLectureType type) {
        if (type == null) return "";
        switch (type) {
            case public_course:
                return SkinFacade.getSkinString(R.string.description_xsbj);
            case foreign_teacher_offline:
                return SkinFacade.getSkinString(R.string.title_dual_teacher);
            case live:
                return SkinFacade.getSkinString(R.string.description_xsbj);
            case one_to_one_live:
                return SkinFacade.getSkinString(R.string.description_online_one_to_one);
            case one_to_many_live:
                return SkinFacade.getSkinString(R.string.description_online_one_to_many);
        }
        return SkinFacade.getSkinString(R.string.description_x_xia);
    }

    /**
     * Reverse lookup against the active skin's strings, so the result depends on the text of the
     * current skin. Unmatched text defaults to all, and a null status throws.
     */
    public static eOrderStatus parseOrderStatus(String status) {
        if (status.equals(SkinFacade.getSkinString(R.string.description_q_bu))) {
            return eOrderStatus.all;
        } else if (status.equals(SkinFacade.getSkinString(R.string.description_wwc))) {
            return eOrderStatus.created;
        } else if (status.equals(SkinFacade.getSkinString(R.string.description_ywc))) {
            return eOrderStatus.done;
        } else if (status.equals(SkinFacade.getSkinString(R.string.description_yqx))) {
            return eOrderStatus.cancel;
        } else {
            return eOrderStatus.all;
        }
    }


    /**
     * Matches the skinned role labels. The "all" label returns null, and any unmatched text
     * returns groupMember.
     */
    public static eGroupRole parseGroupRole(String role) {

        if (role.equals(SkinFacade.getSkinString(R.string.description_gly))) {
            return eGroupRole.groupAdmin;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_role_jiaowu))) {
            return eGroupRole.groupEducator;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_l_shi))) {
            return eGroupRole.groupTeacher;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_fgly))) {
            return eGroupRole.groupHeadTeacher;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_x_yuan))) {
            return eGroupRole.groupMember;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_syyh))) {
            return eGroupRole.groupTrial;
        } else if (role.equals(SkinFacade.getSkinString(R.string.description_q_bu))) {
            return null;
        } else return eGroupRole.groupMember;
    }

    /**
     * The reverse of parseGroupRole for the listed roles. groupMember, null and any other value
     * all get the member label.
     */
    public static String getGroupRoleName(eGroupRole role) {

        if (role == eGroupRole.groupAdmin) {
            return SkinFacade.getSkinString(R.string.description_gly);
        } else if (role == eGroupRole.groupEducator) {
            return SkinFacade.getSkinString(R.string.description_role_jiaowu);
        } else if (role == eGroupRole.groupTeacher) {
            return SkinFacade.getSkinString(R.string.description_l_shi);
        } else if (role == eGroupRole.groupHeadTeacher) {
            return SkinFacade.getSkinString(R.string.description_fgly);
        } else if (role == eGroupRole.groupTrial) {
            return SkinFacade.getSkinString(R.string.description_syyh);
        } else
            return SkinFacade.getSkinString(R.string.description_x_yuan);
    }

    /**
     * Maps a skinned button label to the enum constant's toString, and defaults to all for
     * unmatched text.
     */
    public static String parseActiveType(String type) {
        if (type.equals(SkinFacade.getSkinString(R.string.button_q_bu))) {
            return eQueryActiveType.all.toString();
        } else if (type.equals(SkinFacade.getSkinString(R.string.button_syz_shi))) {
            return eQueryActiveType.inUse.toString();
        } else if (type.equals(SkinFacade.getSkinString(R.string.button_yzndq))) {
            return eQueryActiveType.inWeek.toString();
        } else if (type.equals(SkinFacade.getSkinString(R.string.button_wjh))) {
            return eQueryActiveType.notActive.toString();
        } else if (type.equals(SkinFacade.getSkinString(R.string.button_ygq))) {
            return eQueryActiveType.overdue.toString();
        } else {
            return eQueryActiveType.all.toString();
        }
    }

    /**
     * The reverse of parseActiveType: unknown type strings also get the "all" label, so the two
     * round-trip for every listed value.
     */
    public static String getActiveTypeLabel(String type) {
        if (type.equals(eQueryActiveType.all.toString())) {
            return SkinFacade.getSkinString(R.string.button_q_bu);
        } else if (type.equals(eQueryActiveType.inUse.toString())) {
            return SkinFacade.getSkinString(R.string.button_syz_shi);
        } else if (type.equals(eQueryActiveType.inWeek.toString())) {
            return SkinFacade.getSkinString(R.string.button_yzndq);
        } else if (type.equals(eQueryActiveType.notActive.toString())) {
            return SkinFacade.getSkinString(R.string.button_wjh);
        } else if (type.equals(eQueryActiveType.overdue.toString())) {
            return SkinFacade.getSkinString(R.string.button_ygq);
        } else {
            return SkinFacade.getSkinString(R.string.button_q_bu);
        }
    }

    /**
     * labels[0], [1] and [2] map to "1", "0" and "-1", and no match gives "". labels needs at
     * least 3 entries, or a label that matches none of the earlier ones reads past the end.
     */
    public static String mapLabelToFlag(String label, String[] labels) {
        if (label.equals(labels[0])) {
            return "1";
        } else if (label.equals(labels[1])) {
            return "0";
        } else if (label.equals(labels[2])) {
            return "-1";
        }
        return "";
    }

    /**
     * Level codes map to list positions in reverse: "3" is 1, "2" is 2, "1" is 3 and "0" is 4.
     * Empty or unknown gives 0.
     */
    public static int toLevelIndex(String level) {
        if (level.isEmpty()) return 0;
        else if ("0".equals(level)) return 4;
        else if ("1".equals(level)) return 3;
        else if ("2".equals(level)) return 2;
        else if ("3".equals(level)) return 1;

        return 0;
    }

    /**
     * The reverse of toLevelIndex: the label at position 0 gives "" and positions 1 to 4 give "3"
     * down to "0". labels needs 5 entries.
     */
    public static String mapIndexToLevel(String index, String[] labels) {
        if (index.equals(labels[0])) {
            return "";
        } else if (index.equals(labels[1])) {
            return "3";
        } else if (index.equals(labels[2])) {
            return "2";
        } else if (index.equals(labels[3])) {
            return "1";
        } else if (index.equals(labels[4])) {
            return "0";
        }

        return "";
    }

    /**
     * Grade codes are not in numeric order: "0", "1", "4", "5", "2" and "10" take positions 1 to
     * 6. Empty or unknown gives 0, and mapGradeToLabel must keep the same order.
     */
    public static int toGradeIndex(String grade) {
        if (grade.isEmpty()) return 0;
        else if ("0".equals(grade)) return 1;
        else if ("1".equals(grade)) return 2;
        else if ("4".equals(grade)) return 3;
        else if ("5".equals(grade)) return 4;
        else if ("2".equals(grade)) return 5;
        else if ("10".equals(grade)) return 6;

        return 0;
    }

    /**
     * Takes a label and returns the grade code at its position, in the same order as toGradeIndex;
     * position 0 gives "". labels needs 7 entries.
     */
    public static String mapGradeToLabel(String grade, String[] labels) {
        if (grade.equals(labels[0])) {
            return "";
        } else if (grade.equals(labels[1])) {
            return "0";
        } else if (grade.equals(labels[2])) {
            return "1";
        } else if (grade.equals(labels[3])) {
            return "4";
        } else if (grade.equals(labels[4])) {
            return "5";
        } else if (grade.equals(labels[5])) {
            return "2";
        } else if (grade.equals(labels[6])) {
            return "10";
        }

        return "";
    }

    /**
     * Returns true at the first opus for which patch.applyTo returns true, so applyTo runs only on
     * the opuses up to that match. A null patch, contentId or list returns false without calling
     * it.
     */
    public static boolean anyOpusMatches(List<SOpus> list, ReviewPatch patch) {
        if (patch == null || patch.contentId == null || list == null) return false;

        for (int i = 0; i < list.size(); i++) {
            SOpus opus = list.get(i);
            if (patch.applyTo(opus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults the key to the class's full name. putExtraObject defaults to the object's runtime
     * class name, so a subclass instance put without a key is stored under the subclass name and
     * not found through the base class.
     */
    public static <T> T getExtraObject(Intent intent, Class<T> clazz) {
        return getExtraObject(intent, clazz, clazz.getName());
    }

    /**
     * Reads the extra as a JSON string and decodes it with Gson. A null intent or a missing extra
     * gives null.
     */
    public static <T> T getExtraObject(Intent intent, Class<T> clazz, String key) {
        if (intent != null) {
            String content = intent.getStringExtra(key);
            if (content != null) {
                Gson gson = new Gson();
                return gson.fromJson(content, clazz);
            }
        }

        return null;
    }

    /**
     * object must not be null here, because its class name forms the key. The three-argument form
     * is the one that skips null objects.
     */
    public static void putExtraObject(Intent intent, Object object) {
        putExtraObject(intent, object, object.getClass().getName());
    }

    /**
     * Stores the object as a JSON string so it can travel in an Intent without being Parcelable.
     * getExtraObject decodes it with the same key.
     */
    public static void putExtraObject(Intent intent, Object object, String key) {
        if (object != null) {
            Gson gson = new Gson();
            intent.putExtra(key, gson.toJson(object));
        }
    }

    /**
     * Builds the trial-end text when the institution has a trialEndDate, and returns null
     * otherwise. remainingDays is daysUntilDate plus one. A negative count uses the expired label
     * with the absolute number, a positive count uses a days-left format, and 0 uses the expired
     * text with its own suffix.
     */
    public static String getTrialEndText() {
        MyInstitution myInstitution = AppGlobals.userSession.institution;
        if (!TextUtils.isEmpty(myInstitution.trialEndDate)) {
            int remainingDays = DateTimeUtils.dayFormatter.daysUntilDate(myInstitution.trialEndDate) + 1;
            String lable = SkinFacade.getSkinString(R.string.description_app_syq);
            String days = "";
            if (remainingDays < 0) {
                days = String.format("%s", Math.abs(remainingDays));
                lable = SkinFacade.getSkinString(R.string.description_app_ygsyq);
            } else if (remainingDays>0) {
                days = String.format(SkinFacade.getSkinString(R.string.description_sy_enq_s), remainingDays);
            } else {
                days=SkinFacade.getSkinString(R.string.description_ygq);
            }

            int color = 0xFFFF0000;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(lable);
            builder.append(days);
            if (remainingDays==0){
                builder.append(SkinFacade.getSkinString(R.string.description_ctsjglykj_));
            }else {
                builder.append(SkinFacade.getSkinString(R.string.description_tctsjglykj));
            }
            // The red ARGB span covers exactly the days part, from the end of the label to the
            // label length plus the days length.
            builder.setSpan(new ForegroundColorSpan(color), lable.length(), (lable.length() + days.length()), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            return builder.toString();
        }

        return null;
    }

    /**
     * Requires both the institution and the subject config to offer level tests, and level to be
     * non-empty.
     */
    public static boolean canTakeLevelTest(String level) {
        return AppGlobals.userSession.institution.hasLevelTest && AppGlobals.subjectConfig.hasLevelTest && !TextUtils.isEmpty(level);
    }


    /**
     * Returns the field's current text as a String, or null when getText returns null.
     */
    public static String getTextOrNull(EditText editText) {
        return editText.getText() == null ? null : editText.getText().toString();
    }

    /**
     * Empty text becomes "0", so a blank numeric field reads as zero. Whitespace-only text is
     * returned as it is.
     */
    public static String getTextOrZero(EditText editText) {
        return (editText.getText() == null || TextUtils.isEmpty(editText.getText())) ? "0" : editText.getText().toString();
    }

    /**
     * True for empty text and for text that is only whitespace.
     */
    public static boolean isTextBlank(EditText editText) {
        return TextUtils.isEmpty(editText.getText()) || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Takes the path segment just before the last '/', e.g. ".../1.2/345/app.apk" gives 345; a URL
     * ending in '/' uses the segment before that slash. A non-integer segment gives 0, as do null
     * and URLs without two suitable slashes.
     */
    public static int parseRevisionFromUrl(String url) {
        if (url != null) {
            int i = url.lastIndexOf('/');
            if (i > 1) {
                int k = url.lastIndexOf('/', i - 1);
                if (k > 0 && i > k) {
                    int revision = 0;
                    try {
                        String revisionString = url.substring(k + 1, i);
                        revision = Integer.parseInt(revisionString);
                    } catch (Exception e) {
                    }

                    return revision;
                }
            }
        }

        return 0;
    }

    /**
     * Scans from the end, and an empty string returns true. Character.isDigit also accepts
     * non-ASCII digits, such as Arabic-Indic ones.
     */
    public static boolean isAllDigits(String name) {
        int i = name.length();
        while (--i >= 0) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Throws only in debug mode. Otherwise the null is returned unchanged, so callers must still
     * handle null.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null && AppGlobals.runtimeConfig.isDebugMode) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * Calls the listener with true after delay milliseconds, on a new single-thread scheduler that
     * runs off the main thread. Cancelling the returned Future stops the call.
     */
    public static Future scheduleCallback(int delay, final BooleanFinishListener listener) {
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = executorService.schedule(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(true);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
        // shutdown right after scheduling still lets the pending delayed task run, because such
        // tasks survive shutdown by default. The thread then ends instead of lingering.
        executorService.shutdown();
        return future;
    }
}
