/*
 * Request argument with an applicant's name, contact details, age, school and region, tagged with
 * the app download source and the applicant source.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.user.eAppDownloadSource;

public class SUserApplyInfoArgu {
    // 申请试听或约课
    public String userName;
    public String mobile;
    public int age;
    public String schoolName;
    public String address;
    public eAppDownloadSource appDownloadSourse;
    public String city;
    public String province;
    public String district;
    public eApplicantSourceType eApplicantSourceType;
}
