package com.quanevan.tyty.common.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.service.ai.model.MathHistoryInfoResponse;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.GetInstitutionResponse;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.LocalRecordCache;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.model.user.SocialInitState;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.model.user.UserCaches;
import com.quanevan.tyty.common.model.user.UserStarTask;

/**
 * Holds the signed-in user's profile, institution and caches. All role checks read profile.role.
 */
public class UserSession {

    public UserStarTask settingsCache = new UserStarTask();

    public MyProfile profile;

    public UsageTracker permissionCache = new UsageTracker();

    public SSubject subject;

    public MyInstitution institution;

    public UserCaches userState = null;

    public String currentToken = null;

    public LocalRecordCache sessionManager;

    /** The class opened on the home panel; null when none is. */
    public String currentGroupId;

    public SocialInitState prefs = new SocialInitState();

    /** Course settings of the session; all off unless the app turns them on. */
    public boolean assistantOptional;
    public boolean oneToOneByClass;
    public boolean alternateReplace;
    /** Naming prompts show the name format hint; prize grids draw no selector. */
    public boolean nameFormatEnabled;
    public boolean transparentSelector;
    public boolean padMode;
    public boolean fullPhotoMode;
    /** The solving whiteboard's read button shows the original-text icon; off unless set. */
    public boolean originalTextMode;
    public boolean matched;
    public boolean refreshSuppressed;
    /** Live lessons in lite mode clear every board flag on a board change; off unless set. */
    public boolean liteMode;

    public boolean isLiteMode() {
        return liteMode;
    }

    public UserSession(Context context) {
        profile = new MyProfile(context);
        institution = new MyInstitution(context);
    }

    /**
     * Login path: stores and saves the auth profile, clears previous institution data and creates
     * caches keyed by the new user id.
     */
    public UserSession(Context context, AuthResponse response) {
        profile = new MyProfile(context);
        institution = new MyInstitution(context);
        subject = new SSubject(context);

        profile.fromAuthResponse(response);
        profile.saveSubjects(false);

        profile.save();

        institution.clear();

        userState = new UserCaches(profile.userId);
    }

    /**
     * Replaces the caches with a fresh instance for the current profile.userId.
     */
    public void refreshUserState() {
        userState = new UserCaches(profile.userId);
    }

    /**
     * Landscape sessions open the landscape main screen; only an app that registers one has them.
     */
    public boolean isLandscape() {
        return AppGlobals.sessionHelper != null && AppGlobals.sessionHelper.landscapeMainActivity != null;
    }

    public boolean isAvailable() {
        return profile.isUserAvailable;
    }

    public boolean isCurrentUser(String userId) {
        return userId != null && userId.equals(this.profile.userId);
    }

    public boolean isCurrentUser(SUser user) {
        return user != null && isCurrentUser(user.userId);
    }

    /**
     * The given user, or this user when none is given.
     */
    public SUser resolveUser(SUser user) {
        return user != null ? user : profile.toSUser();
    }

    /**
     * Whether the live (TX IM) user id is this user's.
     */
    public boolean isCurrentTxUser(String txUserId) {
        return txUserId != null && txUserId.equals(profile.txImUserId);
    }

    public boolean isGroupAdmin() {
        return profile.role == eGroupRole.groupAdmin;
    }

