/*
 * Shows one user's profile as a left button list with a page for each button. A start method puts
 * the user id and an optional open type into the intent. onCreate reads them and requests the
 * user. The first successful load calls setupButtons, which adds buttons that depend on role and
 * configuration and then selects one by index. Pages read the user through userProvider, so they
 * see null until that first load succeeds. Later loads only hand the user to a callback. onClose
 * and onDestroy work with the tabManager and infoSubview that setupButtons created.
 */
package com.quanevan.tyty.inst.ui.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntentionFollowPanel;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestListController;
import com.quanevan.tyty.inst.ui.mine.CourseProgressListPage;
import com.quanevan.tyty.inst.ui.mine.MineCoursePage;
import com.quanevan.tyty.inst.ui.user.UserWorksTabsPage;
import com.quanevan.tyty.inst.ui.user.info.homework.HomeworkTabPage;
import com.quanevan.tyty.inst.ui.user.info.opus.MediaWorksTab;
import com.quanevan.tyty.inst.ui.user.info.opus.OpusTabsView;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseListener;
import com.quanevan.tyty.inst.ui.user.info.panel.UserBaseInfoView;
import com.quanevan.tyty.inst.ui.user.info.rewards.RewardTabsPage;
import com.quanevan.tyty.inst.ui.user.info.study.StudyInfoTabs;

import solid.ren.skinlibrary.apply.SkinFacade;

//用户信息界面 Activ版
public class ShowUserInfoActivity extends SubviewSplitActivity implements CloseListener, UserLoadListener {

    /**
     * The toString names of these constants are the KOpenType extra values that setupButtons
     * compares against.
     */
    public enum eOpenType {
        messagehistroy,
        examwork,
        course,
        prize,
        leveltest,
        ;
    }

    private String userId;
    private String openType;

    private UserBaseInfoView infoSubview;
    private SUser user;
    /**
     * True when chat is enabled and the screen was opened from message history or has unread
     * messages for the user. It decides whether the chat opens and how onClose behaves.
     */
    private boolean openedFromHistory;

    /**
     * Created only in setupButtons, so it stays null until the first successful load.
     */
    private NestedPageHost tabManager;

