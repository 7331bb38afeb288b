/*
 * Shows one user's profile panel and the actions that can be taken on that user. initViews
 * inflates the layout and binds every widget first, then sets the contact button, decides which
 * actions are visible from the session's role and the target user, fills the fields, and finally
 * attaches click handlers. Achievements and classes load asynchronously, and their callbacks write
 * into views that must already be bound. Each edit dialog submits to a service and, on success,
 * updates both the on-screen text and the matching field of the SUser returned by getUser().
 */
package com.quanevan.tyty.inst.ui.user.info.panel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.NicknameArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.quanevan.tyty.inst.ui.prize.dialog.GivePointDialog;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.mine.ReceiverAddressDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 基本信息
 */
public class UserBaseInfoView extends RightBaseView {

    //--------------------------基本信息---------------------------//
    private DisguiseImageView headImage; // 头像
    private TextView usernameText; // 用户名
    private TextView phoneText;  // 手机号码
    private TextView cityText; // 城市
    private AutoLinearLayout phoneLayout;

    private TextView flowerText; // 鲜花
    private TextView starText; // 星
    private TextView medalText; // 大拇指
    private TextView levelText; // 等级
    private AutoRelativeLayout levelContainer;
    private ProgressBar levelProgressBar;
    private TextView levelNumText;
    private TextView levelNameText;

    private AutoLinearLayout baseUserInfoLayout;
    private AutoLinearLayout szbjLayout;
    private TextView achieveButton;
    private AutoLinearLayout czzLayout;

    private AutoLinearLayout cjLayout;

    private TextView ageText; // 多少岁
    private TextView classText; // 组班
    private ImageView genderImage;
    private AutoLinearLayout birthdayLayout;


    //--------------------------操作按钮---------------------------//
    private HorizontalScrollView actionContainer;
    private TextView makeGroupButton; // 操作按钮: 分配班级
    private TextView sendMessageButton; // 操作按钮: 发消息
    private TextView encourageButton; // 操作按钮: 鼓励
    private TextView shareStoryButton; // 操作按钮: 分享绘本
    private TextView addFriendButton; // 操作按钮: 加好友


    //--------------------bottom-------------------//
    private AutoLinearLayout bottomSettingLayout;
    //nicknameLayout
    private AutoRelativeLayout remarkLayout;
    private TextView remarkText; // 备注名
    //remark layout
    private AutoRelativeLayout remarkInfoLayout;
    private TextView remarkTextView;//账号备注
    //address layout
    private AutoRelativeLayout addressLayout;
    private TextView addressText;//收货地址
    private TextView birthdayText; // 生日
    //validDayLayout
    private AutoRelativeLayout validPeriodLayout;
    private TextView validPeriodText; // 有效期
    private ImageView validPeriodArrow;//箭头
    //studyInfoLayout
    private AutoRelativeLayout studyInfoLayout;

    private View line1;
    private View line2;
    private View line3;
    private View line4;

    private UserProvider userProvider;
    /**
     * Built lazily on the first openChat call and reused after that, so its constructor arguments
     * are captured only once.
     */
    private ChatPanel chatDialog;
    private CloseListener callback;
    private SubviewListener chatListener;
    /**
     * Used only as the header title; everything else reads the id from getUser().userId instead.
     */
    private String userId;

    /**
     * Only stores its collaborators; nothing here reads the user, which is fetched from
     * userProvider whenever it is needed.
     */
    public UserBaseInfoView(BaseActivity activity, String userid, UserProvider userProvider, CloseListener callback, SubviewListener chatListener) {
        super(activity);
        this.userProvider = userProvider;
        this.callback = callback;
        this.chatListener = chatListener;
        this.userId = userid;
    }

