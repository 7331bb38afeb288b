/*
 * Holds the current institution's settings as a preference-backed object whose fields are mostly
 * filled from a service-side SInstitution. fromSInstitution copies and normalises those values,
 * fromCampusesResponse attaches the campus list, and setWebPopupMessage stores the web popup text.
 * A nested InstExtendConfig, built with the same Context, follows the parent through copying,
 * clearing, saving and loading. save and load run the parent's step first and then the nested
 * config's. clear resets fields to their defaults before handing over to the parent's clear.
 */
package com.quanevan.tyty.common.model.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.CampusesResponse;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eSubjectType;

import java.util.List;

public class MyInstitution extends PreferenceConfig implements Cloneable {
    public String id;
    public String code;
    public String desc;
    public String title;
    public String logoUrl;
    public String homeUrl;
    public String shortTitle;
    // ad
    public String adImgUrl;
    public String adUrl;

    public String parentId;
    public String groupId;
    public String bgImgUrl;

    public String wechatProgUrl;
    public String wechatProgTitle;
    public String qrCode;

    public String adminUserId;
    /**
     * Cached admin user for adminUserId, never set here; fromSInstitution drops it when the
     * incoming user id differs, clear drops it, and transient keeps it out of Java serialization.
     */
    public transient SUser admin;

    public boolean hasTrial; // 试用
    public boolean hasRegCode; // 注册码
    public boolean hasApplicant; // 注册申请
    public boolean isTytyPayment; // 平台付费
    public boolean isInstPayment; // 院校付费
    public String tytyPaymentAdUrl; // 支付广告url
    /**
     * Starts at 7 and is replaced only when the server sends a non-empty unpayDuration.
     */
    public int daysDelayPayment = 7;

    public int chatType;
    public boolean hasOnlineUsers;
    /**
     * The three rates start at 1, and fromSInstitution maps a server value of 0 back to 1, so 0
     * means "unset" rather than a real rate.
     */
    public int rateStar = 1;
    public int rateFlower = 1;
    public int rateThumb = 1;
    public boolean hasApp; //是否有app
    public boolean hasUseTytyLive; // 是否使用平台的直播功能
    public boolean hasShareQq; // 是否开起分享QQ好友功能

    public String trialStartDate;  //试用开始时间
    public String trialEndDate;    //试用结束时间
    @Deprecated // 今后不再使用
    public boolean standByEnglish; //是否需要中文的备注
    public String webPopupMessage; //web端的弹出框信息
    public eLan[] lans; //语言包

    public boolean hasStore; // 商城
    public boolean hasFriend; // 有好友系统
    public boolean hasFlower; // 有鲜花系统
    public boolean hasShareFlower;//分享是否有鲜花奖励
    public boolean hasPageAudio; // 带录音

    public int assessType; // 默认测试类型
    public boolean hasHiddenBill; // 隐藏账单功能

    public boolean canLive; // 有直播功能
    public int liveStudentUpperLimit; // 直播学生上限
    public boolean showTeacherComment; // 显示老师评论信息

    public String subjectModel; // 学科
    public boolean hasUgc; // 是否有UGC权限
    public boolean hasPublicTextbooks; // 是否有公共教材
    public boolean hasLevelTest; // 开启水平测试

    public String instMomentCoverUrl;
    public String shortUrl;
    public InstExtendConfig instExtendConfig;
    public String wxAppId;
    public boolean hasPaidBook; // 有付费课本
    public int campusCount;
    public List<Campuses> campuses; // 校区
    public boolean canTeacherArrangeCourse; //老师是否能安排课程

    public boolean hasProhibitLive; // 是否禁止直播功能
    public String adQrCodeUrl; //广告二维码url
    public String wcProgAddQrCodeUrl; //微信小程序添加二维码Url
    public boolean supportRememberWord;
    public boolean supportRaz; //是否启用Raz管理
    public boolean showAi; //是否显示AI点评
    public boolean showNationalGeographic; // 是否显示国家地理
    public boolean hasExaminationPaper;
    public boolean hasDubbing;//是否显示书单配音功能
    public boolean hasDubbingCategory;//是否显示书单配音功能类型

    /**
     * Creating instExtendConfig here is what lets fromSInstitution, clear, save and load delegate
     * to it without a null check in the copy path.
     */
    public MyInstitution(Context context) {
        super(context);
        instExtendConfig = new InstExtendConfig(context);
    }

