package com.quanevan.service.media.model;

import com.quanevan.service.common.BaseResponse;

/**
 * 分享课程或者单词本带的二维码参数
 */
public class WordShareInfoResponse extends BaseResponse {

    public String adQrCodeUrl; //运营二维码
    public String wcProgAddQrCodeUrl; //小程序、公众号二维码

    public String title; //标题
    public String shortTitle; //短标题
    /**
     * Counts and days are Strings, so parse them before doing any arithmetic.
     */
    public String wordNum; //掌握单词个数
    public String nickName; //用户名称
    public String photourl; //用户头像
    public String wordDate; //进步时间，多少月多少日
    public String learnDays; //累计学习天数
    public String totalWordNum; //总共掌握单词个数

}
