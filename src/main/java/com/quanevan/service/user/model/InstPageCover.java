package com.quanevan.service.user.model;

public class InstPageCover {
    /**
     * Every field is a String, codes and flags included, so compare against "0" or "1", not ints.
     */
    public String id;

    public String instId;

    //首页条目名称
    public String itemName;

    /**
     * 页面类型，有效值：
     10 - PC端首页，默认
     20 - pad端首页，默认
     11 - PC端课程屏，默认
     21 - pad端课程屏，默认
     */
    public String pageType;
//移动端封面
    public String itemCardPhoneUrl;
//pad端封面
    public String itemCardPadUrl;
//图标icon
    public String itemIconUrl;
    public String itemLocation;

    //0 无行为  1 添加我的  2 立即报名   3本机构课程
    public String itemActionType;

    /**
     * index is a String, so plain sorting is text order: "10" comes before "2".
     */
    public String index;

    //课程类型 :  -1全部  0:公共  1:专业  2:主修课程 3:辅修课程  4:电商线索
    public String courseType;

    public String changeCover;  //0不可修改1可修改

    public String deleted; //0不删除1删除

    public String changeIcon; //0不可修改 1可修改

    public String defaultIconId;

    public String imageDefaultId;     //图片上传作用

    public String defaultCardId;
    public String defaultPhoneId;

    public  String move;  // 0不可拖动   1拖动

    public String hasHide; //0不可隐藏  1可隐藏
}