    /**
     * A null argument leaves every field as it was; webPopupMessage and campuses are never touched
     * here and come only from setWebPopupMessage and fromCampusesResponse.
     */
    public void fromSInstitution(SInstitution institution) {
        if (null == institution) {
            return;
        }
        this.id = institution.id;
        this.code = institution.code;
        this.desc = institution.desc;
        this.title = institution.title;
        this.logoUrl = institution.logoUrl;
        this.homeUrl = institution.homeUrl;
        this.shortTitle = institution.shortTitle;
        this.adImgUrl = institution.adImgUrl;
        this.adUrl = institution.adUrl;
        this.parentId = institution.parentId;
        this.groupId = institution.groupId;
        this.bgImgUrl = institution.bgImgUrl;
        this.wechatProgUrl = institution.wechatProgUrl;
        this.wechatProgTitle = institution.wechatProgTitle;
        this.qrCode = institution.qrCode;

        // Keeps the cached admin only when the stored id equals the incoming one: stored "a" with
        // incoming "a" keeps it, incoming "b" drops it, and a null stored id always drops it.
        if (this.adminUserId == null || !this.adminUserId.equals(institution.userId)) {
            this.admin = null;
        }
        this.adminUserId = institution.userId;

        this.hasTrial = institution.hasTrial;
        this.hasRegCode = institution.hasRegCode;
        // The source field is named hasApply while the local one is hasApplicant.
        this.hasApplicant = institution.hasApply;
        this.isTytyPayment = institution.isTytyPayment;
        this.isInstPayment = institution.isInstPayment;
        this.tytyPaymentAdUrl = institution.tytyPaymentAdUrl;
        // Parsed as a decimal int: "14" gives 14; null or empty keeps the current value;
        // non-numeric text throws NumberFormatException and stops the copy, leaving the fields
        // above already updated.
        if (!TextUtils.isEmpty(institution.unpayDuration)) {
            this.daysDelayPayment = Integer.parseInt(institution.unpayDuration);
        }

        this.chatType = institution.chatType;
        this.hasOnlineUsers = institution.hasOnlineUsers;
        // Example: rateStar 0 becomes 1, rateStar 3 stays 3; negative values pass through
        // unchanged.
        this.rateStar = institution.rateStar != 0 ? institution.rateStar : 1;
        this.rateFlower = institution.rateFlower != 0 ? institution.rateFlower : 1;
        this.rateThumb = institution.rateThumb != 0 ? institution.rateThumb : 1;
        this.hasApp = institution.hasApp;
        this.hasUseTytyLive = institution.hasUseTytyLive;
        this.hasShareQq = institution.hasShareQq;
        this.trialStartDate = institution.trialStartDate;
        this.trialEndDate = institution.trialEndDate;
        this.standByEnglish = institution.standByEnglish;
        this.lans = institution.lans;
        this.hasStore = institution.hasStore;
        this.hasFriend = institution.hasFriend;
        this.hasFlower = institution.hasFlower;
        this.hasShareFlower = institution.hasShareFlower;
        this.hasPageAudio = institution.hasPageAudio;
        this.assessType = institution.assessType;
        this.hasHiddenBill = institution.hasHiddenBill;
        this.canLive = institution.canLive;
        this.liveStudentUpperLimit = institution.liveStudentUpperLimit;
        this.showTeacherComment = institution.showTeacherComment;

        this.subjectModel = institution.subjectModel;
        this.hasUgc = institution.hasUgc;
        this.hasPublicTextbooks = institution.hasPublicTextbooks;
        this.hasLevelTest = institution.hasLevelTest;
        // Trimmed so surrounding whitespace from the server does not end up in the id; null stays
        // null.
        this.wxAppId = institution.wxAppId != null ? institution.wxAppId.trim() : null;

        this.instMomentCoverUrl = institution.instMomentCoverUrl;
        this.shortUrl = institution.shortUrl;
        this.canTeacherArrangeCourse = institution.canTeacherArrangeCourse;
        this.adQrCodeUrl = institution.adQrCodeUrl;
        this.wcProgAddQrCodeUrl = institution.wcProgAddQrCodeUrl;
        this.supportRememberWord = institution.supportRememberWord;
        this.supportRaz = institution.supportRaz;
        this.showAi = institution.showAi;
        this.campusCount = institution.campusCount;
        this.hasPaidBook = institution.hasPaidBook;
        this.hasExaminationPaper = institution.hasExaminationPaper;
        // The nested config copies its own part from the server's extended config rather than
        // taking over that object.
        this.instExtendConfig.fromInstExendConfig(institution.instExtendConfig);
        this.hasDubbing = institution.hasDubbing;
        this.hasDubbingCategory = institution.hasDubbingCategory;
        this.hasProhibitLive = institution.hasProhibitLive;
        this.showNationalGeographic = institution.showNationalGeographic;
    }

