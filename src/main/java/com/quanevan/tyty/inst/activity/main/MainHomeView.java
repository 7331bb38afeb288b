/*
 * Builds and updates the app's home screen inside a host activity. It finds the views, then fills
 * three groups of slots from server-configured items: six top menu buttons, three big middle cards
 * and two bottom buttons. Items come from AppGlobals.runtimeConfig.currentUser.items and are
 * filtered by page role, institution flags and location, then sorted by index. Two maps tie the
 * pieces together: clickListenerMap sends each action type to a presenter call, and itemViewMap
 * remembers which view currently shows each type so the badge getters and enable or clickable
 * toggles can find it. initViews must run once before anything else, because it inflates the top
 * bar, finds the views and fills clickListenerMap, which bindItems reads. The class also serves
 * manageTopItems to a list as MainManagerItem cells.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.Remind;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.AutoConstraintLayout;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LevelTestDialog;
import com.quanevan.tyty.common.customView.SwitchButtonView;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.webview.main.WebViewActions;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExpiryDialogUtils;
import com.quanevan.tyty.inst.activity.LevelTestWebActivity;
import com.quanevan.tyty.inst.customView.HomeDisguiseImageView;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import solid.ren.skinlibrary.base.SkinViewBinder;

/**
 * Implementing DataRequester and CellFactory lets a list widget pull manageTopItems from this
 * object and render each entry as a MainManagerItem cell; bindView also registers those cells in
 * itemViewMap.
 */
public class MainHomeView implements DataRequester<CustomConfigResponse.ItemsBean>, CellFactory<CustomConfigResponse.ItemsBean> {

    private BaseActivity activity;
    private WebViewActions presenter;
    private SkinViewBinder skinManager;
    ImageView bgImage;
    AutoConstraintLayout topBar;
    private ViewStub topBarInflater;
    private View topBarView;
    /**
     * Holds at most one view per action type. bindItems and bindView overwrite an entry whenever a
     * slot is bound, so if two slots carry the same type only the one bound last stays reachable.
     * showTeacherMenus removes entries that point at top-row views.
     */
    private HashMap<eMainItemActionType, MainItemView> itemViewMap = new HashMap<>();
    /**
     * Filled once by bindClickListeners. bindItems looks listeners up here, so a type with no
     * entry is bound with a null listener and the slot loses any earlier one.
     */
    private HashMap<eMainItemActionType, View.OnClickListener> clickListenerMap = new HashMap<>();

    /**
     * Sorts items by ascending index; for example, indices 3, 1, 2 are ordered 1, 2, 3. Items with
     * equal index keep their list order, because Collections.sort is stable.
     */
    private Comparator<CustomConfigResponse.ItemsBean> itemComparator = new Comparator<CustomConfigResponse.ItemsBean>() {
        @Override
        public int compare(CustomConfigResponse.ItemsBean o1, CustomConfigResponse.ItemsBean o2) {
            return o1.index - o2.index;
        }
    };
    /**
     * The three teacher lists also receive student-page items, because the studentPage case of
     * loadRoleItems fills them too. loadMenuItems then binds them whenever the view is not an
     * admin in manage mode.
     */
    private List<CustomConfigResponse.ItemsBean> teacherTopItems = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> teacherMiddleItems = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> teacherBottomItems = new ArrayList<>();
    /**
     * The three manage lists are filled only for admins, through the managementPage case, and are
     * bound only while lastMainMode is manage.
     */
    private List<CustomConfigResponse.ItemsBean> manageTopItems = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> manageMiddleItems = new ArrayList<>();
    private List<CustomConfigResponse.ItemsBean> manageBottomItems = new ArrayList<>();

    private AutoFrameLayout switchToManageLayout;
    private AutoFrameLayout switchToSubjectLayout;
    // 用户头像
    private HomeDisguiseImageView userHeadView;
    // 用户姓名
    private TextView userNameTv, userNameSubTv;
    private TextView avatorRdtTv;

    // 老师端和管理端菜单组
    private LinearLayout middleMenuContainer;
    private LinearLayout bottomContainer;
    // 年卡按钮
    private View annualPaperBtn;
    // Header
    private TextView starScoreTv;
    private TextView flowerScoreTv;
    private TextView thumbScoreTv;
    private RoundImageView logoImage;
    private AutoRelativeLayout logoContainer;
    private TextView switchSchoolTv;
    private TextView instNameTv;
    // 消息栏
    private View paymentMenu;
    private ColorFiltImageView payTipBtn;
    private TextView surplusDayTv;
    // 星星、红花、点赞计数栏
    private AutoLinearLayout flowerCountContainer, starCountContainer, scoreContainer;
    // 机构身份切换到其他主体
    private TextView switchToSubjectTv;
    // 视图切换
    private SwitchButtonView switchView;
    // 菜单父布局
    private AutoLinearLayout parentLayout;
    private AutoConstraintLayout bottomBar;
    private AutoLinearLayout middleContainer;
    private MainBigItem bigItem0;
    // 离线管理
    private ImageView quitOfflineIcon;
    private TextView quitOfflineDescTv, offlineTitleTv;
    // 音乐播放父容器
    private ViewGroup musicPlayerContainer;
    // 等级Tv
    private TextView userLevelTv, userLevelSubjectTv;
    // 商城入口
    private MainMenuItem mallItem;
    // 消息中心入口
    private MainMenuItem msgCenterItem;
    // 顶部主按钮组
    private MainMenuItem[] topMenuItems;
    private MainBigItem[] bigItems;
    private MainMenuItem[] bottomMenuItems;
    /**
     * Cached from profile.isSubject() in initViews and refreshAvator. It decides which of the two
     * level labels setUserLevel and setLevelTestText write to.
     */
    private boolean subjectMode;
    /**
     * Makes applyTopBarLayout run at most once for this instance, even though loadRoleItems runs
     * on every fillMenuGroups call.
     */
    private boolean topBarShown;
    /**
     * Starts true and is cleared the first time the dialog opens, so showLevelTestDialog shows it
     * at most once per instance.
     */
    private boolean levelTestPending = true;
    /**
     * Stays false until setScores runs. While false, bindItems disables any slot that carries the
     * prize type.
     */
    private boolean scoresLoaded;

    /**
     * Only stores references; no view is looked up until initViews.
     */
    MainHomeView(BaseActivity activity, WebViewActions presenter, SkinViewBinder skinManager) {
        this.activity = activity;
        this.presenter = presenter;
        this.skinManager = skinManager;
    }

    /**
     * The return type is inferred from the caller's target, so assigning to the wrong view type
     * fails with a ClassCastException at that assignment.
     */
    public <TYPE extends View> TYPE findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Used where the caller casts explicitly instead of relying on the inferred generic type.
     */
    public View findRawViewById(int id) {
        return activity.findViewById(id);
    }

