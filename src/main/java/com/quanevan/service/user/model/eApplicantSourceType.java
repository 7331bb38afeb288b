/*
 * Applicant source tags, held in SUserApplyInfoArgu's eApplicantSourceType field.
 */
package com.quanevan.service.user.model;

public enum eApplicantSourceType {
    tyty,        // 通用
    yxt,
    sharePage; // 分享页面；
}