    /**
     * System admins are group admins whose username starts with "admin". adminRole then separates
     * super (2) from level one (1).
     */
    public boolean isSystemAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin");
    }

    public boolean isSuperAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 2;
    }

    public boolean isAdminLevelOne() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 1;
    }

    public void fetchMyProfile(ResponseCallback<MyProfileResponse> callback) {
        // Three retries after the first call, so at most four requests in total.
        final int maxTryFetchMyProfileTime = 3;
        requestMyProfile(callback, maxTryFetchMyProfileTime);
    }

    private void requestMyProfile(ResponseCallback<MyProfileResponse> callback, int tryNumber) {
        Log.v("GetMyProfile", "call updateMyProfile");
        Services.userService.getMyProfile(new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onFinish(MyProfileResponse response, Exception error) {
                // The callback runs before the invalid-id report. Login happens only when userId
                // is non-empty.
                if (error == null && response.isSucess()) {
                    profile.fromMyProfileResponse(response);
                    profile.save();
                    profile.saveCampuses();
                    profile.saveSubjects(true);

                    if (AppGlobals.accountManager != null) {
                        AppGlobals.accountManager.reloadUserLessonExtras(response.userProfile.userId);
                    }
                    if (!TextUtils.isEmpty(profile.userId)) {
                        String instId = profile.instId;
                        AppGlobals.appState.userConfig.login(profile.userId, profile.mobile, profile.username, profile.token, instId);
                    }
                    if (callback != null) {
                        callback.onFinish(response, error);
                    }

                    // A userId of "0" is reported as invalid, in line with hasInstitution treating
                    // instId "0" as none.
                    if (profile.userId == null || profile.userId.equals("0")) {
                        AppGlobals.appState.utilsHelper.reportEvent("User", "无效的用户id");
                    }
                } else {
                    if (response != null) {
                        Log.v("GetMyProfile", String.format("fail code %d, message:%s", response.code, response.message));
                    } else {
                        Log.v("GetMyProfile", String.format("fail exception %s", error.getMessage()));
                    }
                    // Retries only on an exception. A server failure response goes straight to the
                    // callback.
                    if (tryNumber > 0 && error != null) {
                        requestMyProfile(callback, tryNumber - 1);
                    } else {
                        if (callback != null) {
                            callback.onFinish(response, error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes a single attempt with no retry. On success the callback receives a null error.
     */
    public void fetchAiHistory(ResponseCallback<MathHistoryInfoResponse> callback) {
        Services.aiService.loadMathStatistics(new ResponseCallback<MathHistoryInfoResponse>() {
            @Override
            public void onFinish(MathHistoryInfoResponse response, Exception error) {
                if (error == null && response.isSucess()) {
                    profile.updateAiData(response.recordCount, response.contentCount);
                    profile.save();
                    if (callback != null) {
                        callback.onFinish(response, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinish(response, error);
                    }
                }
            }
        });
    }

    /**
     * Without an institution the callback is never invoked.
     */
    public void fetchInstitution(ResponseCallback<BaseResponse> callback) {
        if (!hasInstitution()) {
            return;
        }
        final int maxTryFetchTime = 3;
        requestInstitution(callback, maxTryFetchTime);
    }

    private void requestInstitution(ResponseCallback<BaseResponse> callback, int tryNumber) {
        Log.v("updateMyInstituion", "call updateMyInstituion");
        Services.socialGroupInfoService.getInstitutionById(profile.instId, new ResponseCallback<GetInstitutionResponse>() {
            @Override
            public void onFinish(GetInstitutionResponse response, Exception error) {
                if (error == null && response.isSucess()) {
                    institution.setWebPopupMessage(response.webPopupMessage);
                    institution.fromSInstitution(response.institution);
                    institution.save();
                    if (callback != null) {
                        callback.onFinish(response, error);
                    }
                } else {
                    if (response != null) {
                        Log.v("updateMyInstituion", String.format("fail code %d, message:%s", response.code, response.message));
                    } else {
                        Log.v("updateMyInstituion", String.format("fail exception %s", error.getMessage()));
                    }
                    // Any failure is retried here, including a server failure code, for at most
                    // four requests in total.
                    if (tryNumber > 0) {
                        requestInstitution(callback, tryNumber - 1);
                    } else {
                        if (callback != null) {
                            callback.onFinish(response, error);
                        }
                    }
                }
            }
        });
    }

    public boolean isTeachingStaff() {
        return profile.role == eGroupRole.groupAdmin || profile.role == eGroupRole.groupTeacher || profile.role == eGroupRole.groupHeadTeacher
                || isEducator();
    }

    /**
     * Reads the global AppGlobals.userSession. If the institution lets teachers arrange courses,
     * any teaching staff may do so. Otherwise only admins, head teachers and educators can.
     */
    public boolean canArrangeCourse() {
        return (AppGlobals.userSession.institution.canTeacherArrangeCourse)
                ? AppGlobals.userSession.isTeachingStaff()
                : (AppGlobals.userSession.isGroupAdmin() || AppGlobals.userSession.isHeadTeacher()
                || isEducator());
    }

    public boolean isCourseManager() {
        return AppGlobals.userSession.isGroupAdmin() || AppGlobals.userSession.isHeadTeacher()
                || isEducator();
    }

    public boolean isTeacher() {
        return profile.role == eGroupRole.groupTeacher || profile.role == eGroupRole.groupHeadTeacher;
    }

    public boolean isRegularTeacher() {
        return profile.role == eGroupRole.groupTeacher;
    }

    public boolean isMember() {
        return profile.role == eGroupRole.groupMember;
    }

    public boolean isHeadTeacher() {
        return profile.role == eGroupRole.groupHeadTeacher;
    }

    public boolean isEducator() {
        return profile.role == eGroupRole.groupEducator;
    }

    public boolean isEducatorOrAdmin() {
        return profile.role == eGroupRole.groupEducator || profile.role == eGroupRole.groupAdmin;
    }

    /**
     * An instId of "0" means no institution.
     */
    public boolean hasInstitution() {
        return profile.instId != null && !profile.instId.equals("0");
    }

    /** A course without an assistant counts as one-to-one. */
    public boolean isAssistantOptional() {
        return assistantOptional;
    }

    /** One-to-one lectures are arranged for a class instead of a picked student. */
    public boolean isOneToOneByClass() {
        return oneToOneByClass;
    }

    /** Replacing a lecture book sends a JSON body (saveArrangeLectureBookGson). */
    public boolean useAlternateReplace() {
        return alternateReplace;
    }

    public boolean isNameFormatEnabled() {
        return nameFormatEnabled;
    }

    public boolean useTransparentSelector() {
        return transparentSelector;
    }

    public boolean isPadMode() {
        return padMode;
    }

    public boolean isFullPhotoMode() {
        return fullPhotoMode;
    }

    public boolean isOriginalTextMode() {
        return originalTextMode;
    }

    /** Already paired for an AI dialogue; nothing pairs the session yet, so false. */
    public boolean isMatched() {
        return matched;
    }

    /** While set, lists don't reload on the refresh message. */
    public boolean isRefreshSuppressed() {
        return refreshSuppressed;
    }

    public boolean isTrial() {
        return profile.role == eGroupRole.groupTrial;
    }

    /**
     * Static counterpart of isTeachingStaff that checks any given role.
     */
    public static boolean isManagerRole(eGroupRole role) {
        return role == eGroupRole.groupAdmin || role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher
                || role == eGroupRole.groupEducator;
    }

    /**
     * Blocked when institution.assessType is 2 or isStandaloneModeCode7() is true.
     */
    public boolean canSubmitAssessment() {
        return AppGlobals.userSession.institution.assessType != 2 && !AppGlobals.isStandaloneModeCode7();
    }

    /**
     * chatType is a bit mask: 0x1 private, 0x2 group, 0x4 class, 0x8 broadcast. Every chat check
     * also requires hasHxUserName().
     */
    public boolean canChatPrivately() {
        return profile.hasHxUserName() && ((institution.chatType & 0x1) != 0);
    }

    public boolean canChatInGroup() {
        return profile.hasHxUserName() && ((institution.chatType & 0x2) != 0);
    }

    public boolean canChatWithClass() {
        return profile.hasHxUserName() && ((institution.chatType & 0x4) != 0);
    }

    public boolean canChatBroadcast() {
        return profile.hasHxUserName() && ((institution.chatType & 0x8) != 0);
    }

    @Deprecated
    public boolean canChatLegacy() {
        return canChatWithAll();
    }

    /**
     * Needs bits 0x8 and 0x10 as well as canChatCombined's 0x2 and 0x4. For example, chatType 0x1E
     * (30) passes and 0x0E does not.
     */
    public boolean canChatWithAll() {
        return profile.hasHxUserName() && ((institution.chatType & 0x18) == 0x18) && AppGlobals.userSession.canChatCombined();
    }

    /**
     * True only when both the group bit (0x2) and the class bit (0x4) are set.
     */
    public boolean canChatCombined() {
        return profile.hasHxUserName() && ((institution.chatType & 0x6) == 0x6);
    }

}
