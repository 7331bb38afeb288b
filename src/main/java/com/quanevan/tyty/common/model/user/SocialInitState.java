/*
 * Holds the social-init flags, annual-report link and title, and level-test reminder taken from an
 * InitSocialResponse.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.Remind;

public class SocialInitState {

    public boolean hasTimeTable;
    public boolean hasAnnualReport;
    public String annualReportUrl;
    public String annualReportTitle;
    public boolean hasHomemadeSpecial;
    public Remind levelTest;

    public void applyResponse(InitSocialResponse response)
    {
        // A null or unsuccessful response leaves all earlier values in place instead of resetting
        // them.
        if (response!=null && response.isSucess()){
            hasTimeTable = response.hasTimeTable;
            hasAnnualReport = response.hasAnnualReport;
            annualReportUrl = response.annualReportUrl;
            annualReportTitle = response.annualReportTitle;
            levelTest = response.levelTest;
            hasAnnualReport = response.hasAnnualReport;
            hasHomemadeSpecial = response.hasHomemadeSpecial;
        }
    }
}
