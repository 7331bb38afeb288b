/*
 * Shows a user's profile: a header with avatar, name, age, city and an honor wall, plus left-side
 * tabs for WeChat contact, friend request, works, chat and share. onCreate reads the user or user
 * id from the intent and calls loadUserInfo; the server response fills the header and calls
 * removeAllFragments to build the tabs. For the signed-in user's own profile a single works page
 * is shown. Otherwise setupContent picks the friend or stranger layout, then teacher or student
 * content by isTeacherRole, and chooses the opening tab. All five buttons are created hidden in
 * initViews and only the ones each case needs are made visible.
 */
package com.quanevan.tyty.inst.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserProfileActivity extends FragmentSplitActivity {
    private ScrollButtonsView scrollButtons;

    private ViewStub snapshotStub;
    private View profileView;
    private RoundImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private TextView ageView;
    private TextView addressView;

    private TabViewHolder wxContactButton;
    private TabViewHolder photoWallButton;
    private TabViewHolder chatButton;
    private TabViewHolder askButton;
    private TabViewHolder shareButton;


    private TextView starView;
    private TextView flowerView;
    private TextView thumbView;
    private LinearLayout honorWallLayout;

    private String userId;
    private SUser user;
    private boolean isFriend;
    private boolean showChat;

    private ChatFragment chatFragment;
    private UserSharesFragment sharesFragment;
    private TeachingFragment teachingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStyle();
        initViews();

        // A serialized USER_INFO takes precedence: when present, its userId replaces any USER_ID
        // extra.
        user = (SUser) getIntent().getSerializableExtra("USER_INFO");
        userId = getIntent().getStringExtra("USER_ID");
        showChat = getIntent().getBooleanExtra("showchat", false);

        if (user != null) {
            userId = user.userId;
        }
        // With neither extra set, nothing is loaded and every button stays hidden.
        if (userId != null) {
            // isFriend comes from the disk cache's isOnline check; it selects the friend or
            // stranger layout in setupContent.
            isFriend = AppGlobals.runtimeConfig.diskCache.isOnline(userId);
            loadUserInfo();
        }

        helper.start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void setupShareButton() {
        shareButton.tabContainer.setVisibility(View.VISIBLE);
        // The click does nothing until the user has been loaded; the selection result is ignored
        // and only an analytics event is logged.
        addTabWithListener(shareButton, SkinFacade.getSkinString(R.string.button_fxnr), null, new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                if (user == null)
                    return;

                SelectBookActivity.show(getSelf(), SelectBookShareToFriend.createUserParameter(user),
                        SelectBookShareToFriend.createBookParameter(), new ActivityResultDispatcher.ResultCallback() {

                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {

                            }
                        });

                helper.logEvent(UiStrings.shareBook);
            }
        });
    }

    private void setupAskButton() {
        askButton.tabContainer.setVisibility(View.VISIBLE);
        addTabWithListener(askButton, SkinFacade.getSkinString(R.string.button_jwhy), null, new View.OnClickListener() {

            @Override
            public void onClick(View button) {
                showAddFriendDialog();
                helper.logEvent(UiStrings.addFriend);
            }
        });
    }

    private void initViews() {
        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        //快照部分，头像
        snapshotStub = (ViewStub) findView(R.id.snapShot_auto);
        // The header layout holds the avatar, name, gender, age and address views, and a nested
        // stub for the honor wall.
        snapshotStub.setLayoutResource(R.layout.view_user_profile_left_top);
        profileView = snapshotStub.inflate();
        avatarView = profileView.findViewById(R.id.snapShot);

        nameView = profileView.findViewById(R.id.user_name);
        nameView.setVisibility(View.VISIBLE);

        genderView = profileView.findViewById(R.id.user_gender);
        genderView.setVisibility(View.VISIBLE);

        ageView = profileView.findViewById(R.id.user_age);
        ageView.setVisibility(View.VISIBLE);

        addressView = profileView.findViewById(R.id.user_address);
        addressView.setVisibility(View.VISIBLE);

        // The honor wall stub is inflated eagerly; whether the wall is visible is decided later
        // for each case.
        ViewStub vs = profileView.findViewById(R.id.user_honor_wall);
        View root = vs.inflate();
        honorWallLayout = root.findViewById(R.id.honor_wall_layout);
        starView = root.findViewById(R.id.user_star);
        flowerView = root.findViewById(R.id.user_flower);
        thumbView = root.findViewById(R.id.user_thumb);

        scrollButtons.layoutBelowHead();

        // This fixes the button order in the list as WeChat contact, add friend, works, chat,
        // share; all are hidden on the next lines until a layout case reveals them.
        wxContactButton = (TabViewHolder) scrollButtons.addPlainButton(this);
        askButton = (TabViewHolder) scrollButtons.addPlainButton(this);
        photoWallButton = (TabViewHolder) scrollButtons.addPlainButton(this);
        chatButton = (TabViewHolder) scrollButtons.addPlainButton(this);
        shareButton = (TabViewHolder) scrollButtons.addPlainButton(this);

        shareButton.tabContainer.setVisibility(View.GONE);
        askButton.tabContainer.setVisibility(View.GONE);
        wxContactButton.tabContainer.setVisibility(View.GONE);
        photoWallButton.tabContainer.setVisibility(View.GONE);
        chatButton.tabContainer.setVisibility(View.GONE);
    }

    private void loadUserInfo() {
        Services.userService.getUserInfo(userId, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception exception) {
                UserInfoResponse userResponse = (UserInfoResponse) response;
                if (ErrorToaster.handleResult(UserProfileActivity.this, userResponse, exception,
                        SkinFacade.getSkinString(R.string.message_tst_get_person_info))) {

                    // When the call succeeds but returns no user, loading is dismissed and no tabs
                    // are built.
                    user = userResponse.user;
                    if (user == null) {
                        dismissLoading();
                        return;
                    }

                    // The fresh user is written to the disk cache before the views are bound.
                    AppGlobals.runtimeConfig.diskCache.updateUser(user);

                    bindUserInfo(userResponse);

                    // Builds the tabs now that user and its role are known; isTeacherRole and
                    // setupContent both need a non-null user.
                    removeAllFragments();
                }
                dismissLoading();
            }
        });
    }

    /**
     * For the signed-in user's own profile, only one page is added (teaching works for a teacher
     * role, shares otherwise) along with the honor wall; for anyone else setupContent builds the
     * friend or stranger tabs.
     */
    public void removeAllFragments() {
        sharesFragment = new UserSharesFragment();
        sharesFragment.setUser(user);
        // 如果是自己的数据，则全显示
        if (AppGlobals.userSession.isSelf(userId)) {
            honorWallLayout.setVisibility(View.VISIBLE);
            loadAchievements();
            Fragment page = isTeacherRole() ?
                    (Fragment) createTeachingFragment() : (Fragment) sharesFragment;
            addFragment(page);

            splitManager.selectTab(0);
        } else
            setupContent();
    }


    public void bindUserInfo(UserInfoResponse response) {
        AppGlobals.contentObserver.showAvatar(response.user.photourl, avatarView);
        nameView.setText((response.user.nickname == null) ? response.user.nickname : response.user.nicknameNote);
        UserNameHelper.setDisplayName(nameView, response.user);
        // Age is filled only when a birthday string is present; otherwise the age view keeps its
        // layout text.
        if (response.user.birthday != null && !response.user.birthday.isEmpty()) {
            ageView.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), AppHelper.getAgeFromBirthday(response.user.birthday)));
        }
        addressView.setText(response.user.location.city);
    }

    /**
     * Failures are ignored and the counters keep their previous text; otherwise flower, star and
     * thumb counts are shown as plain numbers.
     */
    public void loadAchievements() {
        Services.socialPostService.getAchievement(userId, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception exception) {
                GetAchievementResponse model = (GetAchievementResponse) response;
                if (model == null || exception != null)
                    return;

                flowerView.setText(String.valueOf(model.flower));
                starView.setText(String.valueOf(model.star));
                thumbView.setText(String.valueOf(model.thumb));
            }
        });
    }

    /**
     * Chooses the opening tab. Without chat, a teacher-role profile opens on the works button and
     * any other profile on tab 0. With chat, the chat tab opens if showChat is set, if the viewed
     * user is a teacher, or if unread count is above zero; for example, a student with 3 unread
     * messages opens on chat.
     */
    private void setupContent() {
        if (isFriend) {
            setupFriendContent();
        } else {
            setupStrangerContent();
        }

        if (chatFragment == null ||
                (!showChat && !user.isTeacher() && AppGlobals.pushManager.getUnreadCount(user.hxUsername) <= 0)) {
            // teachingFragment is set whenever isTeacherRole took the teacher branch, because
            // createTeachingFragment stores it in the field.
            if (chatFragment == null && isTeacherRole() && teachingFragment != null) {
                splitManager.selectTabView(photoWallButton.colorButton);
                return;
            }
            splitManager.selectTab(0);
        } else {
            // 默认显示聊天窗口
            splitManager.selectTabView(chatButton.colorButton);
        }

    }

    private void setupFriendContent() {
        photoWallButton.tabContainer.setVisibility(View.VISIBLE);

        if (isTeacherRole()) {
            // 老师
            honorWallLayout.setVisibility(View.GONE);
            wxContactButton.tabContainer.setVisibility(View.VISIBLE);
            QRCodeFragment fragment = new QRCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            fragment.setArguments(bundle);

            addPlainTab(wxContactButton, SkinFacade.getSkinString(R.string.button_wxlx), fragment);
            addPlainTab(photoWallButton, SkinFacade.getSkinString(R.string.button_jjzp), createTeachingFragment());
        } else {
            // 学生
            honorWallLayout.setVisibility(View.VISIBLE);
            loadAchievements();

            addPlainTab(photoWallButton, SkinFacade.getSkinString(R.string.button_xyzp), sharesFragment);
        }


        // A friend's chat tab needs both chat and friend chat enabled in the session.
        boolean showChatButton = (AppGlobals.userSession.isChatEnabled() && AppGlobals.userSession.isFriendChatEnabled());
        if (showChatButton) {
            chatFragment = new ChatFragment();
            chatFragment.setChatParams(1, user.hxUsername);
            chatButton.tabContainer.setVisibility(View.VISIBLE);
            // One label is used when the viewed user is a teacher and the session user is not, and
            // the other label in all other cases.
            if (user.isTeacher() && !AppGlobals.userSession.isTeacher()) {
                addPlainTab(chatButton, SkinFacade.getSkinString(R.string.button_lxls), chatFragment);
            }else {
                addPlainTab(chatButton, SkinFacade.getSkinString(R.string.button_lxt), chatFragment);
            }
        }

        // 分享按钮一直显示
        setupShareButton();

    }

    private void setupStrangerContent() {
        // A stranger can be chatted with only when chat is enabled and at least one side is a
        // teacher.
        boolean showChatButton = (AppGlobals.userSession.isChatEnabled() && (AppGlobals.userSession.isTeacher() || user.isTeacher()));

        photoWallButton.tabContainer.setVisibility(View.VISIBLE);

        if (isTeacherRole()) {
            // 老师
            honorWallLayout.setVisibility(View.GONE);
            wxContactButton.tabContainer.setVisibility(View.VISIBLE);
            QRCodeFragment fragment = new QRCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            fragment.setArguments(bundle);
            addPlainTab(wxContactButton, SkinFacade.getSkinString(R.string.button_wxlx), fragment);
            addPlainTab(photoWallButton, SkinFacade.getSkinString(R.string.button_lszp), createTeachingFragment());
        } else {
            // 学生
            honorWallLayout.setVisibility(View.VISIBLE);
            loadAchievements();

            addPlainTab(photoWallButton, SkinFacade.getSkinString(R.string.button_xyzp), sharesFragment);
        }

        if (showChatButton) {
            chatFragment = new ChatFragment();
            chatFragment.setChatParams(1, user.hxUsername);
            chatButton.tabContainer.setVisibility(View.VISIBLE);
            if (user.isTeacher() && !AppGlobals.userSession.isTeacher()) {
                addPlainTab(chatButton, SkinFacade.getSkinString(R.string.button_lxls), chatFragment);
            }else {
                addPlainTab(chatButton, SkinFacade.getSkinString(R.string.button_lxt), chatFragment);
            }
        }

        // Strangers get the add-friend button, while friends get the share button instead.
        setupAskButton();
    }

    /**
     * Storing the instance in the field lets setupContent check whether teacher content was built;
     * the list is created deletable.
     */
    private TeachingFragment createTeachingFragment() {
        teachingFragment = new TeachingFragment();
        teachingFragment.setUserId(userId);
        teachingFragment.setTitleAndDelete(SkinFacade.getSkinString(R.string.title_lszp), true);
        return teachingFragment;
    }

    /**
     * Sends the entered text with the friend request. A success shows a toast with the user's
     * display name, a failed response shows the server message, and a missing response describes
     * the exception; if both response and exception are null, nothing is shown.
     */
    private void showAddFriendDialog() {
        InputDialog dialog = new InputDialog(this, "",
                SkinFacade.getSkinString(R.string.description_fjxx),
                new InputDialog.InputAcceptListener() {

                    @Override
                    public void OnAcceptClick(String content) {

                        Services.socialTopicService.requestFriend(userId, content, new ResponseCallback() {
                            @Override
                            public void onFinish(Object response, Exception exception) {
                                BaseResponse resp = (BaseResponse) response;
                                if (resp != null && resp.isSucess() && exception == null) {
                                    String s = String.format(SkinFacade.getSkinString(R.string.message_tst_send_friend_ask_success),
                                            UserNameHelper.getDisplayName(user));
                                    showLongToast(s);
                                } else if (resp != null) {
                                    String msg = resp.message;
                                    showLongToast(msg);
                                } else if (exception != null) {
                                    showLongToast(ErrorToaster.describeError(exception, SkinFacade.getSkinString(R.string.tst_q_qiu)));
                                }
                            }
                        });
                    }
                });
        dialog.show();
    }

    /**
     * A teacher role means one of three group roles or a group educator; user must already be
     * loaded.
     */
    public boolean isTeacherRole() {
        return (user.role == eGroupRole.groupTeacher
                || user.role == eGroupRole.groupAdmin
                || user.role == eGroupRole.groupHeadTeacher
                || user.isGroupEducator());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a chat tab was built and a conversation with this user exists, the user is cached
        // on destroy so the conversation can still show their details.
        if (chatFragment != null && AppGlobals.pushManager.hasConversation(user.hxUsername)) {
            AppGlobals.runtimeConfig.diskCache.cacheUser(user);
        }
    }
}
