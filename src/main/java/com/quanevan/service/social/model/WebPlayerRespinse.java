/*
 * Plain holder, not a BaseResponse, for web player duration, current time and order.
 */
package com.quanevan.service.social.model;

public class WebPlayerRespinse {

    public float duration;
    public float currentTime;
    public String order;// 播放状态
}