    public void initViews() {
        // A ViewStub can be inflated only once; calling initViews a second time would fail here
        // because the stub has left its parent. After inflation, setVisibility on the stub is
        // passed on to the inflated top bar, which is how showTeacherMenus and resetCampus show it
        // again.
        topBarInflater = findViewById(R.id.main_top_bar_inflater);
        topBarInflater.setLayoutResource(R.layout.activity_main_top_bar);
        topBarView = topBarInflater.inflate();
        topBarInflater.setVisibility(View.GONE);
        // Array position is the slot index bindItems uses: slot i shows the i-th sorted item. The
        // top items live in the inflated bar, so this lookup must follow inflate().
        topMenuItems = new MainMenuItem[]{findViewById(R.id.main_top_item0), findViewById(R.id.main_top_item1),
                findViewById(R.id.main_top_item2), findViewById(R.id.main_top_item3), findViewById(R.id.main_top_item4), findViewById(R.id.main_top_item5)};
        bigItems = new MainBigItem[]{findViewById(R.id.main_big_item0), findViewById(R.id.main_big_item1), findViewById(R.id.main_big_item2)};
        bottomMenuItems = new MainMenuItem[]{findViewById(R.id.main_bottom_item0), findViewById(R.id.main_bottom_item1)};
        topBar = findViewById(R.id.main_top_bar);

        userNameTv = findViewById(R.id.main_user_name);
        userHeadView = findViewById(R.id.mian_user_head);
        userNameSubTv = findViewById(R.id.main_user_name_1);
        subjectMode = AppGlobals.userSession.profile.isSubject();
        // The manage variant of the avatar badge is used when the user is an admin, is in subject
        // mode, or has a non-empty admin token stored; otherwise the plain badge is used.
        // refreshAvator repeats the same test.
        avatorRdtTv = findViewById((AppGlobals.userSession.isAdmin() || subjectMode) || !TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken) ? R.id.main_user_avator_rdt_manage : R.id.main_user_avator_rdt);
        userLevelTv = (TextView) findRawViewById(R.id.main_user_level);
        userLevelSubjectTv = (TextView) findRawViewById(R.id.main_user_level_subject_tv);
        annualPaperBtn = findViewById(R.id.main_aunnal_paper_btn);
        ImageView subjectImage = findViewById(R.id.main_switch_to_subject_image);
        parentLayout = findViewById(R.id.main_parent);
        bgImage = (ImageView) findRawViewById(R.id.main_bg_iv);
        middleMenuContainer = findViewById(R.id.main_middle_menu_container);
        bigItem0 = findViewById(R.id.main_big_item0);
        // Initial visibility by role only; showTeacherMenus and showManageMenus later force it
        // visible or gone regardless of role.
        bigItem0.getChangeMiddleCartBtn().setVisibility(AppGlobals.userSession.isPrincipal() || AppGlobals.userSession.isCampusManager() ? View.VISIBLE : View.GONE);
        skinManager.applySrcSkin(bigItem0.getChangeMiddleCartBtn(), R.drawable.btn_change_cover_phone);
        bottomContainer = findViewById(R.id.main_bottom_container);
        starScoreTv = findViewById(R.id.main_star_score);
        flowerScoreTv = findViewById(R.id.main_flower_score);
        thumbScoreTv = findViewById(R.id.main_thumb_score);
        mallItem = findViewById(R.id.main_mall_item);
        msgCenterItem = findViewById(R.id.main_msg_center_item);
        flowerCountContainer = findViewById(R.id.main_flower_count_container);
        scoreContainer = findViewById(R.id.main_score_container);
        starCountContainer = findViewById(R.id.main_star_count_container);
        logoImage = findViewById(R.id.main_logo_imgv);
        logoContainer = findViewById(R.id.main_logo_container);
        skinManager.applyBackgroundSkin(logoContainer, R.drawable.logo_container_bg);
        switchSchoolTv = findViewById(R.id.switch_school_tv);
        skinManager.applyTextSkin(switchSchoolTv, R.string.button_switch);
        skinManager.applyTextColorSkin(switchSchoolTv, R.color.ls_color_theme);
        instNameTv = findViewById(R.id.main_instname);
        paymentMenu = findViewById(R.id.main_payment_menu);
        payTipBtn = findViewById(R.id.pay_tip_btn);
        surplusDayTv = (TextView) findRawViewById(R.id.main_surplusday_tv);
        quitOfflineIcon = findViewById(R.id.main_quit_offline);
        quitOfflineDescTv = findViewById(R.id.main_quit_offline_desc);
        offlineTitleTv = findViewById(R.id.main_offline_title);
        musicPlayerContainer = findViewById(R.id.music_player_subview);
        switchToSubjectLayout = findViewById(R.id.main_switch_to_subject_layout);
        switchToSubjectTv = findViewById(R.id.main_switch_to_subject_tv);
        switchToManageLayout = findViewById(R.id.main_switch_to_manage_layout);
        switchView = findViewById(R.id.main_switch_view);
        // The switch makes its two buttons only in setupViews, which nothing else calls.
        switchView.setupViews(0);
        // Tab 0 is teach and tab 1 is manage; refreshModeSwitch, showTeacherMenus and
        // showManageMenus all rely on this mapping.
        switchView.selectTab(0);
        skinManager.applyTextSkin(switchView.getMangeTx(), com.quanevan.tyty.common.R.string.button_main_view_affair);
        skinManager.applyTextSkin(switchView.getTeachTx(), com.quanevan.tyty.common.R.string.button_main_view_teach);
        switchView.setTextColors(R.color.ls_color_white, R.color.ls_color_white, false);
        switchView.setBackgrounds(null, null);
        ImageView userNameIv = findViewById(R.id.main_user_name_iv);
        skinManager.applySrcSkin(userNameIv, R.drawable.ls_homepage_icon_arrow);
        // Needs userHeadView and both name labels, so it has to follow their lookups above.
        refreshUserInfo();
        skinManager.applySrcSkin(mallItem.getImgv(), R.drawable.ls_homepage_mall_icon);
        skinManager.applyTextSkin(mallItem.getDescTv(), R.string.button_main_mall);
        TextView userCenterFlagTv = findViewById(R.id.main_user_center_flag);
        skinManager.applyTextSkin(userCenterFlagTv, R.string.description_personal_center);
        skinManager.applyTextColorSkin(userCenterFlagTv, R.color.ls_color_theme);
        skinManager.applySrcSkin(quitOfflineIcon, R.drawable.ls_homepage_exit_icon);
        skinManager.applyTextSkin(quitOfflineDescTv, R.string.button_main_quit_offline_mode);
        skinManager.applySrcSkin(subjectImage, R.drawable.subject_switch);
        if (itemViewMap.get(eMainItemActionType.prize) != null) {
            ((View) itemViewMap.get(eMainItemActionType.prize)).setEnabled(false);
        }
        // Listeners registered here call refreshUserInfo and touch switchView, both of which are
        // already set up by this point.
        registerMessageListeners();
        middleMenuContainer.setVisibility(View.GONE);
        // Re-anchors the avatar to the bottom-left of its parent, the same placement the teach and
        // manage layouts reapply later.
        applyAvatarLayout(userHeadView);
        userNameSubTv.setVisibility(View.VISIBLE);
        userNameTv.setVisibility(View.GONE);
        // middleContainer and bottomBar are found only here, so showTeacherMenus and resetCampus
        // must not run before initViews.
        middleContainer = findViewById(R.id.main_middle_container);
        bottomBar = findViewById(R.id.main_bottom_bar);
        // Must precede any bindItems call; otherwise every slot would get a null listener from the
        // still-empty clickListenerMap.
        bindClickListeners();
        // Sets the three-card weights before any configuration is bound; bindItems may later
        // switch to the two-card layout.
        setBigItemsVisible(true);
        // The logo looks clickable only when campus switching is allowed, matching the checks
        // inside its click listener.
        logoImage.setClickableWithOutAlpha(canShowAvatorLink());
    }

    /**
     * True for headquarters admins and multi-campus users. It gates the campus-switch entry on the
     * logo and the switch text, both for visibility and inside the click handlers.
     */
    private boolean canShowAvatorLink() {
        return AppGlobals.userSession.isHeadquartersAdmin() || AppGlobals.userSession.isMultiCampusUser();
    }

    /**
     * Only changes which badge view getAvatorRdtTv returns after a session change; it does not
     * alter the visibility or text of either badge.
     */
    public void refreshAvator() {
        subjectMode = AppGlobals.userSession.profile.isSubject();
        avatorRdtTv = findViewById((AppGlobals.userSession.isAdmin() || subjectMode) || !TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken) ? R.id.main_user_avator_rdt_manage : R.id.main_user_avator_rdt);
    }

    /**
     * Layout for non-admins in subject mode. It shows the subject switch with its current name and
     * re-centres the flower counter through applyLayoutRules.
     */
    private void showTeachLayout() {
        switchToManageLayout.setVisibility(View.GONE);
        findViewById(R.id.main_user_center_flag_container).setVisibility(View.INVISIBLE);
        applyAvatarLayout(userHeadView);
        applyLayoutRules();
        findViewById(R.id.main_middle_container).setVisibility(View.VISIBLE);
        starCountContainer.setVisibility(View.VISIBLE);
        flowerCountContainer.setVisibility(View.VISIBLE);
        scoreContainer.setVisibility(View.VISIBLE);
        userNameSubTv.setVisibility(View.VISIBLE);
        userNameTv.setVisibility(View.INVISIBLE);
        switchToSubjectLayout.setVisibility(View.VISIBLE);
        refreshSubjectName();
    }

    /**
     * Layout for non-admins outside subject mode. The personal-centre flag and the large name
     * label replace the smaller sub-name label, and the subject switch is hidden.
     */
    private void showStudentLayout() {
        findViewById(R.id.main_user_center_flag_container).setVisibility(View.VISIBLE);
        switchToManageLayout.setVisibility(View.GONE);
        findViewById(R.id.main_middle_container).setVisibility(View.VISIBLE);
        starCountContainer.setVisibility(View.VISIBLE);
        flowerCountContainer.setVisibility(View.VISIBLE);
        scoreContainer.setVisibility(View.VISIBLE);
        userNameSubTv.setVisibility(View.GONE);
        userNameTv.setVisibility(View.VISIBLE);
        switchToSubjectLayout.setVisibility(View.GONE);
    }

    /**
     * Layout for admins. refreshMenus picks the manage or teacher menus from the stored
     * lastMainMode.
     */
    private void showManageLayout() {
        findViewById(R.id.main_user_center_flag_container).setVisibility(View.INVISIBLE);
        switchToManageLayout.setVisibility(View.VISIBLE);
        refreshMenus();
        applyAvatarLayout(userHeadView);
        userNameSubTv.setVisibility(View.VISIBLE);
        userNameTv.setVisibility(View.INVISIBLE);
        switchToSubjectLayout.setVisibility(View.GONE);
    }

    /**
     * The mall entry and the achievement counters both depend on the mode, so they are refreshed
     * after the menus are switched.
     */
    public void refreshMenus() {
        if (AppGlobals.kidsSetting.lastMainMode == eMainMode.manage) {
            showManageMenus();
        } else {
            showTeacherMenus();
        }
        refreshMallVisibility();
        refreshAchievementViews();
    }

    public void showTeacherMenus() {
        // Keys are collected first and removed after the loop, because removing from a HashMap
        // while iterating its keySet throws ConcurrentModificationException.
        ArrayList<eMainItemActionType> removeTypes = new ArrayList<>();
        for (MainMenuItem item : topMenuItems) {
            // INVISIBLE rather than GONE, so hidden badges keep their space in the row.
            item.getRdt().setVisibility(View.INVISIBLE);
            for (eMainItemActionType type : itemViewMap.keySet()) {
                // Any type currently bound to a top slot is unmapped. The getters for those types
                // return null until bindItems maps them again below.
                if (item.equals(itemViewMap.get(type))) {
                    removeTypes.add(type);
                    // The course and school-moment badges are bound back to their dot sources
                    // before the mapping is dropped.
                    if (eMainItemActionType.course.equals(type)) {
                        AppGlobals.runtimeConfig.imageLoader.lectures.bindWithFlag(item.getRdt(), false);
                    } else if (eMainItemActionType.instMoment.equals(type)) {
                        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.inst_moment, item.getRdt());
                    }
                }
            }
        }
        for (eMainItemActionType type : removeTypes) {
            itemViewMap.remove(type);
        }
        switchView.selectTab(0);
        mallItem.setVisibility(View.GONE);
        topBarInflater.setVisibility(View.VISIBLE);
        middleContainer.setVisibility(View.VISIBLE);
        msgCenterItem.setVisibility(View.VISIBLE);
        setTopBarVisible(true);
        // Builds the groups from configuration only when all three teacher lists are empty;
        // otherwise it rebinds the cached lists without re-reading the configuration.
        if (teacherTopItems.size() == 0 && teacherMiddleItems.size() == 0 && teacherBottomItems.size() == 0) {
            fillMenuGroups();
        } else {
            loadMenuItems();
        }
        bigItem0.getChangeMiddleCartBtn().setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the manage tab. Like showTeacherMenus, it fills from configuration only when all
     * three manage lists are empty, and the change-cover button is always hidden in this mode.
     */
    public void showManageMenus() {
        switchView.selectTab(1);
        if (manageTopItems.size() == 0 && manageMiddleItems.size() == 0 && manageBottomItems.size() == 0) {
            fillMenuGroups();
        } else {
            loadMenuItems();
        }
        bigItem0.getChangeMiddleCartBtn().setVisibility(View.GONE);
        setTopBarVisible(true);
        msgCenterItem.setVisibility(View.VISIBLE);
    }

    /**
     * Manage lists are used only when the user is an admin and the stored mode is manage; an admin
     * in teach mode and every non-admin get the teacher lists. Each group goes to its own slot
     * array.
     */
    void loadMenuItems() {
        if (AppGlobals.userSession.isAdmin() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage) {
            bindItems(topMenuItems, manageTopItems, false);
            bindItems(bigItems, manageMiddleItems, true);
            bindItems(bottomMenuItems, manageBottomItems, false);
        } else {
            bindItems(topMenuItems, teacherTopItems, false);
            bindItems(bigItems, teacherMiddleItems, true);
            bindItems(bottomMenuItems, teacherBottomItems, false);
        }
    }

    /**
     * 按当前角色重新加载菜单配置并刷新菜单
     */
    public void fillMenuGroups() {
        // loadRoleItems only appends, so clearing first keeps repeated calls from duplicating
        // items. Admins load both groups, so switching modes can later rebind from cache.
        clearMenuLists();
        if (AppGlobals.userSession.isStudent()) {
            loadRoleItems(eMainItemRoleType.studentPage);
        } else {
            if (AppGlobals.userSession.isAdmin()) {
                loadRoleItems(eMainItemRoleType.managementPage);
                loadRoleItems(eMainItemRoleType.teacherPage);
            } else {
                loadRoleItems(eMainItemRoleType.teacherPage);
            }
        }
        loadMenuItems();
    }

    private void clearMenuLists() {
        teacherTopItems.clear();
        teacherMiddleItems.clear();
        teacherBottomItems.clear();
        manageTopItems.clear();
        manageMiddleItems.clear();
        manageBottomItems.clear();
    }

    /**
     * Returns with the lists untouched when there is no current user or its item list is null or
     * empty. After fillMenuGroups, that means bindItems hides every small slot and drops to the
     * two-card middle layout.
     */
    private void loadRoleItems(eMainItemRoleType role) {
        if (AppGlobals.runtimeConfig.currentUser == null) return;
        List<CustomConfigResponse.ItemsBean> list = AppGlobals.runtimeConfig.currentUser.items;
        if (list != null && !list.isEmpty()) {
            switch (role) {
                case teacherPage:
                    for (CustomConfigResponse.ItemsBean item : list) {
                        // Empty branches skip an item: first any item with no action type or a
                        // different page, then items the institution's settings exclude. Items
                        // whose location is none of top, middle or bottom are dropped as well.
                        if (item.itemActionType == null || !eMainItemRoleType.teacherPage.equals(item.pageType)) {
                        } else if ((eMainItemActionType.userManage.equals(item.itemActionType) && !isSchoolAdminView()) || (eMainItemActionType.prize.equals(item.itemActionType) && !AppGlobals.userSession.institution.hasStore)) {
                        } else if (eMainItemLocationType.top.equals(item.itemLocation)) {
                            // A top-row message-center item is not added to the list; it only sets
                            // the icon and label of the fixed msgCenterItem entry.
                            if (eMainItemActionType.messageCenter.equals(item.itemActionType)) {
                                AppGlobals.contentObserver.showBigDrawable(item.itemIconUrl, msgCenterItem.getImgv(),
                                        getItemIcon(eMainItemActionType.messageCenter, false));
                                msgCenterItem.getDescTv().setText(item.itemName);
                                continue;
                            }
                            teacherTopItems.add(item);
                        } else if (eMainItemLocationType.middle.equals(item.itemLocation)) {
                            teacherMiddleItems.add(item);
                        } else if (eMainItemLocationType.bottom.equals(item.itemLocation)) {
                            teacherBottomItems.add(item);
                        }
                    }
                    Collections.sort(teacherTopItems, itemComparator);
                    Collections.sort(teacherMiddleItems, itemComparator);
                    Collections.sort(teacherBottomItems, itemComparator);
                    // With six or more top items a teacher gets the fixed-width top bar, which has
                    // room for exactly six slots. topBarShown keeps the layout from being applied
                    // again.
                    if (AppGlobals.userSession.isTeacher() && teacherTopItems.size() >= 6 && !topBarShown) {
                        applyTopBarLayout(topBarInflater);
                        topBarShown = true;
                    }
                    break;
                case studentPage:
                    for (CustomConfigResponse.ItemsBean item : list) {
                        // Student pages drop prize without a store, real dialogue unless the
                        // institution shows AI and the subject has real dialogue, and course when
                        // the profile has no timetable.
                        if (item.itemActionType == null || !eMainItemRoleType.studentPage.equals(item.pageType)) {
                        } else if ((eMainItemActionType.prize.equals(item.itemActionType) && !AppGlobals.userSession.institution.hasStore)
                                || (eMainItemActionType.realDialogue.equals(item.itemActionType) && (!AppGlobals.userSession.institution.showAi || !AppGlobals.subjectConfig.hasRealDialogue))
                                || (eMainItemActionType.course.equals(item.itemActionType) && !AppGlobals.userSession.profile.hasTimeTable)) {
                        } else if (eMainItemLocationType.top.equals(item.itemLocation)) {
                            if (eMainItemActionType.messageCenter.equals(item.itemActionType)) {
                                AppGlobals.contentObserver.showBigDrawable(item.itemIconUrl, msgCenterItem.getImgv(),
                                        getItemIcon(eMainItemActionType.messageCenter, false));
                                msgCenterItem.getDescTv().setText(item.itemName);
                                continue;
                            }
                            teacherTopItems.add(item);
                        } else if (eMainItemLocationType.middle.equals(item.itemLocation)) {
                            teacherMiddleItems.add(item);
                        } else if (eMainItemLocationType.bottom.equals(item.itemLocation)) {
                            teacherBottomItems.add(item);
                        }
                    }
                    Collections.sort(teacherTopItems, itemComparator);
                    Collections.sort(teacherMiddleItems, itemComparator);
                    Collections.sort(teacherBottomItems, itemComparator);
                    break;
                case managementPage:
                    for (CustomConfigResponse.ItemsBean item : list) {
                        // Message-center items from any page are let through to the next branch.
                        // Only a teacherPage one configures msgCenterItem; a managementPage
                        // message-center item is then dropped without being added to any list.
                        if (item.itemActionType == null) {
                        } else if (!eMainItemRoleType.managementPage.equals(item.pageType) && !eMainItemActionType.messageCenter.equals(item.itemActionType)) {
                        } else if (eMainItemActionType.messageCenter.equals(item.itemActionType)) {
                            if (eMainItemRoleType.teacherPage.equals(item.pageType)) {
                                AppGlobals.contentObserver.showBigDrawable(item.itemIconUrl, msgCenterItem.getImgv(),
                                        getItemIcon(eMainItemActionType.messageCenter, false));
                                msgCenterItem.getDescTv().setText(item.itemName);
                            }
                        } else if (eMainItemLocationType.top.equals(item.itemLocation)) {
                            manageTopItems.add(item);
                        } else if (eMainItemLocationType.middle.equals(item.itemLocation)) {
                            manageMiddleItems.add(item);
                        } else if (eMainItemLocationType.bottom.equals(item.itemLocation)) {
                            manageBottomItems.add(item);
                        }
                    }
                    Collections.sort(manageTopItems, itemComparator);
                    Collections.sort(manageMiddleItems, itemComparator);
                    Collections.sort(manageBottomItems, itemComparator);
                    break;
            }
        }
    }

    /**
     * Slot i takes values[i]. Values beyond the slot count are not shown; for example, eight top
     * items fill only six slots. Small slots with no value are set GONE.
     */
    private void bindItems(MainItemView[] items, List<CustomConfigResponse.ItemsBean> values, boolean isBigItem) {
        for (int i = 0; i < items.length; i++) {
            if (isBigItem) {// 中部的大卡片
                MainBigItem item = (MainBigItem) items[i];
                if (i < values.size()) {
                    CustomConfigResponse.ItemsBean property = values.get(i);
                    AppGlobals.contentObserver.showBigDrawable(property.itemCardPhoneUrl,
                            item.getImgv(), getItemIcon(property.itemActionType, true));
                    item.getDescTv().setText(property.itemName);
                    // A null listener is attached when clickListenerMap has no entry for this
                    // type.
                    item.setOnClickListener(clickListenerMap.get(property.itemActionType));
                    // Each big card's change-cover button gets the same settingMiddleBtn listener,
                    // whichever card it sits on.
                    item.getChangeMiddleCartBtn().setOnClickListener(clickListenerMap.get(eMainItemActionType.settingMiddleBtn));
                    itemViewMap.put(property.itemActionType, item);
                    // Prize slots stay disabled until setScores has set scoresLoaded; every other
                    // type is enabled. For example, a prize card bound before the scores arrive is
                    // disabled, and setScores enables it later.
                    item.setEnabled(!eMainItemActionType.prize.equals(property.itemActionType) || scoresLoaded);
                    // Only the third card is ever set GONE, so this brings back the three-card
                    // weights after an earlier call bound fewer than three values.
                    if (item.getVisibility() == View.GONE) {
                        setBigItemsVisible(true);
                    }
                } else {
                    // 配置数量不足时隐藏第三张大卡片
                    setBigItemsVisible(false);
                }
            } else {// 顶部和底部的小菜单
                MainMenuItem item = (MainMenuItem) items[i];
                if (i < values.size()) {
                    CustomConfigResponse.ItemsBean property = values.get(i);
                    AppGlobals.contentObserver.showBigDrawable(property.itemIconUrl, item.getImgv(),
                            getItemIcon(property.itemActionType, false));
                    item.getDescTv().setText(property.itemName);
                    item.setOnClickListener(clickListenerMap.get(property.itemActionType));
                    item.setVisibility(View.VISIBLE);
                    // The mapping moves to this view, so the badge getters and toggles now reach
                    // it.
                    itemViewMap.put(property.itemActionType, item);
                    item.setEnabled(!eMainItemActionType.prize.equals(property.itemActionType) || scoresLoaded);
                } else {
                    item.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Gives the built-in drawable passed with each item's URL to showBigDrawable. A null type
     * returns null. Admins in manage mode get separate icons for classes, course and teachOrLearn
     * at either size, and any type not listed falls back to ls_homepage_default.
     */
    public Drawable getItemIcon(eMainItemActionType type, boolean isBigItem) {
        if (type == null) return null;
        switch (type) {
            case classes:
                if (AppGlobals.userSession.isAdmin() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage)
                    return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_class_icon);
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_my_class_card_phone : R.drawable.ls_homepage_my_class_icon);
            case course:
                if (AppGlobals.userSession.isAdmin() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage)
                    return SkinFacade.getSkinDrawable(R.drawable.ls_course_manage_icon);
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_today_course_card_phone : R.drawable.ls_homepage_today_course_icon);
            case teachOrLearn:
                if (AppGlobals.userSession.isAdmin() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage)
                    return SkinFacade.getSkinDrawable(R.drawable.ls_super_admin_homepage_content_icon);
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_content_card_phone
                        : R.drawable.ls_homepage_content_icon);
            case homework:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_assign_card_phone : R.drawable.ls_homepage_assign_icon);
            case listenMusic:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_listen_card_phone : R.drawable.ls_homepage_listen_icon);
            case contour:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_arts_card_phone : R.drawable.ls_homepage_arts_icon);
            case metronome:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_metronome_card_phone : R.drawable.ls_homepage_metronome_icon);
            case userManage:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_user_management_card_phone : R.drawable.ls_homepage_user_management_icon);
            case instMoment:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_homepage_school_dynamic_card_phone : R.drawable.ls_homepage_school_dynamic_icon);
            case realDialogue:
                return SkinFacade.getSkinDrawable(isBigItem ? R.drawable.ls_english_talking_card_phone : R.drawable.ls_english_talking_icon);
            case prize:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_integral_icon);
            case workShow:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_record_show_icon);
            case messageCenter:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_message_icon);
            case educationalCentre:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_educational_centre_card_phone);
            case marketCentre:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_market_centre_card_phone);
            case dataStatistics:
                return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_data_statistics_card_phone);
        }
        return SkinFacade.getSkinDrawable(R.drawable.ls_homepage_default);
    }

    /**
     * Writes "Lv" followed by the level into the label for the current mode and hides the other
     * one; for example, level 3 shows "Lv3". setLevelTestText writes to the same labels, so
     * whichever runs last decides what is shown.
     */
    public void setUserLevel(UserLevel level) {
        if (subjectMode) {
            userLevelSubjectTv.setText(String.format("Lv%s", level.level));
            userLevelSubjectTv.setVisibility(View.VISIBLE);
            userLevelTv.setVisibility(View.GONE);
        } else {
            userLevelTv.setText(String.format("Lv%s", level.level));
            userLevelTv.setVisibility(View.VISIBLE);
            userLevelSubjectTv.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the bottom bar's constraints and clears the flower counter first, keeping only its
     * size, so only the anchors below apply. The counter is centered across the bottom bar, and its bottom is aligned with the
     * subject switch. ConstraintSet affects only direct children of the layout it is applied to.
     */
    private void applyLayoutRules() {
        ConstraintSet set = new ConstraintSet();
        // The set is cloned from the bottom bar and applied back to it, so the ids it names must
        // be direct children of that bar.
        set.clone((ConstraintLayout) findRawViewById(R.id.main_bottom_bar));
        set.clear(R.id.main_flower_count_container);
        set.constrainWidth(R.id.main_flower_count_container, flowerCountContainer.getLayoutParams().width);
        set.constrainHeight(R.id.main_flower_count_container, flowerCountContainer.getLayoutParams().height);
        set.connect(R.id.main_flower_count_container, ConstraintSet.LEFT, R.id.main_bottom_bar, ConstraintSet.LEFT);
        set.connect(R.id.main_flower_count_container, ConstraintSet.RIGHT, R.id.main_bottom_bar, ConstraintSet.RIGHT);
        set.connect(R.id.main_flower_count_container, ConstraintSet.BOTTOM, R.id.main_switch_to_subject_layout, ConstraintSet.BOTTOM);
        set.applyTo((ConstraintLayout) findRawViewById(R.id.main_bottom_bar));
    }

    /**
     * After reset(), the only anchors set here are the parent's bottom and left. Reassigning the
     * mutated params makes the view lay itself out again.
     */
    private void applyAvatarLayout(HomeDisguiseImageView imageView) {
        AutoConstraintLayout.LayoutParams calsParams = (AutoConstraintLayout.LayoutParams) imageView.getLayoutParams();
        calsParams.reset();
        calsParams.bottomToBottom = ConstraintSet.PARENT_ID;
        calsParams.leftToLeft = ConstraintSet.PARENT_ID;
        imageView.setLayoutParams(calsParams);
    }

    private void applyTopBarLayout(ViewStub inflater) {
        // Sizes are design units scaled by scaleX. The bar is 980 wide and centred, which needs a
        // LinearLayout parent for its gravity to apply.
        LinearLayout.LayoutParams inflateParams = new LinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(980), LinearLayout.LayoutParams.WRAP_CONTENT);
        inflateParams.gravity = Gravity.CENTER_HORIZONTAL;
        topBarView.setLayoutParams(inflateParams);

        // Each slot is 100 wide. The two outer slots get a 120 outer margin, and neighbouring
        // slots sit 60 apart through two 30 margins.
        AutoLinearLayout.LayoutParams params0 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params0.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(120);
        params0.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        topMenuItems[0].setLayoutParams(params0);

        AutoLinearLayout.LayoutParams params1 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        params1.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        topMenuItems[1].setLayoutParams(params1);

        AutoLinearLayout.LayoutParams params2 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        params2.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        topMenuItems[2].setLayoutParams(params2);

        AutoLinearLayout.LayoutParams params3 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params3.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        params3.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        topMenuItems[3].setLayoutParams(params3);

        AutoLinearLayout.LayoutParams params4 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params4.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        params4.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        topMenuItems[4].setLayoutParams(params4);

        AutoLinearLayout.LayoutParams params5 = new AutoLinearLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(100), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        params5.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(30);
        params5.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(120);
        topMenuItems[5].setLayoutParams(params5);
    }

    /**
     * Code 57 reloads the avatar, level and name. Code 39 reloads both switch labels from the
     * current skin strings and resizes them, teach first to match tab 0.
     */
    public void registerMessageListeners() {
        activity.addCancelable(57, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object args) {
                refreshUserInfo();
            }
        });
        activity.addCancelable(39, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object args) {
                if (switchView != null) {
                    switchView.setTexts(SkinFacade.getSkinString(R.string.button_main_view_teach), SkinFacade.getSkinString(R.string.button_main_view_affair));
                    switchView.refreshTextSizes();
                }
            }
        });
    }

    /**
     * Each badge getter returns null when no view is bound for its type: before bindItems or
     * bindView has run, when the configuration omits the type, or after showTeacherMenus has
     * unmapped a top slot.
     */
    public TextView getInstMomentRdt() {
        if (itemViewMap.get(eMainItemActionType.instMoment) == null) return null;
        return itemViewMap.get(eMainItemActionType.instMoment).getRdt();
    }

    /**
     * Never null once initViews has run, because msgCenterItem is a fixed view rather than a
     * configured slot.
     */
    public TextView getMsgCenterRdt() {
        return msgCenterItem.getRdt();
    }

    public TextView getPrizeRdt() {
        if (itemViewMap.get(eMainItemActionType.prize) == null) return null;
        return itemViewMap.get(eMainItemActionType.prize).getRdt();
    }

    /**
     * Homework is the only badge read through getRdtOnly instead of getRdt.
     */
    public TextView getHomeworkRdt() {
        if (itemViewMap.get(eMainItemActionType.homework) == null) return null;
        return itemViewMap.get(eMainItemActionType.homework).getRdtOnly();
    }

    public TextView getCourseRdt() {
        if (itemViewMap.get(eMainItemActionType.course) == null) return null;
        return itemViewMap.get(eMainItemActionType.course).getRdt();
    }

    public ViewGroup getMusicContainer() {
        return musicPlayerContainer;
    }

    public TextView getAvatorRdtTv() {
        return avatorRdtTv;
    }

    public TextView getTeachRdt() {
        if (itemViewMap.get(eMainItemActionType.teachOrLearn) == null) return null;
        return itemViewMap.get(eMainItemActionType.teachOrLearn).getRdt();
    }

    TextView getClassesRdt() {
        if (itemViewMap.get(eMainItemActionType.classes) == null) return null;
        return itemViewMap.get(eMainItemActionType.classes).getRdt();
    }

    /**
     * Returns the icon view of the listen-music slot, or null when that type is not bound.
     */
    public ImageView getListenMusicImg() {
        if (itemViewMap.get(eMainItemActionType.listenMusic) == null) return null;
        return itemViewMap.get(eMainItemActionType.listenMusic).getImgv();
    }

    /**
     * The mall and message center have both a map entry, used by configured slots, and a listener
     * on their fixed views.
     */
    private void bindClickListeners() {
        clickListenerMap.put(eMainItemActionType.classes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openClassGroup();
            }
        });
        clickListenerMap.put(eMainItemActionType.prize, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPrize();
            }
        });
        clickListenerMap.put(eMainItemActionType.mall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMall();
            }
        });
        clickListenerMap.put(eMainItemActionType.userManage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserManage();
            }
        });
        clickListenerMap.put(eMainItemActionType.course, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openTimetable();
            }
        });
        clickListenerMap.put(eMainItemActionType.teachOrLearn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openContent();
            }
        });
        clickListenerMap.put(eMainItemActionType.messageCenter, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMessageCenter();
            }
        });
        clickListenerMap.put(eMainItemActionType.workShow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openRecordShow();
            }
        });
        clickListenerMap.put(eMainItemActionType.listenMusic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleMusicPlayer();
            }
        });
        clickListenerMap.put(eMainItemActionType.contour, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openContour();
            }
        });
        clickListenerMap.put(eMainItemActionType.metronome, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMusic();
            }
        });
        clickListenerMap.put(eMainItemActionType.realDialogue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openRealDialogue();
            }
        });
        clickListenerMap.put(eMainItemActionType.instMoment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSchoolMoment();
            }
        });
        clickListenerMap.put(eMainItemActionType.homework, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same homework item opens the daily task for anyone who is not a teacher and
                // the assignment screen for teachers.
                if (!AppGlobals.userSession.isTeacher()) {
                    presenter.openDailyTask();
                } else {
                    presenter.openAssignHomework();
                }
            }
        });
        clickListenerMap.put(eMainItemActionType.settingMiddleBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeMiddleCard();
            }
        });
        clickListenerMap.put(eMainItemActionType.employeeCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEmployeeManage();
            }
        });
        clickListenerMap.put(eMainItemActionType.studentCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openStudentManage();
            }
        });
        clickListenerMap.put(eMainItemActionType.renewWarning, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openWarningList();
            }
        });
        clickListenerMap.put(eMainItemActionType.statistics, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openIntentionStudents();
            }
        });
        clickListenerMap.put(eMainItemActionType.educationalCentre, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openEducationalCentre();
            }
        });
        clickListenerMap.put(eMainItemActionType.marketCentre, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMarketCentre();
            }
        });
        clickListenerMap.put(eMainItemActionType.dataStatistics, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDataStatistics();
            }
        });
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked on each click because the session may have changed since the logo was
                // made clickable.
                if (canShowAvatorLink()) {
                    presenter.switchCampus();
                }
            }
        });
        switchSchoolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canShowAvatorLink()) {
                    presenter.switchCampus();
                }
            }
        });
        annualPaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSocialHomePage();
            }
        });
        quitOfflineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reconnectNetwork();
            }
        });
        mallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMall();
            }
        });
        msgCenterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMessageCenter();
            }
        });
        // The selected tab's code goes straight to the presenter, which handles the mode change.
        switchView.setOnSwitchListener(new SwitchButtonView.OnSwitchListener() {
            @Override
            public void onSwitched(int switchCode) {
                presenter.actionWithCode(switchCode);
            }
        });
        // The personal-centre flag, the name label and the avatar all open the user centre.
        findViewById(R.id.main_user_center_flag_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserCenter();
            }
        });
        userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserCenter();
            }
        });
        userHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserCenter();
            }
        });
        switchToSubjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSelectSubject();
            }
        });
    }

    public void resetCampus() {
        // Resets the stored campus position to 0 and saves it before the screen is rebuilt for the
        // new campus.
        AppGlobals.kidsSetting.campusPosition = 0;
        AppGlobals.kidsSetting.save();
        logoContainer.setVisibility(View.VISIBLE);
        switchSchoolTv.setVisibility(canShowAvatorLink() ? View.VISIBLE : View.GONE);
        instNameTv.setVisibility(View.VISIBLE);
        topBarInflater.setVisibility(View.VISIBLE);
        middleMenuContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        msgCenterItem.setVisibility(View.VISIBLE);
        switchToManageLayout.setVisibility(View.VISIBLE);
        refreshMallVisibility();
        // These counter settings are provisional; refreshAchievementViews at the end decides their
        // final visibility from the achievement flag and the mode.
        if (!AppGlobals.userSession.isAdmin()) {
            starCountContainer.setVisibility(View.VISIBLE);
            scoreContainer.setVisibility(View.VISIBLE);
            flowerCountContainer.setVisibility(View.VISIBLE);
        } else {
            starCountContainer.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.GONE);
            flowerCountContainer.setVisibility(View.GONE);
        }
        // The background comes from the current user's home page URL when present, otherwise the
        // skin's default background.
        if (AppGlobals.runtimeConfig.currentUser != null && !TextUtils.isEmpty(AppGlobals.runtimeConfig.currentUser.homePageUrl)) {
            AppGlobals.contentObserver.showBigRes(AppGlobals.runtimeConfig.currentUser.homePageUrl, bgImage, R.drawable.ls_homepage_bg_phone);
        } else {
            SkinFacade.setImageViewSrc(bgImage, R.drawable.ls_homepage_bg_phone);
        }
        if (AppGlobals.runtimeConfig.currentUser != null && !TextUtils.isEmpty(AppGlobals.runtimeConfig.currentUser.logoUrl)) {
            AppGlobals.contentObserver.loadLogo(AppGlobals.runtimeConfig.currentUser.logoUrl, logoImage, false);
        } else {
            AppGlobals.contentObserver.loadLogo(AppGlobals.userSession.institution.logoUrl, logoImage, false);
        }
        // The layout methods may first rebind cached lists from the previous campus.
        // fillMenuGroups below clears and reloads them from the current configuration, so that
        // binding wins.
        if (AppGlobals.userSession.isAdmin()) {
            showManageLayout();
        } else {
            if (subjectMode) {
                showTeachLayout();
            } else {
                showStudentLayout();
            }
        }
        fillMenuGroups();
        refreshAchievementViews();
        presenter.bindChatDots();
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The mall is shown only to admins in manage mode whose subject configuration has a shopping
     * mall.
     */
    private void refreshMallVisibility() {
        if (AppGlobals.userSession.isAdmin() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage && AppGlobals.subjectConfig.hasShoppingMall()) {
            mallItem.setVisibility(View.VISIBLE);
        } else {
            mallItem.setVisibility(View.GONE);
        }
    }

    /**
     * Only manage and teach move the tab; any other stored mode leaves the current tab as it is.
     */
    public void refreshModeSwitch() {
        if (switchView != null) {
            if (AppGlobals.kidsSetting.lastMainMode == eMainMode.manage) {
                switchView.selectTab(1);
            } else if (AppGlobals.kidsSetting.lastMainMode == eMainMode.teach) {
                switchView.selectTab(0);
            }
        }
    }

    /**
     * Weights are out of a weightSum of 1280. Mode 17 uses 420 × 3 = 1260, a ratio of at most 1.6
     * (for example 1280×800) uses 446 + 417.5 + 416 = 1279.5, and wider screens such as 1920×1080
     * (1.78) use 446 + 387.5 + 446 = 1279.5.
     */
    public void setBigItemsVisible(boolean show) {
        if (show) {
            middleMenuContainer.setWeightSum(1280);
            LinearLayout.LayoutParams itemParams0 = (LinearLayout.LayoutParams) bigItems[0].getLayoutParams();
            LinearLayout.LayoutParams itemParams1 = (LinearLayout.LayoutParams) bigItems[1].getLayoutParams();
            LinearLayout.LayoutParams itemParams2 = (LinearLayout.LayoutParams) bigItems[2].getLayoutParams();
            if (AppGlobals.isModeCode17()) {
                itemParams0.weight = 420;
                itemParams1.weight = 420;
                itemParams2.weight = 420;
                // In mode 17 the cards get a left margin only while the first card's change-cover
                // button is visible.
                if (bigItems[0].getChangeMiddleCartBtn().getVisibility() == View.VISIBLE) {
                    bigItems[0].setMarginLeft();
                    bigItems[1].setMarginLeft();
                    bigItems[2].setMarginLeft();
                }
            } else if (screenRatio() <= 1.6) {
                itemParams0.weight = 446;
                itemParams1.weight = 417.5f;
                itemParams2.weight = 416;
                bigItems[0].setMarginLeft();
            } else {
                itemParams0.weight = 446;
                itemParams1.weight = 387.5f;
                itemParams2.weight = 446;
            }
            bigItems[0].setLayoutParams(itemParams0);
            bigItems[1].setLayoutParams(itemParams1);
            bigItems[2].setLayoutParams(itemParams2);
            bigItems[2].setVisibility(View.VISIBLE);
        } else {
            // Two-card layout: 543 + 543 = 1086 of 1280, with the third card at weight 0 and GONE,
            // so it takes no space.
            middleMenuContainer.setWeightSum(1280);
            LinearLayout.LayoutParams itemParams0 = (LinearLayout.LayoutParams) bigItems[0].getLayoutParams();
            itemParams0.weight = 543;
            bigItems[0].setLayoutParams(itemParams0);
            LinearLayout.LayoutParams itemParams1 = (LinearLayout.LayoutParams) bigItems[1].getLayoutParams();
            itemParams1.weight = 543;
            bigItems[1].setLayoutParams(itemParams1);
            LinearLayout.LayoutParams itemParams2 = (LinearLayout.LayoutParams) bigItems[2].getLayoutParams();
            itemParams2.weight = 0;
            bigItems[2].setLayoutParams(itemParams2);
            bigItems[2].setVisibility(View.GONE);
        }
    }

    /**
     * Width over height of the default display in pixels; for example, 1920×1080 gives about 1.78.
     * setBigItemsVisible compares it with 1.6.
     */
    public double screenRatio() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return (double) dm.widthPixels / (double) dm.heightPixels;
    }

    /**
     * Returns early when groups is null or no classes slot is bound. Each group's id is bound to
     * the classes badge, followed by all class chats; an empty list binds only the class chats.
     */
    void bindGroupInfo(List<SGroupInfo> groups) {
        if (groups == null) return;
        TextView classesRdt = getClassesRdt();
        if (classesRdt == null) return;
        // The card may have been built after the main screen bound the student's dot to it.
        if (AppGlobals.userSession.isStudent()) {
            AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.check_task, classesRdt);
        }
        for (SGroupInfo groupInfo : groups) {
            AppGlobals.runtimeConfig.imageLoader.chats.bindView(classesRdt, groupInfo.hxGroupId, false, true);
        }
        AppGlobals.runtimeConfig.imageLoader.classChats.bindAllView(classesRdt);
    }

    /**
     * A negative star count shows "0". Negative flower or like counts leave the previous text in
     * place. Prize stays disabled from binding until this is called.
     */
    public void setScores(int stars, int flowers, int scores, int mallC) {
        if (stars >= 0) {
            starScoreTv.setText(String.valueOf(stars));
        } else {
            starScoreTv.setText(String.valueOf(0));
        }
        if (flowers >= 0) {
            flowerScoreTv.setText(String.valueOf(flowers));
        }
        if (scores >= 0) {
            thumbScoreTv.setText(String.valueOf(scores));
        }
        // Later bindItems calls enable prize slots directly once this flag is set.
        scoresLoaded = true;
        // The instanceof test also covers a missing entry, since null is never an instance.
        if (itemViewMap.get(eMainItemActionType.prize) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.prize)).setEnabled(true);
        }
    }

    /**
     * Non-admins with achievements see all counters and the bottom container. Admins never see the
     * counters, and keep the bottom container only in teach mode. Without achievements everything
     * here is hidden.
     */
    private void refreshAchievementViews() {
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            if (!AppGlobals.userSession.isAdmin()) {
                starCountContainer.setVisibility(View.VISIBLE);
                flowerCountContainer.setVisibility(View.VISIBLE);
                scoreContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
            } else {
                if (AppGlobals.kidsSetting.lastMainMode == eMainMode.manage) {
                    starCountContainer.setVisibility(View.GONE);
                    flowerCountContainer.setVisibility(View.GONE);
                    scoreContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.GONE);
                } else {
                    starCountContainer.setVisibility(View.GONE);
                    flowerCountContainer.setVisibility(View.GONE);
                    scoreContainer.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            starCountContainer.setVisibility(View.GONE);
            flowerCountContainer.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void refreshSchoolInfo() {
        // A null title leaves the previous institution name in place.
        if (AppGlobals.userSession.institution.title != null) {
            instNameTv.setText(AppGlobals.userSession.institution.title);
        }
        // The custom logo is loaded only when a current user exists; otherwise the logo shown
        // earlier remains.
        if (AppGlobals.userSession.usesCustomLogo()) {
            if (AppGlobals.runtimeConfig.currentUser == null) return;
            AppGlobals.contentObserver.loadLogo(AppGlobals.runtimeConfig.currentUser.logoUrl, logoImage, true);
        }
    }

    public void refreshSubjectName() {
        switchToSubjectTv.setText(AppGlobals.userSession.profile.getSubjectName());
        // Length is read after setText, so a five-character name such as "Piano" gets the smaller
        // scaled size of 20 px, while four characters or fewer use a dimension that depends on the
        // language.
        if (switchToSubjectTv.getText().length() > 4) {
            switchToSubjectTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        } else {
            switchToSubjectTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(activity,
                    (AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.font_text_t7)));
        }
    }

    /**
     * A school change only needs the avatar, level and name reloaded here.
     */
    public void onSchoolChanged() {
        refreshUserInfo();
    }

    void applyClickableState() {
        // Menus are rebound first because bindItems sets click listeners again, which makes views
        // clickable; disabling before the rebind would be undone.
        fillMenuGroups();
        if (itemViewMap.get(eMainItemActionType.course) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.course)).setClickable(false);
        }
        if (itemViewMap.get(eMainItemActionType.userManage) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.userManage)).setClickable(false);
        }
        // In mode 17 the content and listen-music items are also made non-clickable.
        if (AppGlobals.isModeCode17()) {
            if (itemViewMap.get(eMainItemActionType.teachOrLearn) instanceof View) {
                ((View) itemViewMap.get(eMainItemActionType.teachOrLearn)).setClickable(false);
            }
            if (itemViewMap.get(eMainItemActionType.listenMusic) instanceof View) {
                ((View) itemViewMap.get(eMainItemActionType.listenMusic)).setClickable(false);
            }
        }
    }

    /**
     * false switches to offline use: it hides the annual button, logo, switch text and payment
     * menu, hides the course item and shows the quit-offline controls. true restores clickability,
     * the logo and switch text, and hides the quit-offline controls; the annual button, course
     * item and payment menu are left as they are.
     */
    void setInteractive(boolean interactive) {
        if (!interactive) {
            annualPaperBtn.setVisibility(View.GONE);
        }
        bigItem0.getChangeMiddleCartBtn().setClickable(interactive);
        if (itemViewMap.get(eMainItemActionType.prize) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.prize)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.course) instanceof View) {
            if (!interactive) {
                ((View) itemViewMap.get(eMainItemActionType.course)).setVisibility(View.GONE);
            }
            ((View) itemViewMap.get(eMainItemActionType.course)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.workShow) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.workShow)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.homework) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.homework)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.instMoment) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.instMoment)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.classes) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.classes)).setClickable(interactive);
        }
        if (itemViewMap.get(eMainItemActionType.realDialogue) instanceof View) {
            ((View) itemViewMap.get(eMainItemActionType.realDialogue)).setClickable(interactive);
        }

        msgCenterItem.setClickable(interactive);
        mallItem.setClickable(interactive);
        userHeadView.setClickable(interactive);

        if (interactive) {
            logoContainer.setVisibility(View.VISIBLE);
            switchSchoolTv.setVisibility(canShowAvatorLink() ? View.VISIBLE : View.GONE);
            quitOfflineIcon.setVisibility(View.GONE);
            quitOfflineDescTv.setVisibility(View.GONE);
        } else {
            logoContainer.setVisibility(View.GONE);
            switchSchoolTv.setVisibility(View.GONE);
            paymentMenu.setVisibility(View.GONE);
            quitOfflineIcon.setVisibility(View.VISIBLE);
            quitOfflineDescTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the logo, the switch text and the institution name together. The switch text
     * still obeys canShowAvatorLink when shown.
     */
    public void setTopBarVisible(boolean visible) {
        if (visible) {
            logoContainer.setVisibility(View.VISIBLE);
            switchSchoolTv.setVisibility(canShowAvatorLink() ? View.VISIBLE : View.GONE);
            instNameTv.setVisibility(View.VISIBLE);
        } else {
            logoContainer.setVisibility(View.GONE);
            switchSchoolTv.setVisibility(View.GONE);
            instNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * True for principals, academic deans and campus managers.
     */
    private boolean isSchoolRole() {
        return AppGlobals.userSession.isPrincipal() || AppGlobals.userSession.isAcademicDean() || AppGlobals.userSession.isCampusManager();
    }

    /**
     * A school role without admin rights; only these users keep the user-management item on
     * teacher pages.
     */
    private boolean isSchoolAdminView() {
        return isSchoolRole() && !AppGlobals.userSession.isAdmin();
    }

    public void refreshUserInfo() {
        // Returns without changes when there is no session or the user is not logged in.
        if (AppGlobals.userSession == null || !AppGlobals.userSession.isLoggedIn()) return;
        String photoUrl = AppGlobals.userSession.profile.photourl;
        if (!TextUtils.isEmpty(photoUrl)) {
            userHeadView.setSourceUrl(photoUrl);
        } else {
            skinManager.applySrcSkin(userHeadView.getSourceIv(), R.drawable.ls_head);
        }
        // The head pendant is shown only for students whose dress has one; everyone else has the
        // pendant view hidden.
        if (AppGlobals.userSession.isStudent() && AppGlobals.userSession.profile.dress != null && AppGlobals.userSession.profile.dress.headPendant != null) {
            userHeadView.setDisguise(AppGlobals.userSession.profile.dress.headPendant);
            userHeadView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            userHeadView.getDisguiseIv().setVisibility(View.GONE);
        }
        setLevelTestText(AppGlobals.userSession.profile.level);
        // Both name labels get the same nickname, because the layout methods decide which one is
        // visible.
        userNameTv.setText(AppGlobals.userSession.profile.nickname);
        userNameSubTv.setText(AppGlobals.userSession.profile.nickname);
    }

    /**
     * Counts the elements of an unfinished assignment (doing or not started) that are themselves
     * doing, not started or marked for redo. A null or finished assignment counts 0, which sets
     * the text to "0" but keeps the badge invisible.
     */
    public void setHomeworkBadge(SAssignment assignment) {
        if (itemViewMap.get(eMainItemActionType.homework) == null) return;
        MainItemView homeworkItem = itemViewMap.get(eMainItemActionType.homework);
        if (homeworkItem.getRdt() == null) return;

        // 统计作业数量
        int count = 0;
        if (assignment != null && (assignment.taskStatus == eTaskStatus.doing || assignment.taskStatus == eTaskStatus.no_start)) {
            for (SElement element : assignment.elements) {
                if (element.taskStatus == eTaskStatus.doing || element.taskStatus == eTaskStatus.no_start || (element.redoStatus == eRedoStatus.redo)) {
                    count++;
                }
            }
        }
        //  作业图标设上最多9, 其余由"9+"代替
        if (count > 9) {
            homeworkItem.getRdt().setText("9+");
        } else {
            homeworkItem.getRdt().setText(String.valueOf(count));
        }
        homeworkItem.getRdt().setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void refreshValidity() {
        // Only students whose profile asks for it see the validity bar, which shows the end date
        // as yyyy/MM/dd and the remaining days. The payment button and its clicks are added only
        // when the institution has a payment URL.
        if (AppGlobals.userSession.isStudent() && AppGlobals.userSession.profile.needShowValidOnMain()) {
            String descText;
            if (AppGlobals.userSession.institution.hasPaymentUrl()) {
                descText = String.format(SkinFacade.getSkinString(R.string.description_valid_remaining_enq_s),
                        DateTimeUtils.dayFormatter.convertPattern(AppGlobals.userSession.profile.endDate, "yyyy/MM/dd"), AppGlobals.userSession.profile.surplusDay());
                payTipBtn.setVisibility(View.VISIBLE);
                bindRenewClicks();
            } else {
                descText = String.format(SkinFacade.getSkinString(R.string.description_valid_remaining_can_not_pay_enq_s),
                        DateTimeUtils.dayFormatter.convertPattern(AppGlobals.userSession.profile.endDate, "yyyy/MM/dd"), AppGlobals.userSession.profile.surplusDay());
                payTipBtn.setVisibility(View.GONE);
            }
            surplusDayTv.setText(descText);
            paymentMenu.setVisibility(View.VISIBLE);
        } else {
            paymentMenu.setVisibility(View.GONE);
        }
        // 需要时弹出续费提醒弹窗
        if (AppGlobals.userSession.profile.needPopRenewDialog()) {
            ExpiryDialogUtils.showExpiredDialog(activity);
        }
    }

    /**
     * Each call replaces the earlier listeners; the bar and the tip button both open the payment
     * page.
     */
    private void bindRenewClicks() {
        paymentMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPaymentAd();
            }
        });
        payTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPaymentAd();
            }
        });
    }

    /**
     * Shows the prize view only when the institution has a store. Nothing happens when no prize
     * view is bound.
     */
    public void refreshStoreVisibility() {
        View storeItem = itemViewMap.get(eMainItemActionType.prize) instanceof View ? (View) itemViewMap.get(eMainItemActionType.prize) : null;
        if (storeItem == null) return;
        storeItem.setVisibility(AppGlobals.userSession.institution.hasStore ? View.VISIBLE : View.GONE);
    }

    /**
     * When a level test can be taken, the level name goes into the label for the current mode, and
     * tapping it starts LevelTestActivity; otherwise both labels are hidden. setUserLevel writes
     * to the same labels.
     */
    public void setLevelTestText(String levelName) {
        if (AppHelper.canTakeLevelTest(levelName)) {
            if (subjectMode) {
                userLevelSubjectTv.setText(levelName);
                userLevelSubjectTv.setVisibility(View.VISIBLE);
                userLevelTv.setVisibility(View.GONE);
                userLevelSubjectTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LevelTestActivity.startTest(activity);
                    }
                });
            } else {
                userLevelTv.setText(levelName);
                userLevelTv.setVisibility(View.VISIBLE);
                userLevelSubjectTv.setVisibility(View.GONE);
                userLevelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LevelTestActivity.startTest(activity);
                    }
                });
            }
        } else {
            userLevelTv.setVisibility(View.GONE);
            userLevelSubjectTv.setVisibility(View.GONE);
        }
    }

    public void showLevelTestDialog() {
        final Remind remind = AppGlobals.userSession.prefs.levelTest;
        // Needs the subject and the institution to both have level tests, a stored reminder asking
        // for a pop-up, and this instance not having shown it yet.
        if (AppGlobals.subjectConfig.hasLevelTest && remind != null && remind.popUp && levelTestPending && AppGlobals.userSession.institution.hasLevelTest) {
            // Cleared before the dialog opens, so dismissing it without testing does not bring it
            // back for this instance.
            levelTestPending = false;
            // The flag passed to the dialog is true unless the reminder's type is exactly
            // "teacher"; a null type also gives true.
            new LevelTestDialog(activity, remind.levelTestMessage, remind.levelTestType == null || !remind.levelTestType.equals("teacher"))
                    .setOnGoTestListener(new LevelTestDialog.GoTestListener() {
                        @Override
                        public void onGoTest() {
                            LevelTestWebActivity.start(activity, remind.levelTestUrl, true);
                        }
                    })
                    .show();
        }
    }

    /********************** 实现DataRequester **********************/
    @Override
    public void onRequesterData(int index, int pageSize, ArrayReceiver<CustomConfigResponse.ItemsBean> receiver) {
        // The whole manageTopItems list is delivered on every request, whatever index and pageSize
        // are.
        receiver.receiveArray(manageTopItems, null);
    }

    /********************** 实现CellFactory **********************/
    @Override
    public Class<?> getCellClass() {
        // The cell class is MainManagerItem, which createView2 inflates.
        return MainManagerItem.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // bindView finds the holder through the view's tag, so only views made here are bound.
        return new MainManagerItem().inflate(activity.getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int index, View view, CustomConfigResponse.ItemsBean info) {
        // Views whose tag is not a MainManagerItem are left as they are. A bound cell is recorded
        // in itemViewMap, and its click listener goes on contentLayout rather than the root view.
        if (view.getTag() instanceof MainManagerItem) {
            MainManagerItem itemHolder = (MainManagerItem) view.getTag();
            AppGlobals.contentObserver.showBigDrawable(info.itemIconUrl, itemHolder.iconView, getItemIcon(info.itemActionType, false));
            itemHolder.labelTv.setText(info.itemName);
            itemViewMap.put(info.itemActionType, itemHolder);
            itemHolder.contentLayout.setOnClickListener(clickListenerMap.get(info.itemActionType));
        }
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }
}