    public void setWebPopupMessage(String message) {
        this.webPopupMessage = message;
    }

    /**
     * Stores the response's own list, not a copy, so a null response throws NullPointerException
     * and later changes to either list are seen by both.
     */
    public void fromCampusesResponse(CampusesResponse response) {
        this.campuses = response.campuses;
    }

    /**
     * Resets to an empty string rather than null, so readers need not null-check.
     */
    public void clearWebPopupMessage() {
        this.webPopupMessage = "";
    }

    /**
     * Not every default is false or empty: hasApplicant becomes true, assessType 2,
     * liveStudentUpperLimit 6 and subjectModel the english subject type.
     */
    @Override
    public void clear() {
        this.id = "";
        this.code = "";
        this.desc = "";
        this.title = "";
        this.logoUrl = "";
        this.homeUrl = "";
        this.shortTitle = "";
        this.adImgUrl = "";
        this.adUrl = "";
        this.parentId = "";
        this.groupId = "";
        this.bgImgUrl = "";
        this.adminUserId = "";
        this.admin = null;

        this.hasTrial = false;
        this.hasRegCode = false;
        this.hasApplicant = true;
        this.isTytyPayment = false;
        this.isInstPayment = false;
        this.tytyPaymentAdUrl = "";

        this.chatType = 0;
        this.hasOnlineUsers = false;
        this.rateStar = 1;
        this.rateFlower = 1;
        this.rateThumb = 1;
        standByEnglish = false;

        this.lans = null;
        this.trialStartDate = "";
        this.trialEndDate = "";
        this.hasPageAudio = false;

        this.assessType = 2;

        this.canLive = false;
        this.liveStudentUpperLimit = 6;
        this.showTeacherComment = false;
        this.hasApp = false;

        this.subjectModel = eSubjectType.english.toString();
        this.hasUgc = false;
        this.hasPublicTextbooks = false;

        this.instMomentCoverUrl = "";
        this.shortUrl = "";
        this.adQrCodeUrl = "";
        this.wcProgAddQrCodeUrl = "";
        this.supportRememberWord = false;
        this.supportRaz = false;
        this.showAi = false;
        this.campusCount = 0;
        this.hasPaidBook = false;
        // The list is emptied before the reference is dropped; since fromCampusesResponse keeps
        // the response's list itself, that list is emptied too.
        if (null != campuses) {
            this.campuses.clear();
            this.campuses = null;
        }
        // The nested config is cleared in place and kept, so later save and load calls still reach
        // it.
        if (null != instExtendConfig) {
            instExtendConfig.clear();
        }
        this.hasProhibitLive = false;
        this.showNationalGeographic = false;
        clearWebPopupMessage();
        // Runs after the local reset, once every field holds its default.
        super.clear();
    }

    /**
     * True only for a non-null, non-empty payment ad URL.
     */
    public boolean hasPaymentUrl() {
        return !TextUtils.isEmpty(this.tytyPaymentAdUrl);
    }

    @Override
    public void save() {
        // The parent saves first and the nested config second; load below keeps the same order.
        super.save();
        if (null != instExtendConfig) {
            instExtendConfig.save();
        }
    }

    @Override
    public void load() {
        super.load();
        if (null != instExtendConfig) {
            instExtendConfig.load();
        }
    }

    @Override
    public MyInstitution clone() {
        MyInstitution inst = null;
        try {
            inst = (MyInstitution) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            inst = this;
            Log.i("mli", "clone failed");
        }
        return inst;
    }

    /**
     * 特殊校, 即code为 pxxx 的机构
     */
    public boolean isSpecialInst() {
        // Case-sensitive exact match; a null or empty code returns false before equals is reached.
        return !TextUtils.isEmpty(this.code) && this.code.equals("pxxx");
    }

    /**
     * 是否显示专属机构Logo
     */
    public boolean showInstLogo() {
        // False when the nested config is missing or its showInstLogo flag is unset.
        return null != this.instExtendConfig && this.instExtendConfig.showInstLogo;
    }
}
