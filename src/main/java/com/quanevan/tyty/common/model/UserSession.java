/*
 * Holds the signed-in user's session: profile, institution, subject, caches and a set of feature
 * flags. It also answers role and permission questions. Most answers derive from profile.role, the
 * profile's username and adminRole, the institution's flags and chatType bits, or the instId. Many
 * public methods are aliases that return one of these base checks. Two fetch paths refresh the
 * profile and institution from services with retries, save them, then call back. The AuthResponse
 * constructor seeds the profile and caches at sign-in; the context-only constructor leaves subject
 * and userState null.
 */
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
import com.quanevan.service.user.model.SInstitution;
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

public class UserSession {

    public UserStarTask settingsCache = new UserStarTask();

    /**
     * Built by both constructors; fetchMyProfile fills and saves it, and every role check below
     * reads profile.role.
     */
    public MyProfile profile;

    public UsageTracker permissionCache = new UsageTracker();

    /**
     * Only the AuthResponse constructor creates it; otherwise it stays null.
     */
    public SSubject subject;

    /**
     * Cleared at sign-in and refilled by fetchInstitution; the chat and feature checks read its
     * fields.
     */
    public MyInstitution institution;

    /**
     * Null until the AuthResponse constructor or refreshUserState builds it for profile.userId.
     */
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
    /**
     * Like the flags above, matched and refreshSuppressed are never set by this class; callers
     * assign them directly and the getters below only read them.
     */
    public boolean matched;
    public boolean refreshSuppressed;
    /** Live lessons in lite mode clear every board flag on a board change; off unless set. */
    public boolean liteMode;

    public boolean isLiteMode() {
        return liteMode;
    }

    /**
     * Leaves subject and userState null; use the AuthResponse constructor or refreshUserState when
     * they are needed.
     */
    public UserSession(Context context) {
        profile = new MyProfile(context);
        institution = new MyInstitution(context);
    }

    /**
     * fromAuthResponse runs first, so the saves and the UserCaches below see the new user;
     * institution is cleared and must be refilled by fetchInstitution.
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
     * Call after profile.userId changes, so cached state belongs to the current user.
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

    /**
     * A null id is never the current user, even when profile.userId is null.
     */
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

    /**
     * Role check only; isSystemAdmin also needs the username prefix.
     */
    public boolean isGroupAdmin() {
        return profile.role == eGroupRole.groupAdmin;
    }