    private ScrollButtonsView scrollButtons;

    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        activity.startActivity(intent);
    }

    public static void startForLevelTest(Activity activity, String userId) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenType", eOpenType.leveltest.toString());
        activity.startActivity(intent);
    }

    public static void startForExamWork(Activity activity, String userId) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenType", eOpenType.examwork.toString());
        activity.startActivity(intent);
    }

    public static void startForMessageHistory(Activity activity, String userId) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenType", eOpenType.messagehistroy.toString());
        activity.startActivity(intent);
    }

    /**
     * This is the only start method that waits for a result, through the dispatcher callback.
     */
    public static void startForCourse(BaseActivity activity, String userId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenType", eOpenType.course.toString());
        activity.startActivityForResult(intent, callback);

    }

    public static void startForPrize(Activity activity, String userId) {
        Intent intent = new Intent(activity, ShowUserInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenType", eOpenType.prize.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("KUserId");
            openType = intent.getStringExtra("KOpenType");
        }
        // Without a user id the method returns before the left layout is inflated and before any
        // load, so scrollButtons stays null.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        // Buttons are built only after the user has loaded, because setupButtons reads user.
        // A null callback is enough for the first load.
        loadUserInfo(null);
    }

    /**
     * Button order defines the indexes that setButtonsMode selects, so adding or removing a button
     * shifts every later index. The info button is always index 0.
     */
    private void setupButtons() {
        tabManager = new NestedPageHost(this);

        if (AppGlobals.userSession.isChatEnabled()) {

            openedFromHistory = eOpenType.messagehistroy.toString().equals(openType) || AppGlobals.pushManager.getUnreadCount(user.hxUsername) > 0;

            // With chat enabled, infoSubview is made the current subview of tabManager, and the
            // info button opens tabManager rather than infoSubview directly.
            infoSubview = new UserBaseInfoView(self, SkinFacade.getSkinString(user.isTeacher() ? R.string.button_lsxx : R.string.button_xyxx), userProvider, asActivity(), tabManager);
            tabManager.onSubviewChanged(infoSubview);

            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(user.isTeacher() ? R.string.button_lsxx : R.string.button_xyxx), tabManager);
        } else {
            infoSubview = new UserBaseInfoView(self, SkinFacade.getSkinString(user.isTeacher() ? R.string.button_lsxx : R.string.button_xyxx), userProvider, asActivity(), tabManager);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(user.isTeacher() ? R.string.button_lsxx : R.string.button_xyxx), infoSubview);
        }

        // Teachers get a works button only when there is no material library and achievements are
        // on. They also get a course progress button when the viewer's admin level outranks the
        // viewed user.
        if (user.isTeacher()) {
            if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
                if(AppGlobals.subjectConfig.isHasAchievement()){
                    setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_lszp), new MediaWorksTab(this, userProvider));
                }
            }
            if(AppGlobals.userSession.isSuperAdmin() && user.isSupperAdmin()){
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_kcxx), new CourseProgressListPage(getSelf(), userId,
                        SkinFacade.getSkinString(R.string.button_kcxx)));
                // Inside the teacher branch, user.isTeacher() is true, so this selects index 0.
                setButtonsMode(user.isTeacher() ? 0 : 2);
            } else if (AppGlobals.userSession.isGroupAdmin() && !user.isSupperAdmin()) {
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_kcxx), new CourseProgressListPage(getSelf(), userId,
                        SkinFacade.getSkinString(R.string.button_kcxx)));
                setButtonsMode(user.isTeacher() ? 0 : 2);
            } else if (AppGlobals.userSession.isSchoolAdmin() && !user.isSupperAdmin() && !user.isAdmin()) {
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_kcxx), new CourseProgressListPage(getSelf(), userId,
                        SkinFacade.getSkinString(R.string.button_kcxx)));
                setButtonsMode(user.isTeacher() ? 0 : 2);
            } else if (AppGlobals.userSession.isClassTeacher() && !user.isSupperAdmin() && user.role != eGroupRole.groupAdmin && user.role != eGroupRole.groupHeadTeacher) {
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_kcxx), new CourseProgressListPage(getSelf(), userId,
                        SkinFacade.getSkinString(R.string.button_kcxx)));
                setButtonsMode(user.isTeacher() ? 0 : 2);
            } else {
                setButtonsMode(0);
            }
        } else {
            // Trace of the student indexes: 0 info, 1 study, 2 homework, 3 works, 4 course, then 5
            // level test when both level test flags are on. Rewards and the two follow buttons
            // come after that, when enabled.
            if (AppGlobals.userSession.canViewStudentDetails()) {
                StudyInfoTabs studyInfoTabs = new StudyInfoTabs(this, userId, userProvider);
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xxqk), studyInfoTabs);

                HomeworkTabPage homeworkSubview = new HomeworkTabPage(getSelf(), userProvider);
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xyzy), homeworkSubview);

                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xyzp), new OpusTabsView(self, userProvider));

                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_kcxx), new MineCoursePage(getSelf(), user.userId));

                if (AppGlobals.subjectConfig.hasLevelTest && AppGlobals.userSession.institution.hasLevelTest) {
                    setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_level_test), new LevelTestListController(getSelf(), user.userId, false));
                }

                if(AppGlobals.subjectConfig.isHasAchievement()){
                    setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_jfjp), new RewardTabsPage(getSelf(), user.userId, userProvider));
                }


                if(!AppGlobals.userSession.isFollowUpHidden() && !AppGlobals.userSession.isFollowUpDisabled()){
                    // The two follow panels differ only in their second constructor argument.
                    IntentionFollowPanel view1 = new IntentionFollowPanel(getSelf(), 1, user.userId, "10");
                    setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_follow_info), view1);
                    IntentionFollowPanel view2 = new IntentionFollowPanel(getSelf(), 2, user.userId, "10");
                    setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_follow_log), view2);
                }

                // The examwork type selects homework (index 2) and course selects index 4. For
                // prize with level test on, rewards sits at index 6, and without it at 5.
                if (eOpenType.examwork.toString().equals(openType)) {
                    setButtonsMode(2);
                } else if (eOpenType.course.toString().equals(openType)) {
                    setButtonsMode(4);
                } else if (eOpenType.prize.toString().equals(openType)) {
                    setButtonsMode(AppGlobals.subjectConfig.hasLevelTest && AppGlobals.userSession.institution.hasLevelTest ? 6 : 5);
                } else if(eOpenType.leveltest.toString().equals(openType)) {
                    setButtonsMode(5);
                } else {
                    setButtonsMode(0);
                }
            }else{

                // userProvider.getUser() is already set here, because setupButtons runs only after
                // a successful load.
                UserWorksTabsPage userWorksTabsPage = new UserWorksTabsPage(self, userProvider.getUser());
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xyzp), userWorksTabsPage);
                setButtonsMode(0);
            }
        }

        // The chat opens over infoSubview only now: selecting a button returns its tabManager to infoSubview.
        if(openedFromHistory) {
            infoSubview.openChat();
        }
    }

    /**
     * Returns this so that it can be passed as the activity argument of UserBaseInfoView.
     */
    private ShowUserInfoActivity asActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Hands the shown user to the pages; null until the first load succeeds. */
    private final UserProvider userProvider = new UserProvider() {
        @Override
        public SUser getUser() {
            return user;
        }
    };

    /**
     * When opened from history, tabManager is told to refresh. Otherwise the first button, the
     * info page, is selected again.
     */
    @Override
    public void onClose() {
        if (openedFromHistory) {
            tabManager.onChanged();
        } else {
            setButtonsMode(0);
        }
    }

    /**
     * Shows a spinner until the response arrives. The first success builds the buttons. Later
     * successes only pass the new user to the callback, which may be null.
     */
    public void loadUserInfo(final UserLoadCallback callback) {
        final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getSelf());
        loadingDialog.show();
        Services.userService.getUserInfo(userId, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onFinish(UserInfoResponse response, Exception error) {
                handleResponse(response, error);
            }

            public void handleResponse(UserInfoResponse response, Exception error) {
                loadingDialog.dismiss();
                // A null scrollButtons means onDestroy has already run or onCreate returned early,
                // so the response is dropped.
                if (scrollButtons == null) {
                    return;
                }
                // user is replaced only when handleResult returns true; otherwise the previous
                // user stays.
                if (ErrorToaster.handleResult(getSelf(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_user_info))) {
                    user = response.user;

                    // infoSubview is set only by setupButtons, so null here marks the first
                    // successful load.
                    if (infoSubview == null) {
                        setupButtons();
                    } else {
                        if (callback != null) {
                            callback.onUserLoaded(user);
                        }
                    }
                }
            }
        });
    }

    /**
     * Releases tabManager before infoSubview, then clears the button views. Nulling scrollButtons
     * makes any late load response return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tabManager != null) {
            tabManager.release();
            tabManager = null;
        }

        if (infoSubview != null) {
            infoSubview.release();
            infoSubview = null;
        }

        if (scrollButtons != null) {
            scrollButtons.removeAllViews();
            scrollButtons = null;
        }
    }
}