    @Override
    protected void initViews() {
        // The base views must be set up before the header and the container stub can be attached
        // to them.
        super.initViews();
        TitleHeaderBar header = new TitleHeaderBar(this.userId);
        setHeaderLayout(header);

        // The stub must be inflated before any findView call below, because every id looked up
        // here lives in this layout.
        inflateContainerStub(R.layout.subview_works_user_child);

        actionContainer = (HorizontalScrollView) findView(R.id.user_baseinfo_action_container);
        makeGroupButton = (TextView) findView(R.id.baseinfo_make_fpbj);
        sendMessageButton = (TextView) findView(R.id.baseinfo_sendmessage);
        encourageButton = (TextView) findView(R.id.baseinfo_point_encourage);
        shareStoryButton = (TextView) findView(R.id.baseinfo_share_story);
        addFriendButton = (TextView) findView(R.id.baseinfo_make_friend);

        baseUserInfoLayout = (AutoLinearLayout) findView(R.id.base_user_info);

        achieveButton = (TextView) findView(R.id.baseinfo_achive);
        starText = (TextView) findView(R.id.baseinfo_star);
        flowerText = (TextView) findView(R.id.baseinfo_flower);
        medalText = (TextView) findView(R.id.baseinfo_medal);
        levelText = (TextView) findView(R.id.baseinfo_lv);
        levelContainer = (AutoRelativeLayout) findView(R.id.student_level_progress_container);
        levelProgressBar = (ProgressBar) findView(R.id.level_progress);
        levelNumText = (TextView) findView(R.id.baseinfo_lv_num);
        levelNameText = (TextView) findView(R.id.baseinfo_lv_name);
        ageText = (TextView) findView(R.id.baseinfo_age);
        classText = (TextView) findView(R.id.baseinfo_class);
        headImage = (DisguiseImageView) findView(R.id.baseinfo_head);

        remarkLayout = (AutoRelativeLayout) findView(R.id.rlRemarkAvictor);
        remarkText = (TextView) findView(R.id.baseinfo_remark_avictor);
        studyInfoLayout = (AutoRelativeLayout) findView(R.id.rlStudyInfo);
        validPeriodLayout = (AutoRelativeLayout) findView(R.id.rlValidPeriod);
        remarkInfoLayout = (AutoRelativeLayout) findView(R.id.rlRemarkInfo);
        addressLayout = (AutoRelativeLayout) findView(R.id.rlAddress);

        validPeriodText = (TextView) findView(R.id.tvValidPeriod);
        remarkTextView = (TextView) findView(R.id.tvRemark);
        addressText = (TextView) findView(R.id.tvAddress);
        birthdayText = (TextView) findView(R.id.baseinfo_birthday);

        phoneText = (TextView) findView(R.id.baseinfo_phone);

        usernameText = (TextView) findView(R.id.baseinfo_username);
        cityText = (TextView) findView(R.id.baseinfo_city);
        czzLayout = (AutoLinearLayout) findView(R.id.llCzz);
        cjLayout = (AutoLinearLayout) findView(R.id.llCj);
        szbjLayout = (AutoLinearLayout) findView(R.id.llSzbj);

        bottomSettingLayout = (AutoLinearLayout) findView(R.id.bottomSettinglayout);

        line1 = (View) findView(R.id.vLine1);
        line2 = (View) findView(R.id.vLine2);
        line3 = (View) findView(R.id.vLine3);
        line4 = (View) findView(R.id.vLine4);

        validPeriodArrow = (ImageView) findView(R.id.iv_arrow_valid_period);


        genderImage = (ImageView) findView(R.id.ivGender);
        phoneLayout = (AutoLinearLayout) findView(R.id.llPhoneNum);
        birthdayLayout = (AutoLinearLayout) findView(R.id.llBirthday);

        // These steps depend on the fields bound above and on getUser(), so they must stay after
        // the lookups. fillUserInfo starts network loads whose callbacks later write into the
        // level, flower and class views.
        setupContactButton(header);
        updateActionVisibility();

        //----------------UI数据----------------//
        fillUserInfo();

        //--------------------操作按钮--------------------//
        bindClickListeners();
    }

