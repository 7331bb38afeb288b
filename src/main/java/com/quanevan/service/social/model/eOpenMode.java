package com.quanevan.service.social.model;

/**
 * 打开方式
 */
public enum eOpenMode {
    //激活
    normal,
    // 过期后激活(只用于不限制时间的资源激活过期申请)
    outTime,
    //听绘本激活，限制业务，财务不能查看
    lectureBook
}
