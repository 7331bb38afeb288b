/*
 * Initial data for role registration: QR-code picture lists and WeChat name, group URL and account
 * for both the student side and the teacher or academic-affairs side, plus an academic-affairs
 * phone number.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.BaseResponse;

import java.util.List;

public class GetRegistRoleInitInfo extends BaseResponse {
    // 学生padQrCode
    public List<String> studentPadPictures;
    // 教师padQrCode
    public List<String> schoolPadPictures;
    // 学生微信客服
    public String studentWXName;
    // 学生微信群
    public String studentWXUrl;
    // 学生微信账号
    public String studentWXNumber;
    // 教师微信客服
    public String schoolWXName;
    // 教务微信群
    public String schoolWXUrl;
    // 教务微信账号
    public String schoolWXNumber;
    // 教务电话
    public String schoolPhone;
    // 学员注册二维码
    public List<String> studentPhonePictures;
    // 教师注册二维码
    public List<String> schoolPhonePictures;
}