    private void setupContactButton(TitleHeaderBar header) {
        // The button is added to the header bar and dials the target user's mobile number when
        // tapped.
        ColorFiltButton contactButton = header.addSkinnedButton(getActivity(), SkinFacade.getSkinString(R.string.button_contact_user));
        contactButton.setOnClickListener((v) -> {
            callUser(v);
        });

        // In mode code 7 the button is still created and wired, but it is removed from the layout.
        if (AppGlobals.isModeCode7()) {
            contactButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the provider has no user. An invalid number only shows a toast; a valid one
     * opens the dialer with ACTION_DIAL, which fills in the number but does not place the call.
     */
    private void callUser(View v) {
        if (getUser() != null) {
            if (!AppHelper.isValidPhoneNumber(getUser().mobile)) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + getUser().mobile));
            startActivity4(dialIntent);
        }
    }

    private void updateActionVisibility() {
        // The allot-to-class button uses the same role test as giving points, so it shows for
        // exactly the users canGivePoints accepts.
        makeGroupButton.setVisibility(canGivePoints()  ? View.VISIBLE : View.GONE);
        // The message button and its divider line are toggled as a pair; the condition is
        // evaluated again for each of them.
        sendMessageButton.setVisibility(shouldShowMessageButton() ? View.VISIBLE : View.GONE);
        line1.setVisibility(shouldShowMessageButton() ? View.VISIBLE : View.GONE);
        encourageButton.setVisibility(shouldShowAchievement() ? View.VISIBLE : View.GONE);
        line2.setVisibility(shouldShowAchievement() ? View.VISIBLE : View.GONE);

        // Sharing a book needs all four of these: the share-books switch, a privileged session,
        // hasShareToOther in the subject config, and a target that is not the current user.
        boolean bShowShareStory = SubjectModelFactory.isShareBooksEnabled() && AppGlobals.userSession.isPrivileged() && AppGlobals.subjectConfig.hasShareToOther && !getUser().userId.equals(AppGlobals.userSession.profile.userId);
        shareStoryButton.setVisibility(bShowShareStory ? View.VISIBLE : View.GONE);
        line3.setVisibility(bShowShareStory ? View.VISIBLE : View.GONE);

        // 已是好友或是自己时不显示加好友
        boolean bShowAddFriend = AppGlobals.runtimeConfig.diskCache.isOnline(getUser().userId) || getUser().userId.equals(AppGlobals.userSession.profile.userId);
        addFriendButton.setVisibility(bShowAddFriend ? View.GONE : View.VISIBLE);
        line4.setVisibility(bShowAddFriend ? View.GONE : View.VISIBLE);

        // In standalone mode code 7 the row is made INVISIBLE rather than GONE, so the hidden
        // buttons still keep their space in the layout.
        View actionContainer = findView(R.id.user_baseinfo_action_container);
        if (AppGlobals.isStandaloneModeCode7()) {
            actionContainer.setVisibility(View.INVISIBLE);
        } else {
            actionContainer.setVisibility(View.VISIBLE);
        }

        // This only ever hides the bottom settings; nothing here shows them again, which relies on
        // the method running once, during initViews.
        if (!shouldShowBottomSettings()) {
            bottomSettingLayout.setVisibility(View.GONE);
        }

        // For a teacher target, the phone and birthday rows are hidden whatever the session role
        // is.
        if (isTeacher2()) {
            phoneLayout.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bottom settings appear only when the current session is privileged and the target user is
     * not a teacher.
     */
    private boolean shouldShowBottomSettings() {
        return isCurrentUserPrivileged() && !isTeacher2();
    }

    /**
     * Messaging must be enabled for the session. After that, one of three things is enough: the
     * target's id passes diskCache.isOnline, the target is a teacher, or the session is
     * privileged.
     */
    private boolean shouldShowMessageButton() {
        boolean inOrg = AppGlobals.runtimeConfig.diskCache.isOnline(getUser().userId);
        boolean enabled = AppGlobals.userSession.isMessageEnabled();
        return enabled && (inOrg || isTeacher2() || AppGlobals.userSession.isPrivileged());
    }

    /**
     * Every listener calls getUser() at the moment of the click, so it acts on whatever user the
     * provider returns at that time.
     */
    private void bindClickListeners() {
        makeGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListActivityNew.launchForAllot(getActivity(), getUser());
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        encourageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                givePoints();
            }
        });
        shareStoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareBook();
            }
        });
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });

        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNicknameDialog();
            }
        });
        studyInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home page built from the session's annualReportUrl preference, passing
                // along the target user's id.
                HomePageActivity.start(getActivity(), AppGlobals.userSession.prefs.annualReportUrl, getUser().userId);
            }
        });

        // Only sessions that may edit validity get a click handler, the arrow, and the theme text
        // colour. Otherwise the row gets no listener and is styled as plain black text.
        if (AppGlobals.userSession.canEditValidity()) {
            validPeriodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showValidityDialog();
                }
            });
            validPeriodArrow.setVisibility(View.VISIBLE);
            validPeriodText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            validPeriodArrow.setVisibility(View.GONE);
            validPeriodText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
        }

        remarkInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemarkDialog();
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog(getUser());
            }
        });
    }

    /**
     * Asks about the target user, not about the session.
     */
    private boolean isTeacher2() {
        return getUser().isTeacher();
    }

    /**
     * Runs once, from initViews. Placeholder text from skin strings fills any field that is empty,
     * and two asynchronous loads are started along the way.
     */
    private void fillUserInfo() {
        headImage.setSourceUrl(getUser().photourl, true);

        // A head pendant is applied only when the user has a dress object and is a member.
        if (getUser().dress != null) {
            if (getUser().isMember()) {
                headImage.setDisguise(getUser().dress.headPendant);
            }
        }

        String name = UserNameHelper.getDisplayName(getUser());
        achieveButton.setText(name);
        phoneText.setText(getUser().mobile);

        // The czz row is hidden for teacher targets and in mode code 7; otherwise it is shown
        // explicitly.
        if (getUser().isTeacher() || AppGlobals.isModeCode7()) {
            czzLayout.setVisibility(View.GONE);
        } else {
            czzLayout.setVisibility(View.VISIBLE);
        }

        if (AppGlobals.isModeCode7()) {
            szbjLayout.setVisibility(View.GONE);
        }
        // The result arrives later in a callback; until then the flower, star and medal views keep
        // their layout defaults.
        loadAchievements();
        // A gender of "0" selects the boy icon; any other value, including an empty one, selects
        // the girl icon.
        if (getUser().gender.equals("0")) {
            SkinFacade.setImageViewSrc(genderImage, R.drawable.ls_userinfo_gender_boy);
        } else {
            SkinFacade.setImageViewSrc(genderImage, R.drawable.ls_userinfo_gender_girl);
        }
        // The age is computed from the birthday string and then formatted into the skinned age
        // template.
        int age = AppHelper.getAgeFromBirthday(getUser().birthday);
        ageText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s),String.valueOf(age)));
        // An empty or null city shows the "not set" placeholder. The address built below uses the
        // same field separately.
        cityText.setText(TextUtils.isEmpty(getUser().city) ? SkinFacade.getSkinString(R.string.description_wsz) : getUser().city);
        loadGroups();
        usernameText.setText(getUser().username);
        remarkText.setText(TextUtils.isEmpty(getUser().nicknameNote) ? SkinFacade.getSkinString(R.string.description_wsz) : getUser().nicknameNote);
        birthdayText.setText(TextUtils.isEmpty(getUser().birthday) ? SkinFacade.getSkinString(R.string.description_wsz) : getUser().birthday);

        // 设置需要的信息
        validPeriodText.setText(ValidityHelper.getValidityDescription(getUser()));
        remarkTextView.setText(TextUtils.isEmpty(getUser().remark) ? SkinFacade.getSkinString(R.string.description_s_zhi) : getUser().remark);

        String province = "";
        String city = "";
        String district = "";
        String receiveAddress = "";
        // Each address part counts as absent when it is null or is the literal text "null". Parts
        // after the province get a "-" prefix only when they are present.
        if (getUser().province != null && !getUser().province.equals("null")) {
            province = getUser().province;
        }

        if (getUser().city != null && !getUser().city.equals("null")) {
            city = "-" + getUser().city;
        }

        if (getUser().district != null && !getUser().district.equals("null")) {
            district = "-" + getUser().district;
        }

        if (getUser().receiveAddress != null && !getUser().receiveAddress.equals("null")) {
            receiveAddress = "-" + getUser().receiveAddress;
        }

        // The district is always followed by a space. Example: province "A", city "B", district
        // "C" and receiveAddress "D" give "A-B-C -D"; with no district the result is "A-B -D".
        StringBuffer fullAddress = new StringBuffer()
                        .append(province)
                        .append(city)
                        .append(district + " ")
                        .append(receiveAddress);
        // The receive address alone decides this: without it the "not filled in" placeholder is
        // shown, even when province, city and district are known.
        addressText.setText(TextUtils.isEmpty(receiveAddress) ? SkinFacade.getSkinString(R.string.description_wtx) :  fullAddress.toString());
    }

    /**
     * Nothing is cached, so each call goes back to the provider. Writes made in callbacks land on
     * whatever object the provider returns at that moment.
     */
    private SUser getUser() {
        return userProvider.getUser();
    }


    /**
     * The checks run in order and the first match wins. Admins may act on anyone except a super
     * admin. Org managers may act on users who are only teachers or who are members. Group
     * teachers may act on group educators who are not super admins.
     */
    private boolean canGivePoints() {
        if (AppGlobals.userSession.isAdmin() && !getUser().isSupperAdmin()) {
            return true;
        }
        if (AppGlobals.userSession.isOrgManager() && (getUser().isOnlyTeacher() || getUser().isMember()))   // org, give students/teachers
        {
            return true;
        }
        if (AppGlobals.userSession.isGroupTeacher() && !getUser().isSupperAdmin() && getUser().isGroupEducator()) //org groupTeacher
        {
            return true;
        }
        return false;
    }

    /**
     * Three conditions must all hold: the subject config has achievements, the target is not a
     * teacher, and the session is privileged.
     */
    private boolean shouldShowAchievement() {
        return AppGlobals.subjectConfig.isHasAchievement() && !isTeacher2() && isCurrentUserPrivileged();
    }

    private boolean isCurrentUserPrivileged() {
        return AppGlobals.userSession.isPrivileged();
    }

    /**
     * The dialog accepts an empty message and does not check its length. The text entered is sent
     * along with the friend request.
     */
    private void addFriend() {
        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_fjxx), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputText) {
                Services.socialTopicService.requestFriend(getUser().userId, inputText, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse r, Exception error) {
                        // A success toast needs a non-null response with isSucess true and no
                        // exception. A failed response shows its server message. When the response
                        // is null, the error is described.
                        if (r != null && r.isSucess() && error == null) {
                            // The success text is built from the skinned template and the target's
                            // display name.
                            String msg = String.format(SkinFacade.getSkinString(R.string.message_tst_send_friend_ask_success), UserNameHelper.getDisplayName(getUser()));
                            ToastUtils.makeToast(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        } else if (r != null) {
                            // A non-null response that did not succeed, or that arrived together
                            // with an exception, shows the message from the server.
                            String msg = r.message;
                            ToastUtils.makeToast(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        } else if (error != null) {
                            // The error is described with the skinned fallback text as context.
                            String msg = ErrorToaster.describeError(error, SkinFacade.getSkinString(R.string.tst_q_qiu));
                            ToastUtils.makeToast(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).setAllowEmpty(true).setCheckLength(false).show();
    }

    /**
     * Without a personal material library, the user picks from the book selector; with one, the
     * music course selector opens from the share-to-friend source. Both result callbacks are
     * empty, so nothing here happens after the picker returns.
     */
    private void shareBook() {
        if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
            SelectBookActivity.show(getActivity(), true,
                    SelectBookShareToFriend.createUserParameter(getUser()),
                    SelectBookShareToFriend.createBookParameter(), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
        } else {
            SelectMusicCourseActivity.start(activity.getResultDispatcher(),
                    SelectBookShareToFriend.createUserParameter(getUser()),
                    new SelectMusicCourseActivity.Parameter(true, "eFromShareFriend", false, false),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
        }
    }

    /**
     * An inactive target only gets a toast. Admins and group teachers open the points dialog
     * straight away. Every other role first asks the server about its relation to the target.
     */
    private void givePoints() {
        if (!getUser().isvalidate) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_student_not_activate), Toast.LENGTH_SHORT).show();
            return;
        }

        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isGroupTeacher()) {
            showPrizeDialog();
            return;
        }

        // 只能给自己的学生发积分
        Services.socialPostService.getRelation(getUser().userId, new ResponseCallback<RelationResponse>() {
            @Override
            public void onFinish(RelationResponse response, Exception error) {
                // When handleResult returns false the callback stops here, so response is
                // dereferenced only after it has passed that check.
                if (!ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_send_integration))) {
                    return;
                }

                // Points can be given only when the server marks the target as this teacher's own
                // student; otherwise a toast explains why not.
                if (response.isMyStudent) {
                    showPrizeDialog();
                } else {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_can_only_give_their_students_to_send_points), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPrizeDialog() {
        // The dialog is tied to the target id captured now. The listener broadcasts
        // POINTS_CHANGED, with no payload, every time the total changes.
        GivePointDialog dialog = new GivePointDialog(getActivity(), getUser().userId);
        dialog.setOwnerActivity(getActivity());
        dialog.setPointsListener(new GivePointDialog.PointsListener() {
            @Override
            public void onTotalPointsChanged(int total) {
                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.POINTS_CHANGED, null);
            }
        });
        dialog.show();
    }


    // 显示地址弹层
    private void showAddressDialog(SUser user) {
        // The dialog is read-only (setEditable(false)). Name, mobile and the full address all come
        // from ReceiverAddressDialog's helpers, not from the text shown in this panel.
        new ReceiverAddressDialog.ReceiverAddressDialogBuilder()
                .setTitle(SkinFacade.getSkinString(R.string.title_shdz))
                .setName(ReceiverAddressDialog.receiverDisplayName(user))
                .setMobile(ReceiverAddressDialog.receiverDisplayMobile(user))
                .setAddress(ReceiverAddressDialog.fullAddressOf(user)).setButtonText(SkinFacade.getSkinString(R.string.button_g_bi)).setEditable(false)
                .build(getActivity())
                .show();
    }

    // 显示备注弹层
    public void showRemarkDialog(){
        // The dialog is prefilled only when the user already has a remark. Confirming hands the
        // text it returns to updateRemark.
        RemarkDialog dialog = new RemarkDialog(getActivity());
        if(!TextUtils.isEmpty(getUser().remark)){
            dialog.setInitialText(getUser().remark);
        }
        dialog.setListener(new RemarkDialog.OnConfirmListener() {
            @Override
            public void onClick(View v, String remarkName) {
                updateRemark(remarkName);
            }
        });
        dialog.show();
    }

    // 修改备注
    public void updateRemark(final String remarkName){
        // The current nickname note is read back from the screen, with the "not set" placeholder
        // turned into "", and sent along with the new remark.
        String note = remarkText.getText().toString().trim();
        if(TextUtils.equals(SkinFacade.getSkinString(R.string.description_wsz),note)){
            note = "";
        }
        NicknameArgu nicknameArgu = new NicknameArgu(getUser().userId,note,remarkName);
        Services.userService.setNickname(nicknameArgu, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onFinish(GetUserResponse getUserResponse, Exception e) {
                // Only after the service succeeds are the remark text and the user's remark field
                // both updated.
                if (ErrorToaster.handleResult(getActivity(), getUserResponse, e, SkinFacade.getSkinString(R.string.message_tst_modify_remark_info))) {
                    remarkTextView.setText(remarkName);
                    getUser().remark = remarkName;
                }
            }
        });
    }

    // 显示有效期对话框
    public void showValidityDialog() {
        // The user is captured once, so the request targets that user even if the provider changes
        // before the dialog returns.
        ValidityDialog dialog = new ValidityDialog(getActivity());
        final SUser user = getUser();
        dialog.showUserValidity(user, false);
        dialog.setResultListener(new ValidityResultListener() {
            @Override
            public void onResult(eChoice choice, eGroupRole groupRole, eValidityType type, String endDate) {
                // The request always carries a list holding just this one user id.
                List<String> usersList = new ArrayList<String>();
                usersList.add(user.userId);
                SUserTimeArgu argu = new SUserTimeArgu(usersList);

                // ValiditySettings converts the dialog's type and end date, taking the user's
                // activation state into account. An active_day result sends a duration type and
                // length; every other type sends an end date.
                final ValiditySettings settings = new ValiditySettings(type, endDate, user.isvalidate);
                if (settings.timeType == eTimeType.active_day) {
                    argu.setActiveDay(settings.durType, settings.duration);
                } else {
                    argu.setEndDate(settings.endDate);
                }
                Services.userRoleService.submitUserTime(argu, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception e) {
                        if (!ErrorToaster.handleResult(getActivity(), baseResponse, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true)) {
                            return;
                        }
                        // On success the view shows settings.endDate in the skinned template, and
                        // the same value is stored in the user's endDate, whichever branch built
                        // the request.
                        validPeriodText.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_enq_s), settings.endDate));
                        getUser().endDate = settings.endDate;
                    }
                });
            }
        });

        // No cancel listener is set, so dismissing the dialog submits nothing.
        dialog.setOnCancelListener(null);
        dialog.show();
    }

    // 设置备注姓名弹层
    public void showNicknameDialog(){
        // The field starts empty when the remark text is empty or shows the "not set" placeholder;
        // otherwise it holds the current text. Input is limited to 50 characters.
        new InputDialog(getActivity(),(TextUtils.isEmpty(remarkText.getText().toString()) || TextUtils.equals(remarkText.getText().toString(),SkinFacade.getSkinString(R.string.description_wsz))) ? "" : remarkText.getText().toString(), SkinFacade.getSkinString(R.string.description_set_remark_nickname_num_limit), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick (String inputText){
                // Empty input never reaches the service; it only shows a toast saying the remark
                // cannot be empty.
                if(!TextUtils.isEmpty(inputText)){
                    updateNickname(inputText);
                }else{
                    ToastUtils.makeToast(getActivity(),SkinFacade.getSkinString(R.string.message_tst_remark_not_null), Toast.LENGTH_SHORT).show();
                }

            }
        }).setMaxLength(50).setEmptyError(SkinFacade.getSkinString(R.string.description_bzncgcqkzz)).show();
    }

    // 修改备注名称
    public void updateNickname(final String nickname){
        // This uses the two-argument request, with the nickname alone, unlike updateRemark, which
        // also sends a remark.
        NicknameArgu nicknameArgu = new NicknameArgu(getUser().userId,nickname);
        Services.userService.setNickname(nicknameArgu, new ResponseCallback<GetUserResponse>() {
            @Override
            public void onFinish(GetUserResponse getUserResponse, Exception e) {
                // On success the on-screen text and the user's nicknameNote are both changed to
                // the new value.
                if (ErrorToaster.handleResult(getActivity(), getUserResponse, e, SkinFacade.getSkinString(R.string.description_xgbzm))) {
                    remarkText.setText(nickname);
                    getUser().nicknameNote = nickname;
                }
            }
        });
    }

    private void loadAchievements() {
        // 成就信息
        Services.socialPostService.getAchievement(getUser().userId, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onFinish(GetAchievementResponse resp, Exception error) {
                if (resp != null && error == null) {
                    flowerText.setText(TextUtils.isEmpty(String.valueOf(resp.flower)) ? "0" : String.valueOf(resp.flower));
                    starText.setText(TextUtils.isEmpty(String.valueOf(resp.star)) ? "0" : String.valueOf(resp.star));
                    medalText.setText(TextUtils.isEmpty(String.valueOf(resp.thumb)) ? "0" : String.valueOf(resp.thumb));
                    // For teacher targets the level views are never filled in from this response.
                    if (!getUser().isTeacher()) {
                        updateLevel(resp.userLevel);
                    }
                }
            }
        });
    }

    /**
     * 更新等级
     */
    public void updateLevel(UserLevel level) {
        // Example: currentExp "30" and endExp "120" give 30 * 100 / 120 = 25 with integer
        // division. That is above 12, so the first drawable is used, and the label reads "30/120".
        if (level != null) {
            // An empty endExp counts as 0, and a zero end value makes the percent 0 instead of
            // dividing by zero. Text that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            int endExp = TextUtils.isEmpty(level.endExp) ? 0 : Integer.valueOf(level.endExp);
            int percent = (endExp == 0 || TextUtils.isEmpty(level.currentExp)) ? 0 : Integer.valueOf(level.currentExp) * 100 / endExp;
            // At 12 percent or below, the second drawable is used instead.
            if (percent > 12) {
                levelProgressBar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.student_level_processbar));
            } else {
                levelProgressBar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.student_level_progressbartwo));
            }
            levelProgressBar.setProgress(percent);
            levelNumText.setText(String.format("%s/%s", TextUtils.isEmpty(level.currentExp) ? "0" : level.currentExp, TextUtils.isEmpty(level.endExp) ? "0" : level.endExp));
            // The level label has the form "Lv" plus the level, or "Lv-" when the level is empty.
            levelText.setText(String.format("Lv%s", TextUtils.isEmpty(level.level) ? "-" : level.level));
            levelNameText.setText(level.levelName);
        } else {
            // With no level data, every level view is reset to the same zero or "-" placeholders.
            levelProgressBar.setProgressDrawable(SkinFacade.getSkinDrawable(R.drawable.student_level_progressbartwo));
            levelNumText.setText(String.format("%s/%s", "0", "0"));
            levelText.setText(String.format("Lv%s", "-"));
            levelNameText.setText("-");
        }
    }

    public void loadGroups() {
        // 班级信息
        Services.socialMemberService.getPagedUserClasses(getUser().userId, 0, 19, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse r, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), r, error, SkinFacade.getSkinString(R.string.description_hqszbj))) {
                    // Titles are joined with "/" and the trailing slash is removed, so classes "A"
                    // and "B" show "A/B". An empty or null list leaves the class text untouched.
                    if (r.groups != null && r.groups.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (SGroupInfo group : r.groups) {
                            sb.append(group.title).append("/");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        String groupNames = sb.toString();
                        classText.setText(groupNames);
                    }
                }
            }
        });
    }

    public void openChat() {
        // The panel is built once with the target's chat username and has input turned off; later
        // calls reuse that same instance.
        if (chatDialog == null) {
            chatDialog = new ChatPanel(activity, callback, 1, getUser().hxUsername);
            chatDialog.setInputEnabled(false);
        }

        // The panel is handed over and its chat reset only when a listener was supplied; with no
        // listener this method only creates the panel.
        if (chatListener != null) {
            chatListener.onSubviewChanged(chatDialog);
            chatDialog.resetChat();
        }
    }
}
