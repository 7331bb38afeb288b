/*
 * Holds the signed-in user's profile on top of a PreferenceConfig and reads and writes the course
 * and campus lists as JSON preference values. fromAuthResponse fills it after sign-in and
 * fromMyProfileResponse after a profile fetch; resetProfile and clear wipe it, and toSUser copies
 * a subset into an SUser. The course and campus getters reload from preferences whenever the field
 * is null. The expiry helpers count days left against the server clock and drive the reminder
 * flags and the validity text. Several methods also read shared state from AppGlobals: the session
 * profile and institution, the current institutionCode and kidsSetting.
 */
package com.quanevan.tyty.common.model.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.config.PreferenceUtil;
import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eCampusType;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MyProfile extends PreferenceConfig {
    /**
     * Set to true by both from-response methods and back to false by resetProfile.
     */
    public boolean isUserAvailable = false;
    public String token = "";
    public String deviceGuid = "";
    public eRegisterType registerType = null;
    public String nickname = "";
    public String photourl = "";
    public String userId = "";
    public String username = "";
    public String gender = "";
    public String birthday = "";
    public String hxUsername = "";
    public boolean hasQQ = false;
    public boolean hasWeixin = false;
    public boolean hasPassword;
    public boolean isvalidate = false;
    public eTokenType tokenType;
    public SLocation location;
    public SInstitution institution;
    public String instId = "";
    public eGroupRole role = eGroupRole.groupMember;
    /**
     * Only fromAuthResponse sets this; resetProfile leaves it unchanged.
     */
    public int adminRole;
    public String mobile = "";
    /**
     * surplusDay reads trialEnd for the groupTrial role and endDate for every other role; both are
     * parsed with the yyyy-MM-dd pattern.
     */
    public String trialStart;
    public String trialEnd;
    public String endDate;
    public GetAchievementResponse userAchievement;
    public String receiveName;
    public String receiveMobile;
    public String receiveAddress;
    public String province;
    public String city;
    public String district;
    /**
     * Null means "not loaded yet": isSubject, getSubjects and getSubjectName then try to restore
     * it from the "courses" preference.
     */
    public List<SSubject> courses;
    /**
     * Null means not loaded; getSchoolsAndCourses and getCurrentCampus restore it from the
     * "campuses" preference.
     */
    public List<SCampus> schoolsAndCourses;
    public String txImUserId;
    public String txRealTimeUserId;
    public String wxUsername;
    public String wxTip;
    public String wxTdc;
    public String wxTdcGroup;
    public String usersig;
    public String realTimeUsersig;
    public String wyAccid;
    public String sigDate;
    public String activeDate;//用户开始使用时间
    public boolean needUpdatepwd = false;
    public boolean needChangepwd = false;
    public String promptMessage;
    public boolean hasTimeTable;
    public Dress dress;
    public String level;
    //校区字段
    public String campusId;
    public String campusShortTitle; //校区简称
    public String campusTitle; //校区名称
    public eCampusType campusType; //校区类型

    //ai作品和对话数量
    public String aiRecordCount;
    public String aiContentCount;

    /**
     * resetProfile does not clear these two counts, so they outlive a profile reset.
     */
    public void updateAiData(String aiRecordCount, String aiContentCount) {
        this.aiRecordCount = aiRecordCount;
        this.aiContentCount = aiContentCount;
    }

    /**
     * The context goes to the superclass, whose mContext and Name() every preference read and
     * write in this class uses.
     */
    public MyProfile(Context context) {
        super(context);
    }

    /**
     * Overwrites only the fields listed here; location, mobile, hasQQ, hasWeixin and the campus
     * fields keep their earlier values. Nothing is persisted here, and authResponse.user must be
     * non-null.
     */
    public void fromAuthResponse(AuthResponse authResponse) {

        this.isUserAvailable = true;
        this.token = authResponse.token;
        this.deviceGuid = authResponse.deviceGuid;
        this.registerType = authResponse.registerType;

        this.nickname = authResponse.user.nickname;
        this.photourl = authResponse.user.photourl;
        this.userId = authResponse.user.userId;
        this.username = authResponse.user.username;
        this.gender = authResponse.user.gender;
        this.instId = authResponse.user.instId;
        this.birthday = authResponse.user.birthday;
        this.hxUsername = authResponse.user.hxUsername;
        this.wyAccid = authResponse.user.wyAccid;
        this.tokenType = authResponse.tokenType;
        this.role = authResponse.user.role;
        this.adminRole = authResponse.user.adminRole;
        this.activeDate = authResponse.user.activeDate;
        this.courses = authResponse.courses;

        this.receiveName = authResponse.user.receiveName;
        this.receiveMobile = authResponse.user.receiveMobile;
        this.receiveAddress = authResponse.user.receiveAddress;
        this.province = authResponse.user.province;
        this.city = authResponse.user.city;
        this.district = authResponse.user.district;
        this.endDate = authResponse.user.endDate;
        this.dress = authResponse.user.dress;
        this.level = authResponse.user.level;
    }

    /**
     * In campus mode with campuses present, it returns the course list of the first campus that
     * holds a subject whose instId equals the user's instId. Example: campus A holds a subject
     * with instId "1" and campus B one with "2"; a user with instId "2" gets B's list. When there
     * is no match, or outside campus mode, it returns response.courses.
     */
    private List<SSubject> getCourses(MyProfileResponse  response){
        if(AppGlobals.userSession.isCampusMode()&&response.schoolsAndCourses!=null){
//            用用户的instId去schoolsAndCourses匹配出对应的courses
            for (SCampus campus:response.schoolsAndCourses){
                for (SSubject subject:campus.courses){
                    if (subject.instId.equals(response.userProfile.instId)){
                        return campus.courses;
                    }
                }
            }
        }else {
            return response.courses;
        }
        return response.courses;
    }
    /**
     * courses is derived through getCourses from the same response before schoolsAndCourses is
     * assigned. token and deviceGuid are left alone, and nothing is written to preferences;
     * saveSubjects and saveCampuses do that.
     */
    public void fromMyProfileResponse(MyProfileResponse myProfileResponse) {
        this.isUserAvailable = true;
        this.photourl = myProfileResponse.userProfile.photourl;
        this.username = myProfileResponse.userProfile.username;
        this.nickname = myProfileResponse.userProfile.nickname;
        this.birthday = myProfileResponse.userProfile.birthday;
        this.userId = myProfileResponse.userProfile.userId;
        this.gender = myProfileResponse.userProfile.gender;
        this.location = myProfileResponse.location;
        this.courses = getCourses(myProfileResponse);
        this.schoolsAndCourses = myProfileResponse.schoolsAndCourses;
        this.hasQQ = myProfileResponse.userProfile.hasQQ;
        this.hasWeixin = myProfileResponse.userProfile.hasWeixin;
        this.isvalidate = myProfileResponse.userProfile.isvalidate;
        this.mobile = myProfileResponse.userProfile.mobile;
        this.instId = myProfileResponse.userProfile.instId;
        this.role = myProfileResponse.userProfile.role;
        this.registerType = myProfileResponse.userProfile.registerType;
        this.hasPassword = myProfileResponse.userProfile.hasPassword;
        this.endDate = myProfileResponse.endDate;
        this.trialStart = myProfileResponse.trialStart;
        this.trialEnd = myProfileResponse.trialEnd;

        this.wxUsername = myProfileResponse.userProfile.wxUsername;
        this.wxTip = myProfileResponse.userProfile.wxTip;
        this.wxTdc = myProfileResponse.userProfile.wxTdc;
        this.wxTdcGroup = myProfileResponse.userProfile.wxTdcGroup;
        this.wyAccid = myProfileResponse.userProfile.wyAccid;
        this.activeDate = myProfileResponse.userProfile.activeDate;

        this.receiveName = myProfileResponse.userProfile.receiveName;
        this.receiveMobile = myProfileResponse.userProfile.receiveMobile;
        this.receiveAddress = myProfileResponse.userProfile.receiveAddress;
        this.province = myProfileResponse.userProfile.province;
        this.city = myProfileResponse.userProfile.city;
        this.district = myProfileResponse.userProfile.district;

        this.hxUsername = myProfileResponse.userProfile.hxUsername;
        this.txImUserId = myProfileResponse.userProfile.txImUserId;
        this.sigDate = myProfileResponse.userProfile.sigDate;
        this.usersig = myProfileResponse.userProfile.usersig;

        this.txRealTimeUserId = myProfileResponse.userProfile.txRealTimeUserId;
        this.realTimeUsersig = myProfileResponse.userProfile.realTimeUsersig;
        this.needUpdatepwd = myProfileResponse.userProfile.needUpdatepwd;
        this.needChangepwd = myProfileResponse.userProfile.needChangepwd;
        this.promptMessage = myProfileResponse.userProfile.promptMessage;
        this.hasTimeTable = myProfileResponse.userProfile.hasTimeTable;
        this.dress = myProfileResponse.userProfile.dress;
        this.level = myProfileResponse.userProfile.level;

        //校区字段
        this.campusId=myProfileResponse.userProfile.campusId;
        this.campusShortTitle=myProfileResponse.userProfile.campusShortTitle;
        this.campusTitle=myProfileResponse.userProfile.campusTitle;
        this.campusType=myProfileResponse.userProfile.campusType;
    }

    /**
     * Returns a new SUser each call; token, location, courses, endDate, hasQQ, hasWeixin and the
     * campus fields are not copied into it.
     */
    public SUser toSUser() {
        SUser user = new SUser();
        user.nickname = this.nickname;
        user.photourl = this.photourl;
        user.userId = this.userId;
        user.username = this.username;
        user.gender = this.gender;
        user.birthday = this.birthday;
        user.hxUsername = this.hxUsername;
        user.role = this.role;
        user.mobile = this.mobile;
        user.instId = this.instId;
        user.trialStart = this.trialStart;
        user.trialEnd = this.trialEnd;
        user.isvalidate = this.isvalidate;

        user.receiveName = this.receiveName;
        user.receiveMobile = this.receiveMobile;
        user.receiveAddress = this.receiveAddress;
        user.province = this.province;
        user.city = this.city;
        user.district = this.district;

        user.txImUserId = this.txImUserId;
        user.sigDate = this.sigDate;
        user.usersig = this.usersig;
        user.wyAccid = this.wyAccid;

        user.txRealTimeUserId = this.txRealTimeUserId;
        user.realTimeUsersig = this.realTimeUsersig;
        user.needUpdatepwd = this.needUpdatepwd;
        user.needChangepwd = this.needChangepwd;
        user.promptMessage = this.promptMessage;
        user.dress = this.dress;
        user.level = this.level;
        return user;
    }

    @Override
    public void clear() {
        // The in-memory fields are reset first, then the superclass's clear runs.
        resetProfile();
        super.clear();
    }

    /**
     * Restores defaults. tokenType becomes eTokenType.normal and level becomes "", unlike their
     * initial null. adminRole, endDate, activeDate, hasPassword and the wx
     * fields are not reset here.
     */
    public void resetProfile() {
        this.isUserAvailable = false;
        this.token = "";
        this.deviceGuid = "";
        this.registerType = null;

        this.nickname = "";
        this.photourl = "";
        this.userId = "";
        this.username = "";
        this.gender = "";
        this.birthday = "";
        this.hxUsername = "";
        this.wyAccid = "";
        this.location = null;
        this.institution = null;
        this.tokenType = eTokenType.normal;
        this.courses = null;
        this.schoolsAndCourses = null;
        this.hasQQ = false;
        this.hasWeixin = false;
        this.isvalidate = false;
        this.instId = "";
        this.role = eGroupRole.groupMember;
        this.mobile = "";
        this.userAchievement = null;
        this.trialStart = null;
        this.trialEnd = null;

        this.receiveName = null;
        this.receiveMobile = null;
        this.receiveAddress = null;
        this.province = null;
        this.city = null;
        this.district = null;

        this.txImUserId = null;
        this.sigDate = null;
        this.usersig = null;
        this.txRealTimeUserId = null;
        this.realTimeUsersig = null;
        this.needUpdatepwd = false;
        this.needChangepwd = false;
        this.promptMessage = null;
        this.hasTimeTable = false;
        this.dress = null;
        this.level = "";
        //校区字段
        this.campusId=null;
        this.campusShortTitle=null;
        this.campusTitle=null;
        this.campusType=null;
    }

    /**
     * Returns days left counting the expiry day as 1, or 1000 when the date is null or
     * unparseable. Today comes from the server clock and is formatted and reparsed, so both values
     * sit at midnight. Example: expiry three days after today gives 3 full days plus 1, so 4;
     * expiry today gives 1, yesterday gives 0.
     */
    private int surplusDay(String expireDate) {
        if (expireDate == null) {
            return 1000;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date(AppGlobals.appState.serverClock.getServerTime()));
        Date oldDate = null;
        Date nowDate = null;
        try {
            nowDate = sdf.parse(dateStr);
            oldDate = sdf.parse(expireDate);
            // Integer division truncates any part-day remainder.
            long time = (oldDate.getTime() - nowDate.getTime()) / (24 * 60 * 60 * 1000);
            return (int) time + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 1000;
    }

    public int surplusDay() {
        // With a null date this yields 1000, which keeps every threshold check below false.
        return surplusDay(this.role == eGroupRole.groupTrial ? this.trialEnd : this.endDate);
    }

    public int instExpireLeftDay() {
        // Applies the same +1 offset as surplusDay to daysUntilDate's result. It needs a non-null
        // institution trialEndDate, which needReminderInstExpire checks first.
        return DateTimeUtils.dayFormatter.daysUntilDate(AppGlobals.userSession.institution.trialEndDate) + 1;
    }

    public boolean userExpireMoreThan7days() {
        // Returns false for a null endDate; otherwise returns true when daysBetween(endDate, start
        // of today) is greater than 7.
        return this.endDate != null && DateTimeUtils.dayFormatter.daysBetween(this.endDate, DateTimeUtils.dayFormatter.startOfToday()) > 7;
    }

    public boolean needRemindUserExpire() {
        // Also true once already expired, since surplusDay is then 0 or negative.
        return surplusDay() <= 7;
    }

    public boolean needPopRenewDialog() {
        // Always returns false, whatever the profile holds.
        return false;
    }


    public boolean needShowValidOnMain(){
        // The threshold is tighter than needRemindUserExpire's 7.
        return surplusDay()<= 5;
    }

    public boolean needReminderInstExpire() {
        // The null check short-circuits, so instExpireLeftDay only runs when a trial end date
        // exists.
        return AppGlobals.userSession.institution.trialEndDate != null && instExpireLeftDay() <= 7;
    }

    /**
     * Starts with the date line: trialEnd for trial users, otherwise endDate, or the
     * description_wxq string when isUnDated. It then adds a status part only when surplusDay is 6
     * or less. The last hint depends on whether the institution has a payment URL with
     * isTytyPayment set, and whether the user is a student.
     */
    public String getValidityMessage() {

        int surplusDay = surplusDay();
        boolean hasTytyPayment = AppGlobals.userSession.institution.hasPaymentUrl();
        StringBuilder sb = new StringBuilder();

        if (this.role == eGroupRole.groupTrial) {
            sb.append(String.format(SkinFacade.getSkinString(R.string.description_appsyyxqz_enq_s), trialEnd));
        } else {
            String validDate = isUnDated() ? SkinFacade.getSkinString(R.string.description_wxq) : this.endDate;
            sb.append(String.format(SkinFacade.getSkinString(R.string.description_appsyyxqz_enq_s), validDate));
        }
        // Covers expiry before today; with the +1 offset, an expiry of yesterday gives 0.
        if (surplusDay <= 0) {
            sb.append(SkinFacade.getSkinString(R.string.description_2c_ygq));
            if (hasTytyPayment && AppGlobals.userSession.institution.isTytyPayment) {
                if (AppGlobals.userSession.isStudent()) {
                    sb.append(SkinFacade.getSkinString(R.string.description_qczxf));
                } else {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxxx));
                }
            } else {
                if (AppGlobals.userSession.isStudent()) {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxls));
                } else {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxxx));
                }
            }

        } else if (surplusDay < 7) {
            sb.append(SkinFacade.getSkinString(R.string.description_j_sheng));
            sb.append(surplusDay);
            sb.append(SkinFacade.getSkinString(R.string.description_tian));

            if (hasTytyPayment && AppGlobals.userSession.institution.isTytyPayment) {
                if (AppGlobals.userSession.isStudent()) {
                    sb.append(SkinFacade.getSkinString(R.string.description_qjsczxf));
                } else {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxxx));
                }

            } else {
                if (AppGlobals.userSession.isStudent()) {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxls));
                } else {
                    sb.append(SkinFacade.getSkinString(R.string.description_qlxxx));
                }
            }
        }
        return sb.toString();
    }


    //    判断是否是无限期VIP
    public boolean isUnDated() {
        // A null endDate counts as undated; so does any endDate that isBefore does not place
        // before the fixed cutoff string.
        return this.endDate == null || !DateTimeUtils.dayFormatter.isBefore(this.endDate, "2099-12-31");
    }

    public boolean hasBirthday() {
        return this.birthday != null && !this.birthday.isEmpty();
    }

    public boolean hasLocation() {
        // A location with a null or empty city counts as missing.
        return this.location != null && this.location.city != null && !this.location.city.isEmpty();
    }

    public boolean isMobieValid(){
        // Checks the session profile's mobile, not this.mobile.
        return AppHelper.isValidPhoneNumber(AppGlobals.userSession.profile.mobile);
    }

    public boolean isInformationInComplete() {
        // Since && binds tighter than ||, it is incomplete when the birthday is missing, or the
        // location is missing, or the mobile is invalid while QQ or WeChat is linked. Example:
        // birthday and city set, invalid mobile, hasQQ true gives true; the same with neither
        // linked gives false.
        return !this.hasBirthday() || !isMobieValid() && (hasQQ || hasWeixin) || !hasLocation();
    }

    public boolean hasHxUserName() {
        // The string "0" is treated like an empty username.
        return !TextUtils.isEmpty(hxUsername) && !hxUsername.equals("0");
    }

    public boolean needUpdatepwd() {
        return needUpdatepwd;
    }

    public boolean needChangepwd() {
        return needChangepwd;
    }

    /**
     * Loads courses from preferences if needed; if nothing is stored it stays null. The result is
     * true only when this.courses has more than one entry and some course in the session profile's
     * list has an instId other than the current institutionCode. Example: two courses with instIds
     * "a" and "b" and institutionCode "a" give true.
     */
    public boolean isSubject(){
        if (courses==null){
            String courseStr = PreferenceUtil.getStringValue(mContext, Name(), "courses");
            Gson gson = new Gson();
            courses = gson.fromJson(courseStr, new TypeToken<List<SSubject>>() {
            }.getType());
        }

        boolean isSubject=false;
        if (courses!=null&&courses.size()>1){
            for (SSubject subject:AppGlobals.userSession.profile.courses){
                if (!subject.instId.equals(AppGlobals.appState.userConfig.institutionCode)){
                    isSubject=true;
                }
            }
        }
        return isSubject;
    }

    public void saveSubjects(boolean removeEmptyData) {
        // With removeEmptyData false, a null list is still written and serializes as JSON null.
        if (removeEmptyData&&this.courses==null){
            return;
        }
        PreferenceUtil.putString2(mContext, Name(), "courses", new Gson().toJson(this.courses));
        if (this.courses != null) {
            // The recent-subject list is reconciled only when one is already stored and non-empty.
            List<SSubject> recentSubjects = AppGlobals.kidsSetting.getMyRecentSubject(AppGlobals.userSession.profile.username);
            if (recentSubjects != null && recentSubjects.size() > 0) {
                Iterator<SSubject> iterator = recentSubjects.iterator();
                // First drops recent subjects no longer in courses. Membership uses
                // SSubject.equals, as do indexOf and contains below.
                while (iterator.hasNext()) {
                    SSubject subject = iterator.next();
                    if (!this.courses.contains(subject)) {
                        iterator.remove();
                    }
                }

                // Appends new courses and replaces matches in place, keeping the order while
                // storing the newer objects. Example: recents [A,B,C] with courses [C,D] become
                // [C] after removal, then [C,D].
                for (SSubject course : this.courses) {
                    if (!recentSubjects.contains(course)) {
                        recentSubjects.add(course);
                    } else {
                        int index = recentSubjects.indexOf(course);
                        recentSubjects.remove(index);
                        recentSubjects.add(index, course);
                    }
                }
                AppGlobals.kidsSetting.saveMyRecentSubject(AppGlobals.userSession.profile.username, new Gson().toJson(recentSubjects));
            }
        }

    }

    public List<SSubject> getSubjects() {
        // Can still return null when no courses were ever stored.
        if (this.courses == null) {
            String courseStr = PreferenceUtil.getStringValue(mContext, Name(), "courses");
            Gson gson = new Gson();
            this.courses = gson.fromJson(courseStr, new TypeToken<List<SSubject>>() {
            }.getType());
        }
        return this.courses;
    }

    public String getSubjectName() {
        if (this.courses == null) {
            String courseStr = PreferenceUtil.getStringValue(mContext, Name(), "courses");
            Gson gson = new Gson();
            this.courses = gson.fromJson(courseStr, new TypeToken<List<SSubject>>() {
            }.getType());
        }
        String subjectName = "";
        if (this.courses != null && this.courses.size() > 0) {
            // Loops over the session profile's courses with no break, so the last course whose
            // instId matches institutionCode supplies the name; it returns "" when none match.
            for (SSubject subject : AppGlobals.userSession.profile.courses) {
                if (subject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                    subjectName = subject.courseName;
                }
            }
        }
        return subjectName;
    }

    public void saveCampuses() {
        // Written under "campuses", the key that getSchoolsAndCourses and getCurrentCampus read
        // back.
        PreferenceUtil.putString2(mContext, Name(), "campuses", new Gson().toJson(this.schoolsAndCourses));
    }

    public void saveCurrentCampus(SCampus campus) {
        // Returns without writing when SCampus.isAllSCampusModle(campus) is true.
        if (SCampus.isAllSCampusModle(campus)) {
            return;
        }
        PreferenceUtil.putString2(mContext, Name(), "CurrentCampus", new Gson().toJson(campus));
    }

    public List<SCampus> getSchoolsAndCourses() {
        if (this.schoolsAndCourses == null) {
            String courseStr = PreferenceUtil.getStringValue(mContext, Name(), "campuses");
            Gson gson = new Gson();
            this.schoolsAndCourses = gson.fromJson(courseStr, new TypeToken<List<SCampus>>() {
            }.getType());
        }
        return this.schoolsAndCourses;
    }

    public boolean isSingleCampuse() {
        // Reads the field directly without loading from preferences, so a null field gives false
        // even if campuses are stored.
        return this.schoolsAndCourses != null && schoolsAndCourses.size() == 1;
    }

    public boolean isSingleSubject(){
        // True only for one campus with exactly one course.
        return isSingleCampuse()&&schoolsAndCourses.get(0).courses!=null&&schoolsAndCourses.get(0).courses.size()==1;
    }

    public SCampus getCurrentCampus() {
        if (this.schoolsAndCourses == null) {
            String courseStr = PreferenceUtil.getStringValue(mContext, Name(), "campuses");
            Gson gson = new Gson();
            this.schoolsAndCourses = gson.fromJson(courseStr, new TypeToken<List<SCampus>>() {
            }.getType());
        }
        if (this.schoolsAndCourses != null) {
            // Returns the first campus that holds a course whose instId matches the current
            // institutionCode, or null when none matches or nothing is stored.
            for (SCampus campus : this.schoolsAndCourses) {
                for (SSubject subject : campus.courses) {
                    if (subject.instId.equals(AppGlobals.appState.userConfig.institutionCode)) {
                        return campus;
                    }
                }
            }
        }
        return null;
    }

}
