/*
 * Shows a user's profile as a side list of buttons, each opening a page, with the pages chosen by
 * the viewed user's role and the viewer's own account. The launch helpers pass the user id and the
 * open-mode flags in the intent. onCreate reads them and fetches the user. The first successful
 * fetch builds the buttons, and later fetches only hand the fresh user to the caller's callback.
 * The pages receive this activity so they can read the user, refetch it or ask for a reload.
 */
package com.quanevan.tyty.inst.ui.user.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.PageContainer;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.App;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.BaseButtonsActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.profile.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.works.TeacherWorksPage;
import com.quanevan.tyty.inst.ui.user.UserWorksPage;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class StuInfoActivity extends BaseButtonsActivity implements UserProvider, UserReloader, Reloadable {

    /**
     * Read from the "KUserId" extra; when it is null or empty, onCreate sets no layout and loads
     * nothing.
     */
    private String userId;
    /**
     * Null until the first successful fetch; every page is built after that fetch, so getUser() is
     * non-null by the time pages can call it.
     */
    private SUser user;

    // 打开方式
    private boolean openFromExamineHomework;    // 孩子作业评价
    private boolean openFromMessageHistory;     // 从聊天记录打开

    private ScrollButtonsView buttonsView;
    // 聊天/成绩
    private PageContainer stateView;
    private com.quanevan.tyty.inst.ui.user.info.profile.UserInfoPage pagerAdapter;
    /**
     * Set only in the chat-enabled branch, so when chat is off it stays false and reload never
     * touches the null stateView.
     */
    private boolean showChatFirst;


    /**
     * All three launchers put the id under "KUserId"; the other two also set one open-mode flag,
     * which onCreate reads with a default of false.
     */
    public static void launch(Activity activity, String userId) {
        Intent intent = new Intent(activity, StuInfoActivity.class);
        intent.putExtra("KUserId", userId);
        activity.startActivity(intent);
    }

    public static void launchFromExamineHomework(Activity activity, String userId) {
        Intent intent = new Intent(activity, StuInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenFromExamineHomework", true);
        activity.startActivity(intent);
    }

    public static void launchFromMessageHistory(Activity activity, String userId) {
        Intent intent = new Intent(activity, StuInfoActivity.class);
        intent.putExtra("KUserId", userId);
        intent.putExtra("KOpenFromMessageHistory", true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("KUserId");
            openFromExamineHomework = intent.getBooleanExtra("KOpenFromExamineHomework", false);
            openFromMessageHistory = intent.getBooleanExtra("KOpenFromMessageHistory", false);
        }

        // The layout and button view are only set up when there is an id, because loadUserInfo and
        // setupButtons need both.
        if (!TextUtils.isEmpty(userId)) {

            setContentLayout(R.layout.view_left_button_list);
            buttonsView = (ScrollButtonsView) findView(R.id.scrollview);
            // A null callback is fine here: on the first load pagerAdapter is still null, so
            // setupButtons runs and no callback is invoked.
            loadUserInfo(null);
        }

    }

    @Override
    public void loadUserInfo(final UserReloader.Callback userCallback) {
        // The spinner is dismissed in onFinish whether the request succeeded or failed.
        final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(getActivity());
        dialog.show();

        Services.userService.getUserInfo(userId, new ResponseCallback<UserInfoResponse>() {

            @Override
            public void onFinish(UserInfoResponse data, Exception e) {
                dialog.dismiss();

                // On failure the helper handles the error, user keeps its old value and no buttons
                // are added.
                if (ErrorToaster.handleResult(StuInfoActivity.this.getActivity(), data, e, SkinResourcesUtils.getString(R.string.message_tst_get_user_info))) {
                    user = data.user;

                    // pagerAdapter marks whether setupButtons has already run, so a later reload
                    // refreshes the pages through the callback and does not add the buttons again.
                    if (pagerAdapter==null){
                        setupButtons();
                    }else {
                        if (userCallback!=null){
                            userCallback.onUser(user);
                        }
                    }

                }
            }
        });
    }

    @Override
    public SUser getUser() {
        return user;
    }

    private void setupButtons() {

        if (App.account.isChatEnabled()) {
            stateView = new PageContainer(this);
            // The chat view comes first when opened from message history or when this user's
            // conversation has unread messages, for example an unread count of 3.
            showChatFirst = openFromMessageHistory || App.global.chat.conversations.getUnreadCount(user.hxUsername) > 0;
            pagerAdapter = new com.quanevan.tyty.inst.ui.user.info.profile.UserInfoPage(activity, getSelf(), getSelf(), getSelf(), stateView);
            // activate() is called instead of placing the page in the container directly; reload
            // later places it with setContent.
            if (showChatFirst) {
                pagerAdapter.activate();
            } else {
                stateView.setContent(pagerAdapter);
            }
            addButton(buttonsView.createButton(this), getUser().isTeacher()? SkinResourcesUtils.getString(R.string.button_lsxx) : SkinResourcesUtils.getString(R.string.button_xyxx), stateView);
        } else {
            // With chat disabled, the profile page is added directly with no container.
            addButton(buttonsView.createButton(this), getUser().isTeacher()? SkinResourcesUtils.getString(R.string.button_lsxx): SkinResourcesUtils.getString(R.string.button_xyxx), pagerAdapter = new com.quanevan.tyty.inst.ui.user.info.profile.UserInfoPage(activity, getSelf(), getSelf(), getSelf(), null));
        }

        if (getUser().isTeacher()) {

            // 老师
            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_lszp), new TeacherWorksPage(this, this));

            selectButton(0);

        } else if (App.account.isTeacher()) {

            // 学生
            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_xxqk), new com.quanevan.tyty.inst.ui.user.info.study.StudyPage(this, getSelf()));
            // 作业展示
            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_xyzy), new com.quanevan.tyty.inst.ui.user.info.homework.HomeworkPage(getActivity(), getSelf()));

            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_xyzp), new com.quanevan.tyty.inst.ui.user.info.works.StudentWorksPage(activity, getSelf()));
            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_jfjp), new com.quanevan.tyty.inst.ui.user.info.reward.RewardPage(getActivity(), getSelf()));

            // Student buttons are 0 profile, 1 study, 2 homework, 3 works and 4 rewards, so index
            // 2 opens the homework page for a homework-review launch.
            if (openFromExamineHomework) {
                selectButton(2);
            } else {
                selectButton(0);
            }


        } else {

            // 家长
            addButton(buttonsView.createButton(this), SkinResourcesUtils.getString(R.string.button_xyzp), new UserWorksPage(activity, getSelf().getUser()));

            selectButton(0);
        }
    }


    /**
     * Passes this activity to the pages as its provider, reloader and reloadable roles.
     */
    private StuInfoActivity getSelf() {
        return this;
    }

    @Override
    public void reload() {
        // In the chat-first case the profile page is put back into its container; otherwise the
        // first button is selected again.
        if (showChatFirst) {
            stateView.setContent(pagerAdapter);
        } else {
            selectButton(0);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
