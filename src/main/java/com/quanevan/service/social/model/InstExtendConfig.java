/*
 * Holds an institution's optional feature flags, on top of the preference-backed PreferenceConfig
 * base. Every flag starts false by Java default. fromInstExendConfig copies all sixteen flags from
 * another instance, and clear resets all sixteen to false, so the two methods must list the same
 * fields.
 */
package com.quanevan.service.social.model;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;

/**
 * 机构扩展参数配置文件
 */
public class InstExtendConfig extends PreferenceConfig {

    /**
     * The context is passed straight to PreferenceConfig. Nothing here loads stored values, so the
     * flags stay false until they are assigned or copied in.
     */
    public InstExtendConfig(Context context) {
        super(context);
    }

    /**
     * 机构是否有闯关
     */
    public boolean hasChampion;
    /**
     * 机构是否有呼啦卡
     */
    public boolean hasHulala;

    /**
     * 机构是否有共享书籍
     */
    public boolean hasShareBooks;

    /**
     * 是否优化课商城
     */
    public boolean optimizedShoppingMall;
    /**
     * 是否购买直播课合用课程
     */
    public boolean purchaseLiveCombo;
    /**
     * 机构是否开通云班课
     */
    public boolean hasHaiMaClass;
    /**
     * 机构是否有中文
     */
    public boolean hasChinese;
    /**
     * 机构是否有英语
     */
    public boolean hasEnglish;
    /**
     * 机构是否有数学
     */
    public boolean hasMathematical;
    /**
     * 机构是否有数学口算
     */
    public boolean hasMentalarithmetic;
    /**
     * 是否使用简单的清除主页缓存数据
     */
    public boolean whetherUseSimpleClear;

    /**
     * 机构是否显示logo
     */
    public boolean showInstLogo;
    /**
     * 机构是否有智慧教室
     */
    public boolean hasSmartClassroom;
    /**
     * AI测评是否需要学生自行录制
     */
    public boolean hasAiAutoRecTask;
    /**
     * 家长端班级推送
     */
    public boolean classPush;
    /**
     * 教师端 学校消息推送
     */
    public boolean schoolPush;

    /**
     * Copies the flags one by one. A flag added to the class but not here would silently keep its
     * old value after a copy. The source must be non-null, because its fields are read directly.
     */
    public void fromInstExendConfig(InstExtendConfig source) {

        this.hasChampion = source.hasChampion;
        this.hasHulala = source.hasHulala;
        this.hasShareBooks = source.hasShareBooks;
        this.optimizedShoppingMall = source.optimizedShoppingMall;
        this.purchaseLiveCombo = source.purchaseLiveCombo;
        this.hasHaiMaClass = source.hasHaiMaClass;
        this.hasChinese = source.hasChinese;
        this.hasEnglish = source.hasEnglish;
        this.hasMathematical = source.hasMathematical;
        this.hasMentalarithmetic = source.hasMentalarithmetic;
        this.whetherUseSimpleClear = source.whetherUseSimpleClear;
        this.showInstLogo = source.showInstLogo;
        this.hasSmartClassroom = source.hasSmartClassroom;
        this.hasAiAutoRecTask = source.hasAiAutoRecTask;
        this.classPush = source.classPush;
        this.schoolPush = source.schoolPush;
    }

    @Override
    public void clear() {
        hasChampion = false;
        hasHulala = false;
        hasShareBooks = false;
        optimizedShoppingMall = false;
        purchaseLiveCombo = false;
        hasHaiMaClass = false;
        hasChinese = false;
        hasEnglish = false;
        hasMathematical = false;
        hasMentalarithmetic = false;
        whetherUseSimpleClear = false;
        showInstLogo = false;
        hasSmartClassroom = false;
        hasAiAutoRecTask = false;
        classPush = false;
        schoolPush = false;
    }
}
