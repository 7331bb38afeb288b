/*
 * Thirteen share URL kinds. Each ShareUrlArgu holds one of them in shareUrlType.
 */
package com.quanevan.service.social.model;

public enum eShareUrlType {
    content_share,
    app_download_share,
    record_share,
    lesson_share,
    ranking_share,
    invite_share,
    exam_result_share,
    annual_report_share,
    moment_share,
    solvent_share,
    registration_share,

    //分享有礼 服务号关注跳转
    home_page_share,

    //ai交易时返回结果给用户展示
    ai_production_share,
}
