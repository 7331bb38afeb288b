/*
 * Institution (campus) settings: identity, branding, ad and link URLs, rating emoji, location,
 * many feature switches, trial dates and an extended config object. A new instance leaves every
 * boolean false, every number 0 and every object or array null until filled. The assessType field
 * carries a source-retention marker annotation, which is dropped at compile time and so checks
 * nothing at run time; its codes 0, 1 and 2 are the three int constants at the end.
 */
package com.quanevan.service.user.model;

import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.InstExtendConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SInstitution {

    // 机构ID
    public String id;

    // 机构父ID
    public String parentId;

    // 标题
    public String title;

    // 首页的短标题：机构LOGO下面的短标题，缺省使用title
    public String shortTitle;

    // 介绍
    public String desc;

    // 机构编码
    public String code;

    // logo主图画url
    public String logoUrl;

    // 该机构的管理者
    public String userId;

    public String bgImgUrl;

    public String adImgUrl;

    //二维码图片详细路径
    public String adQrCodeUrl;
    //广告跳转路径
    public String adUrl;

    public String homeUrl;

    public String shortUrl;

    public String qrCode;

    // 距离(米), 这个字段只会在定位的时候才有用
    public double distance;

    // 语音评测类型
    @ASSESSTYPE
    public int assessType;
    /**
     * Upper bound on live students as an int, 0 on a new instance.
     */
    public int liveStudentUpperLimit;

    public int chatType;

    // 点赞的表情
    public int rateThumb;

    // 喜欢的表情
    public int rateFlower;

    // 收藏
    public int rateStar;

    // 经度
    public double longitude;
    // 纬度
    public double latitude;

    public boolean hasPublicTextbooks;

    public boolean hasDubbing;

    // 是否有配音分类，没有的话显示所有课程
    public boolean hasDubbingCategory;

    public boolean hasStore;

    // 老师是否可以排课
    public boolean canTeacherArrangeCourse;

    // 支持的语言
    public eLan[] lans;

    // ui布局样式 (0:默认UI | 1:自定义UI)
    public String subjectModel;

    // 是否支持好友
    public boolean hasFriend;

    // 是否显示机构的花花数
    public boolean hasFlower;

    public boolean hasSmartClassroom;

    // 是否手机隐藏缴费课程
    public boolean hasHiddenBill;

    // 是否支持日常音频评测功能
    public boolean hasPageAudio;

    // 是否ugc社区
    public boolean hasUgc;

    // 是否支持注册码注册
    public boolean hasRegCode;

    public boolean hasShareQq;

    public boolean hasAiAutoRecTask;

    public boolean hasProhibitLive;

    public String groupId;

    // 微信公众号名称
    public String wechatProgTitle;

    public boolean hasApp;

    // 微信公众号的跳转链接
    public String wechatProgUrl;

    /**
     * QR-code image URL string, kept next to the WeChat program fields.
     */
    public String wcProgAddQrCodeUrl;

    // 机构试卷功能
    public boolean hasExaminationPaper;

    // 是否是机构收费
    public boolean isInstPayment;

    public boolean isTytyPayment;

    /**
     * URL string paired with the isTytyPayment flag above.
     */
    public String tytyPaymentAdUrl;
    public boolean canLive;
    // 试听时间是否共享
    public boolean trialOnShare;

    public boolean hasApply;

    public String company;

    // 未缴费（待缴费）订单时长
    public String unpayDuration;

    public boolean hasUseTytyLive;
    public boolean hasShareFlower;

    // 试听开始
    public String trialStartDate;
    // 试听结束
    public String trialEndDate;
    // 是否允许试听
    public boolean hasTrial;

    // 所有子机构数量
    public int campusCount;

    public boolean hasLevelTest;

    public boolean showTeacherComment;

    public boolean standByEnglish;
    // 是否展示AI功能
    public boolean showAi;
    public boolean hasPaidBook;

    public boolean hasOnlineUsers;

    public boolean supportRaz;

    public boolean supportRememberWord;

    /**
     * Nested extra settings object; it is null until assigned, so reads need a null check.
     */
    public InstExtendConfig instExtendConfig;

    public String wxAppId;

    public String instMomentCoverUrl;

    public boolean showNationalGeographic;

    // 音频评测打分制
    @Retention(RetentionPolicy.SOURCE)
    public @interface ASSESSTYPE {
    }

    // 语音评测
    public static final int EVALUATE_SPEECH = 0;
    // 语音识别
    public static final int RECONGNIZE_SPEECH = 1;
    // 不能评测/识别
    public static final int EVALUATE_UNSUPPORT = 2;
}
