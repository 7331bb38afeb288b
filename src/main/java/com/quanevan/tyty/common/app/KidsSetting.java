/*
 * Public fields hold app-wide user, display and feature settings that the PreferenceConfig base
 * fills by calling load() in the constructor. Field initializers run before the constructor body,
 * so any stored value replaces the default written beside its field. After loading, a missing
 * language falls back to English in mode 11 and to Chinese otherwise, and an empty themeColor
 * takes the constructor argument. Recent-subject lists are kept apart from these fields, as JSON
 * strings keyed by type in a separate "myRecentSubject" preferences store.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.config.PreferenceUtil;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.common.model.eValidityType;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class KidsSetting extends PreferenceConfig {
    public String deviceId;

    public String currentUser; // 记录当前登录的用户的key

    public boolean enableNoDusturb;//是否开启夜间免打扰

    public float KeyboardHight;// 键盘的高度
    public boolean isInst = false; // 国际版

    public boolean isAllowPravicy; // 首次启动申请权限
    public boolean enterMainSuccess;
    public String adminToken; //管理员 token

    public String lastBgImgUrl;
    public boolean lastInitDBFail;

    //用来记录主模式
    public eMainMode lastMainMode = eMainMode.manage;

    //公用变量
    public boolean hideRecordLiveDialog;
    public boolean click_voice = true;

    public String showUpdateDialogDate; //记录弹出提示时间
    public boolean mNotShowRoleDialog;

    public boolean notSupportAndroidMux;

    //听写的顺序
    public eDictationOrder currentOrder = eDictationOrder.sequence;

    //跟读的次数
    public int currentReadAloudCount = 2;

    //文字读物中读单词的间隔
    public int currentReadWordInterval = 6000;


    public String lastValidityDate;
    public eValidityType lastValidityType;

    //选中的年级 和册数
    public int currentSelectVolume;
    public int currentSelectGrade;

    public boolean canSystemEvaluate;

    //共享资料 和 亲子阅读的 最大打开次数
    public int maxBookOpenCount;

    public boolean isWebViewMainModeEnable;
    public String lastConfigWebSite;
    public int coreVersion;
    public int dataVersion;
    public int logoVersion;

    public boolean showAgain_screenRecord;
    public boolean not_showAgain_outtime_review;
    public boolean showAgain_noScreen_one_one;
    public boolean showAgain_noScreen_one_more;

    public String Download;
    //存哪个校区
    public int campusPosition = 0;

    //创建书的个数
    public int maxCreatCount;

    //是否允许用户使用app
    public boolean allowUseApp;

    public eLan language;
    public boolean languageModified;
    public eSubjectType subjectModel;
    public eClassLayoutType classLayoutType;
    public eClassColorType classColorType = eClassColorType.standard; // 主题（直播课堂） tag
    public String themeColor; // 主题（皮肤包）
    public boolean isOnlineMode;
    // 多时区
    public boolean isDifTimezone;
    public boolean isGMT08;
    //护眼模式开启时间 ，和开启模式
    public int eyeCareMode;
    public long eyeCareModeTime;
    public long eyeDialogShowTime;

    /**
     * themeColor is only a fallback: it is used when load() left the field null or empty, so a
     * stored theme always wins.
     */
    public KidsSetting(Context mContext, String themeColor) {
        super(mContext);
        load(); // 读取数据
        // The language chosen here is set in memory only; it is not written back until a save.
        if (language == null) {
            if (AppGlobals.isModeCode11())
                this.language = eLan.en;
            else
                this.language = eLan.ch;
        }

        if (TextUtils.isEmpty(this.themeColor))
            this.themeColor = themeColor;
    }

    /**
     * Returns the same fallback the constructor uses, without touching the language field.
     */
    public eLan getDefaultLan() {
        if (AppGlobals.isModeCode11())
            return eLan.en;
        else
            return eLan.ch;
    }

    /**
     * Clears the preferences group named after this class's full name, and leaves the separate
     * myRecentSubject store untouched.
     */
    public static void clearSetting(Context mContext) {
        PreferenceUtil.clearPreferences(mContext, KidsSetting.class.getName());
    }

    public boolean isCh() {
        // The null check is redundant for the result: only an exact ch value returns true.
        return language != null && language == eLan.ch;
    }

    public String getCurLanguageDesc() {
        // Fills a null language in memory using the same mode-11 rule, so the switch below never
        // sees null.
        if (language == null) {
            if (AppGlobals.isModeCode11())
                language = eLan.en;
            else
                language = eLan.ch;
        }
        // jp gets its own description; ch, and any value not listed, get the Chinese one.
        switch (language) {
            case ch:
                return SkinFacade.getSkinString(R.string.description_z_wen);
            case en:
                return SkinFacade.getSkinString(R.string.description_y_wen);
            case jp:
                return SkinFacade.getSkinString(R.string.description_r_wen);
            default:
                return SkinFacade.getSkinString(R.string.description_z_wen);
        }
    }

    /**
     * Returns null when nothing is stored under type; otherwise Gson parses the JSON array, and
     * for a List type token it builds an ArrayList.
     */
    public ArrayList<SSubject> getMyRecentSubject(String type) {
        SharedPreferences preferences = PreferenceUtil.getPreferences(mContext, "myRecentSubject");
        String subjects = preferences.getString(type, "");
        if (!TextUtils.isEmpty(subjects)) {
            Gson gson = new Gson();
            ArrayList<SSubject> subjectsList = gson.fromJson(subjects, new TypeToken<List<SSubject>>() {
            }.getType());
            return subjectsList;
        }
        return null;
    }

    /**
     * The string is stored as given, so callers must pass the JSON array format that
     * getMyRecentSubject parses; apply writes it in the background.
     */
    public void saveMyRecentSubject(String type, String subjectsString) {
        SharedPreferences preferences = PreferenceUtil.getPreferences(mContext, "myRecentSubject");
        preferences.edit().putString(type, subjectsString).apply();
    }
}
