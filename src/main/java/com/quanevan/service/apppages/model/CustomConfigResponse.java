package com.quanevan.service.apppages.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

/**
 * 个性化设置
 */

public class CustomConfigResponse extends BaseResponse {
    /**
     * The flag-like fields below (changeIcon, changeCover, hasHide) are Strings holding "true" or
     * "false", so compare them as text. By contrast, move is a real boolean.
     */
    public String clickUrl;//方案中心
    public String clickType;
    public String homePageUrl;//首页
    public String startPageUrl;//开机页
    public String usedColor;//主色调
    public String logoUrl;//机构配置

    public List<ItemsBean> items;//桌面封面
    public List<ModulesBean> modules;//底部模块item

    /**
     * One desktop cover entry. The sample values above show that the enum fields receive the
     * constant names as text, e.g. itemActionType "course".
     */
    public static class ItemsBean {
        /**
         * id : d48c0dcb-8b70-4e00-944c-bd8cff57c3c6
         * index : 1
         * deleted : false
         * itemName : 课件制作
         * itemActionType : course
         * itemLocation : top
         * pageType : managementPage
         */

        public String id;
        /**
         * index is an int here, while ModulesBean.index is a String. Code that sorts both kinds
         * must treat them differently.
         */
        public int index;
        public boolean deleted;
        public String itemName;
        public eMainItemActionType itemActionType;
        public String itemIconUrl;
        public String itemCardPadUrl;
        public String itemCardPhoneUrl;
        public eMainItemLocationType itemLocation;//top
        public eMainItemRoleType pageType;//管理

        public String instId;//机构id：
        public String changeIcon;//：修改图标(true,false)：
        public String changeCover;//：修改封面(true,false)：
        public String defaultIconId;//：默认图标id：
        public String defaultCardId;//：默认封面id：
        public String hasHide; //是否显示(true,false):
        public boolean move; //是否允许拖动
        public String courseType;//：课程类型(授课/内容)：
        public String imageDefaultId;
        public String defaultPhoneId;
    }

    /**
     * One bottom-bar module. moduleActionType uses the same enum as ItemsBean.itemActionType.
     */
    public static class ModulesBean {
        /**
         * moduleId : d48c0dcb-8b70-4e00-944c-bd8cff57c3c6
         * moduleName : 授课
         * moduleType : student
         * moduleApplyType : teaching
         * moduleActionType : dataStatistics
         * moduleRangeType : teach
         */

        public String moduleId;
        public String moduleName;
        public String moduleLinkUrl;
        public eMainModuleRoleType moduleType;          //模块角色(老师,学生)
        public eApplyType moduleApplyType;              //模块应用类型(授课, 链接)
        public eMainItemActionType moduleActionType;    //模块行为类型(用于根据不同的公式进行跳转, 获取模块url等操作)
        public eMainModuleRangeType moduleRangeType;    //模块范围类型("授课相关","售卖","教务服务")
        public String moduleLogUrl;
        /**
         * This is text, not a number, so "10" sorts before "2" if compared as a String.
         */
        public String index;
        public eSourceType sourceType;//模块来源(固定,自定义)
        public String hasHide;//是否显示(true,false)
    }
}