    /**
     * Needs the admin role and a username starting with "admin": role groupAdmin with username
     * "teacher1" is a group admin but not a system admin.
     */
    public boolean isSystemAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin");
    }

    /**
     * Adds adminRole 2 to the system-admin test; adminRole 1 gives isAdminLevelOne instead, so at
     * most one of the two holds.
     */
    public boolean isSuperAdmin() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 2;
    }

    public boolean isAdminLevelOne() {
        return profile.role == eGroupRole.groupAdmin && profile.username != null && profile.username.startsWith("admin") && profile.adminRole == 1;
    }

    /**
     * Three retries, so up to four requests in total.
     */
    public void fetchMyProfile(ResponseCallback<MyProfileResponse> callback) {
        final int maxTryFetchMyProfileTime = 3;
        requestMyProfile(callback, maxTryFetchMyProfileTime);
    }

    /**
     * tryNumber counts the retries left. Only a thrown error is retried; a reply with isSucess
     * false goes straight to the callback, which hears only the final attempt.
     */
    private void requestMyProfile(ResponseCallback<MyProfileResponse> callback, int tryNumber) {
        Log.v("GetMyProfile", "call updateMyProfile");
        Services.userService.getMyProfile(new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onFinish(MyProfileResponse response, Exception error) {
                if (error == null && response.isSucess()) {
                    // The profile is parsed and saved before the lesson extras reload and the
                    // userConfig login, so both see the new values.
                    profile.fromMyProfileResponse(response);
                    profile.save();
                    profile.saveCampuses();
                    profile.saveSubjects(true);

                    if (AppGlobals.accountManager != null) {
                        AppGlobals.accountManager.reloadUserLessonExtras(response.userProfile.userId);
                    }
                    if (!TextUtils.isEmpty(profile.userId)) {
                        String instId = profile.instId;
                        // Login runs only when the profile has a non-empty user id.
                        AppGlobals.appState.userConfig.login(profile.userId, profile.mobile, profile.username, profile.token, instId);
                    }
                    if (callback != null) {
                        callback.onFinish(response, error);
                    }

                    // Reported after the callback has run; the profile was already saved with that
                    // id.
                    if (profile.userId == null || profile.userId.equals("0")) {
                        AppGlobals.appState.utilsHelper.reportEvent("User", "无效的用户id");
                    }
                } else {
                    if (response != null) {
                        Log.v("GetMyProfile", String.format("fail code %d, message:%s", response.code, response.message));
                    } else {
                        Log.v("GetMyProfile", String.format("fail exception %s", error.getMessage()));
                    }
                    // Example: three transport failures then a success give one callback with the
                    // success; four failures give the callback the fourth error.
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
     * Single attempt; on success the counts are saved to the profile and the callback gets a null
     * error.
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
     * Without an institution it returns at once and the callback is never called.
     */
    public void fetchInstitution(ResponseCallback<BaseResponse> callback) {
        if (!hasInstitution()) {
            return;
        }
        final int maxTryFetchTime = 3;
        requestInstitution(callback, maxTryFetchTime);
    }

    /**
     * Unlike requestMyProfile, any failure is retried, including a reply with isSucess false; each
     * retry reads profile.instId again.
     */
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
                    // Starting from 3, a failing institution is asked for four times before the
                    // callback sees the last failure.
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

    /**
     * Staff are the admin, teacher, head teacher and educator roles; members and trial users are
     * not. This is the same set as the static isManagerRole, applied to profile.role.
     */
    public boolean isTeachingStaff() {
        return profile.role == eGroupRole.groupAdmin || profile.role == eGroupRole.groupTeacher || profile.role == eGroupRole.groupHeadTeacher
                || isEducator();
    }

    /**
     * When the institution lets teachers arrange courses, any staff role qualifies; otherwise
     * plain teachers are left out. Example: a groupTeacher gets true with canTeacherArrangeCourse
     * set and false without it. Except for isEducator, the flag and roles are read from
     * AppGlobals.userSession.
     */
    public boolean canArrangeCourse() {
        return (AppGlobals.userSession.institution.canTeacherArrangeCourse)
                ? AppGlobals.userSession.isTeachingStaff()
                : (AppGlobals.userSession.isGroupAdmin() || AppGlobals.userSession.isHeadTeacher()
                || isEducator());
    }

    /**
     * Admins, head teachers and educators; plain teachers are not course managers. Except for
     * isEducator, the roles are read from AppGlobals.userSession.
     */
    public boolean isCourseManager() {
        return AppGlobals.userSession.isGroupAdmin() || AppGlobals.userSession.isHeadTeacher()
                || isEducator();
    }

    /**
     * Includes head teachers; isRegularTeacher is the plain teacher role alone.
     */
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
     * A null id and "0" both mean no institution.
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
     * Static form of the staff test for any given role.
     */
    public static boolean isManagerRole(eGroupRole role) {
        return role == eGroupRole.groupAdmin || role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher
                || role == eGroupRole.groupEducator;
    }

    /**
     * Blocked when institution.assessType is EVALUATE_UNSUPPORT or isStandaloneModeCode7() is true.
     */
    public boolean canSubmitAssessment() {
        return AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && !AppGlobals.isStandaloneModeCode7();
    }

    /**
     * chatType is a bit mask: 0x1 private, 0x2 group, 0x4 class, 0x8 broadcast. Every chat check
     * also needs an HX user name on the profile.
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
     * Needs bits 0x8 and 0x10 both set, plus canChatCombined read from AppGlobals.userSession.
     * Example: chatType 0x1E passes, while 0x0E fails for lack of 0x10.
     */
    public boolean canChatWithAll() {
        return profile.hasHxUserName() && ((institution.chatType & 0x18) == 0x18) && AppGlobals.userSession.canChatCombined();
    }

    /**
     * The group and class bits must both be set; either alone is not enough.
     */
    public boolean canChatCombined() {
        return profile.hasHxUserName() && ((institution.chatType & 0x6) == 0x6);
    }

    /**
     * isStudent through isStoryMode each return isMember, so they hold only for the groupMember
     * role.
     */
    public boolean isStudent() {
        return isMember();
    }

    public boolean isStudentRole() {
        return isMember();
    }

    public boolean isStudentLogin() {
        return isMember();
    }

    public boolean isStudentAccount() {
        return isMember();
    }

    public boolean isParentRole() {
        return isMember();
    }

    public boolean isParent() {
        return isMember();
    }

    public boolean isParentAccount() {
        return isMember();
    }

    public boolean usesSimpleGroupCell() {
        return isMember();
    }

    public boolean useStudentTitles() {
        return isMember();
    }

    public boolean isLectureBookHidden() {
        return isMember();
    }

    public boolean isCourseListHidden() {
        return isMember();
    }

    public boolean isDoneVisible() {
        return isMember();
    }

    public boolean isStoryMode() {
        return isMember();
    }

    /**
     * isAdmin through isInstitutionAdmin each return isGroupAdmin: the role alone, without the
     * username check of isSystemAdmin.
     */
    public boolean isAdmin() {
        return isGroupAdmin();
    }

    public boolean isInstAdmin() {
        return isGroupAdmin();
    }

    public boolean isAdminRole() {
        return isGroupAdmin();
    }

    public boolean isAdminUser() {
        return isGroupAdmin();
    }

    public boolean isSchoolAdmin() {
        return isGroupAdmin();
    }

    public boolean isAdminSession() {
        return isGroupAdmin();
    }

    public boolean hasFullAccess() {
        return isGroupAdmin();
    }

    public boolean isSchoolAdminOnly() {
        return isGroupAdmin();
    }

    public boolean isContentAllVisible() {
        return isGroupAdmin();
    }

    public boolean hasAdminPermission() {
        return isGroupAdmin();
    }

    public boolean hasAdminRights() {
        return isGroupAdmin();
    }

    public boolean isInstitutionAdmin() {
        return isGroupAdmin();
    }

    /**
     * Same as isCourseManager, so plain teachers get false.
     */
    public boolean isManager() {
        return isCourseManager();
    }

    /**
     * Instance form of the staff test: unlike the static overload it reads profile.role. It and
     * every method after it up to getUserRole return isTeachingStaff.
     */
    public boolean isManagerRole() {
        return isTeachingStaff();
    }

    public boolean isMaterialMode() {
        return isTeachingStaff();
    }

    public boolean isStaff() {
        return isTeachingStaff();
    }

    public boolean isCoursewareMode() {
        return isTeachingStaff();
    }

    public boolean isPrivileged() {
        return isTeachingStaff();
    }

    public boolean isOneToOne() {
        return isTeachingStaff();
    }

    public boolean hasExtendedVideoLimit() {
        return isTeachingStaff();
    }

    public boolean showsClassList() {
        return isTeachingStaff();
    }

    public boolean canAssignAndShare() {
        return isTeachingStaff();
    }

    public boolean hasBookCommentRight() {
        return isTeachingStaff();
    }

    public boolean usesCreativeArea() {
        return isTeachingStaff();
    }

    public boolean canUpload() {
        return isTeachingStaff();
    }

    public boolean isGroupSearch() {
        return isTeachingStaff();
    }

    public boolean hasShareBooksAccess() {
        return isTeachingStaff();
    }

    public boolean allowReview() {
        return isTeachingStaff();
    }

    public boolean hasShareAccess() {
        return isTeachingStaff();
    }

    public boolean canCreateMoment() {
        return isTeachingStaff();
    }

    public boolean useItemCycleCount() {
        return isTeachingStaff();
    }

    public boolean hasRole() {
        return isTeachingStaff();
    }

    public boolean isStaffAccount() {
        return isTeachingStaff();
    }

    public boolean isHomeworkExempt() {
        return isTeachingStaff();
    }

    public boolean canSelectSchoolSongs() {
        return isTeachingStaff();
    }

    /**
     * The user argument is not read; the result is this session's staff test, as in getUserRole.
     */
    public boolean getActionMode(SUser user) {
        return isTeachingStaff();
    }

    public boolean getUserRole(SUser user) {
        return isTeachingStaff();
    }

    /**
     * isTeacherAdmin through isOrgManager each return isCourseManager.
     */
    public boolean isTeacherAdmin() {
        return isCourseManager();
    }

    public boolean hasManagePermission() {
        return isCourseManager();
    }

    public boolean isInstManager() {
        return isCourseManager();
    }

    public boolean isManageMode() {
        return isCourseManager();
    }

    public boolean isOrgRole() {
        return isCourseManager();
    }

    public boolean canViewAllClasses() {
        return isCourseManager();
    }

    public boolean isOperatorRole() {
        return isCourseManager();
    }

    public boolean canManageStarWorks() {
        return isCourseManager();
    }

    public boolean hasManageAccess() {
        return isCourseManager();
    }

    public boolean canManageCourseware() {
        return isCourseManager();
    }

    public boolean isSupervisor() {
        return isCourseManager();
    }

    public boolean hasRoleAuthority() {
        return isCourseManager();
    }

    public boolean canDeleteUser() {
        return isCourseManager();
    }

    public boolean canManageUsers() {
        return isCourseManager();
    }

    public boolean canRemoveFromClass() {
        return isCourseManager();
    }

    public boolean canManageContent() {
        return isCourseManager();
    }

    public boolean canViewAllStaffGroups() {
        return isCourseManager();
    }

    public boolean canViewAllGroups() {
        return isCourseManager();
    }

    public boolean canManageAllClasses() {
        return isCourseManager();
    }

    public boolean canViewStudentDetails() {
        return isCourseManager();
    }

    public boolean canEditValidity() {
        return isCourseManager();
    }

    public boolean isOrgManager() {
        return isCourseManager();
    }

    /**
     * isTeacherRole through usesShowMedia each return isTeacher, which includes head teachers.
     */
    public boolean isTeacherRole() {
        return isTeacher();
    }

    public boolean isTeacherLogin() {
        return isTeacher();
    }

    public boolean isTeacherMode() {
        return isTeacher();
    }

    public boolean isTeacherApp() {
        return isTeacher();
    }

    public boolean isCurrentTeacher() {
        return isTeacher();
    }

    public boolean isHost() {
        return isTeacher();
    }

    public boolean isTeacherAccount() {
        return isTeacher();
    }

    public boolean hasTeacherRole() {
        return isTeacher();
    }

    public boolean isHdVideo() {
        return isTeacher();
    }

    public boolean isInstTeacher() {
        return isTeacher();
    }

    public boolean isAssistant() {
        return isTeacher();
    }

    public boolean useHighVideoQuality() {
        return isTeacher();
    }

    public boolean isInstitutionTeacher() {
        return isTeacher();
    }

    public boolean isBillEnabled() {
        return isTeacher();
    }

    public boolean usesShowMedia() {
        return isTeacher();
    }

    /**
     * isInstitutionUser through isInstitutionAccount return hasInstitution, except
     * getInstitutionCode, which returns isMember.
     */
    public boolean isInstitutionUser() {
        return hasInstitution();
    }

    public boolean isCampusMode() {
        return hasInstitution();
    }

    public boolean isSchoolUser() {
        return hasInstitution();
    }

    public boolean getAppMode() {
        return hasInstitution();
    }

    public boolean supportsExtendedQuery() {
        return hasInstitution();
    }

    public boolean isInClass() {
        return hasInstitution();
    }

    public boolean canUseWorkBgm() {
        return hasInstitution();
    }

    /** The signed-in user asks for his own (a learner); staff ask by the learner's id. */
    public boolean getInstitutionCode() {
        return isMember();
    }

    public boolean hasCustomSkin() {
        return hasInstitution();
    }

    public boolean hasCourseAccess() {
        return hasInstitution();
    }

    public boolean canReportProgress() {
        return hasInstitution();
    }

    public boolean isInstitutionMode() {
        return hasInstitution();
    }

    public boolean canRecordWithBgm() {
        return hasInstitution();
    }

    public boolean isPageSubmitEnabled() {
        return hasInstitution();
    }

    public boolean isProductionPlay() {
        return hasInstitution();
    }

    public boolean canRecordStory() {
        return hasInstitution();
    }

    public boolean canFollowReadRecord() {
        return hasInstitution();
    }

    public boolean isInstitutionAccount() {
        return hasInstitution();
    }

    /**
     * Negations of hasInstitution: true when instId is null or "0".
     */
    public boolean isPersonalAccount() {
        return !hasInstitution();
    }

    public boolean isStandaloneMode() {
        return !hasInstitution();
    }

    /**
     * Login aliases that read profile.isUserAvailable.
     */
    public boolean isLoggedIn() {
        return isAvailable();
    }

    public boolean isUserLoggedIn() {
        return isAvailable();
    }

    public boolean isValid() {
        return isAvailable();
    }

    /**
     * The String and SUser overloads from here through hasPermission compare ids with the profile;
     * a null id or user gives false.
     */
    public boolean isValid(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isSelf(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isCurrentUserId(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isMe(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isSelfById(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isTeacherSession(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isVisibleCreator(String userId) {
        return isCurrentUser(userId);
    }

    public boolean isValid(SUser user) {
        return isCurrentUser(user);
    }

    public boolean isOwner(SUser user) {
        return isCurrentUser(user);
    }

    public boolean isSelf(SUser user) {
        return isCurrentUser(user);
    }

    public boolean isHolding(SUser user) {
        return isCurrentUser(user);
    }

    public boolean isCurrentOnlineUser(SUser user) {
        return isCurrentUser(user);
    }

    public boolean isRoleOf(SUser user) {
        return isCurrentUser(user);
    }

    public boolean hasPermission(SUser user) {
        return isCurrentUser(user);
    }

    /**
     * isTestAccount through isFollowUpDisabled each return isTrial (role groupTrial); the three
     * methods after them return its negation.
     */
    public boolean isTestAccount() {
        return isTrial();
    }

    public boolean isPreviewMode() {
        return isTrial();
    }

    public boolean isRestricted() {
        return isTrial();
    }

    public boolean isPracticeDisabled() {
        return isTrial();
    }

    public boolean isRestrictedUser() {
        return isTrial();
    }

    public boolean isReadOnly() {
        return isTrial();
    }

    public boolean isViewOnly() {
        return isTrial();
    }

    public boolean isReadOnlyUser() {
        return isTrial();
    }

    public boolean isTestUser() {
        return isTrial();
    }

    public boolean isGuest() {
        return isTrial();
    }

    public boolean isPracticeRestricted() {
        return isTrial();
    }

    public boolean isPreviewAccount() {
        return isTrial();
    }

    public boolean isLimitedUser() {
        return isTrial();
    }

    public boolean isViewRestricted() {
        return isTrial();
    }

    public boolean isReadOnlyRole() {
        return isTrial();
    }

    public boolean isTrialUser() {
        return isTrial();
    }

    public boolean isFollowUpDisabled() {
        return isTrial();
    }

    public boolean isFormalAccount() {
        return !isTrial();
    }

    public boolean showsShareIcon() {
        return !isTrial();
    }

    public boolean isOwnerEditable() {
        return !isTrial();
    }

    /**
     * Level-one admins: admin role, "admin" username prefix and adminRole 1.
     */
    public boolean isCampusAdmin() {
        return isAdminLevelOne();
    }

    public boolean isSubAdmin() {
        return isAdminLevelOne();
    }

    public boolean isCampusManager() {
        return isAdminLevelOne();
    }

    public boolean isSubManager() {
        return isAdminLevelOne();
    }

    /**
     * System-admin aliases: any adminRole qualifies.
     */
    public boolean isPrincipal() {
        return isSystemAdmin();
    }

    public boolean isSpecialUser() {
        return isSystemAdmin();
    }

    public boolean isSchoolMaster() {
        return isSystemAdmin();
    }

    public boolean isSchoolLeader() {
        return isSystemAdmin();
    }

    public boolean isHeadmaster() {
        return isSystemAdmin();
    }

    /**
     * Owner aliases need adminRole 2 on top of the system-admin test.
     */
    public boolean isInstOwner() {
        return isSuperAdmin();
    }

    /**
     * Not to be confused with isOwner(SUser), which compares user ids.
     */
    public boolean isOwner() {
        return isSuperAdmin();
    }

    public boolean isHeadquartersAdmin() {
        return isSuperAdmin();
    }

    public boolean isSchoolOwner() {
        return isSuperAdmin();
    }

    public boolean isOwnerRole() {
        return isSuperAdmin();
    }

    /**
     * Head-teacher aliases; plain teachers get false.
     */
    public boolean isClassAdmin() {
        return isHeadTeacher();
    }

    public boolean isClassTeacher() {
        return isHeadTeacher();
    }

    public boolean isGroupHeadTeacher() {
        return isHeadTeacher();
    }

    /**
     * Educator aliases.
     */
    public boolean isAcademicAdmin() {
        return isEducator();
    }

    public boolean isAcademicDean() {
        return isEducator();
    }

    public boolean isGroupEducator() {
        return isEducator();
    }

    public boolean isGroupTeacher() {
        return isRegularTeacher();
    }

    /**
     * True for educators and admins only.
     */
    public boolean hasDualRole() {
        return isEducatorOrAdmin();
    }

    /**
     * The school's managers (admins and educators): they get the manage modules and see and edit every
     * lecture book.
     */
    public boolean isStandalone() {
        return isEducatorOrAdmin();
    }

    /**
     * Private-chat aliases: bit 0x1 plus an HX user name.
     */
    public boolean isChatEnabled() {
        return canChatPrivately();
    }

    public boolean canChat() {
        return canChatPrivately();
    }

    public boolean canShowFriends() {
        return canChatPrivately();
    }

    public boolean isFriendChatEnabled() {
        return canChatPrivately();
    }

    public boolean isMessageEnabled() {
        return canChatPrivately();
    }

    public boolean hasClassChat() {
        return canChatWithClass();
    }

    /**
     * Both need the group and class chat bits.
     */
    public boolean hasContacts() {
        return canChatCombined();
    }

    public boolean isSocialEnabled() {
        return canChatCombined();
    }

    /**
     * isSpeechEnabled through canUseEvaluation each return canSubmitAssessment, so they depend on
     * the institution held by AppGlobals.userSession.
     */
    public boolean isSpeechEnabled() {
        return canSubmitAssessment();
    }

    public boolean isScoreEnabled() {
        return canSubmitAssessment();
    }

    public boolean isVoiceAssessEnabled() {
        return canSubmitAssessment();
    }

    public boolean isAssessEnabled() {
        return canSubmitAssessment();
    }

    public boolean hasSpeechRight() {
        return canSubmitAssessment();
    }

    public boolean isAssessAvailable() {
        return canSubmitAssessment();
    }

    public boolean isEvaluateEnabled() {
        return canSubmitAssessment();
    }

    public boolean isSyncMaterialEnabled() {
        return canSubmitAssessment();
    }

    public boolean canRecordSpeech() {
        return canSubmitAssessment();
    }

    public boolean hasEvaluateRight() {
        return canSubmitAssessment();
    }

    public boolean canUseEvaluation() {
        return canSubmitAssessment();
    }

    /**
     * Aliases of canArrangeCourse, so for plain teachers they follow the institution's
     * canTeacherArrangeCourse flag.
     */
    public boolean canEditLecture() {
        return canArrangeCourse();
    }

    public boolean canOperate() {
        return canArrangeCourse();
    }

    public boolean canEdit() {
        return canArrangeCourse();
    }

    public boolean canArrangeCourses() {
        return canArrangeCourse();
    }

    public boolean canEditLessons() {
        return canArrangeCourse();
    }

    /**
     * Negated staff test: true for members, trial users and any other non-staff role.
     */
    public boolean hideMemberLevel() {
        return !isTeachingStaff();
    }

    public boolean useTaskStoryRow() {
        return !isTeachingStaff();
    }

    /**
     * True for plain teachers as well as non-staff.
     */
    public boolean isSortRestricted() {
        return !isCourseManager();
    }

    public boolean isFollowUpHidden() {
        return !isCourseManager();
    }

    /**
     * Multi-campus checks: true unless the profile has a single campus.
     */
    public boolean isBranchSchool() {
        return !profile.isSingleCampuse();
    }

    public boolean isCampusScoped() {
        return !profile.isSingleCampuse();
    }

    public boolean hasCampuses() {
        return !profile.isSingleCampuse();
    }

    public boolean isMultiCampusUser() {
        return !profile.isSingleCampuse();
    }

    /**
     * These feature switches read institution fields directly, so they change only when
     * institution is refilled.
     */
    public boolean hasLiveCourse() {
        return institution.canLive;
    }

    public boolean isOfflineTeacher() {
        return institution.hasProhibitLive;
    }

    /**
     * isShareBooksAllowed through canShareWords each return institution.hasUgc.
     */
    public boolean isShareBooksAllowed() {
        return institution.hasUgc;
    }

    public boolean canShareBooks() {
        return institution.hasUgc;
    }

    public boolean usesReadArea() {
        return institution.hasUgc;
    }

    public boolean canCollectBooks() {
        return institution.hasUgc;
    }

    public boolean hasShareRight() {
        return institution.hasUgc;
    }

    public boolean canPublish() {
        return institution.hasUgc;
    }

    public boolean useMediaCollection() {
        return institution.hasUgc;
    }

    public boolean hasSelfmade() {
        return institution.hasUgc;
    }

    public boolean isUgcAllowed() {
        return institution.hasUgc;
    }

    public boolean canShareWords() {
        return institution.hasUgc;
    }

    public boolean isFindEnabled() {
        return institution.hasFriend;
    }

    /**
     * Inverted: hidden when hasFlower is false.
     */
    public boolean isFlowerHidden() {
        return !institution.hasFlower;
    }

    public boolean isLevelTestEnabled() {
        return institution.hasLevelTest;
    }

    public boolean usesCustomLogo() {
        return institution.showInstLogo();
    }

    public boolean isPasswordResetRequired() {
        return profile.needChangepwd();
    }

    /**
     * True in any mode other than normal mode.
     */
    public boolean isRestrictedMode() {
        return !AppGlobals.isNormalMode();
    }

    public boolean isModeCode11() {
        return AppGlobals.isModeCode11();
    }

    public boolean isStandaloneModeCode7() {
        return AppGlobals.isStandaloneModeCode7();
    }

    public boolean hasOrgCode() {
        return AppGlobals.hasInstitutionCode();
    }

    public boolean hasInstitutionCode() {
        return AppGlobals.hasInstitutionCode();
    }

    /**
     * Reports whether appState is started.
     */
    public boolean isNetMode() {
        return AppGlobals.appState.isStarted();
    }

    /**
     * fetchProfile, updateMyProfile, resetSession and update only call fetchMyProfile, with its
     * three retries; resetSession clears nothing itself.
     */
    public void fetchProfile(ResponseCallback<MyProfileResponse> callback) {
        fetchMyProfile(callback);
    }

    public void updateMyProfile(ResponseCallback<MyProfileResponse> callback) {
        fetchMyProfile(callback);
    }

    public void resetSession(ResponseCallback<MyProfileResponse> callback) {
        fetchMyProfile(callback);
    }

    public void update(ResponseCallback<MyProfileResponse> callback) {
        fetchMyProfile(callback);
    }

    /**
     * Public overload with the same three retries as fetchMyProfile.
     */
    public void requestMyProfile(ResponseCallback<MyProfileResponse> callback) {
        requestMyProfile(callback, 3);
    }

    /**
     * Institution aliases: like fetchInstitution, they never call back when there is no
     * institution.
     */
    public void fetchInstitutionInfo(ResponseCallback<BaseResponse> callback) {
        fetchInstitution(callback);
    }

    public void loadBrandInfo(ResponseCallback<BaseResponse> callback) {
        fetchInstitution(callback);
    }

    public void updateMyInstitution(ResponseCallback<BaseResponse> callback) {
        fetchInstitution(callback);
    }

    public void updateInstitutionInfo(ResponseCallback<BaseResponse> callback) {
        fetchInstitution(callback);
    }

    public void updateSession(ResponseCallback<BaseResponse> callback) {
        fetchInstitution(callback);
    }

    /**
     * A learner's hand-in opens its score screen read-only, where the learner's star is submitted.
     */
    public boolean allowsReadOnly() {
        return isStudent();
    }

}
