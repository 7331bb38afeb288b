/*
 * Shows the institution's classes for the logged-in user, choosing at creation between a single
 * list and a two-tab layout (own classes, all classes) from the session's roles and permissions
 * and from intent extras for select mode, the invitation-code button, red dots and a user to
 * assign classes to. All lists share one ClassListLoader. In select mode it gets a listener that
 * returns the picked group as the activity result; otherwise it gets a navigator, and a
 * create-class cell is added to the attached list. currentClassesView follows the visible tab so
 * the confirm button assigns from that list, and subviews call onToggle to enable or disable that
 * button.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.select.group.BooleanToggleListener;
import com.quanevan.tyty.inst.ui.select.group.GroupMainNavigator;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 机构模式的 所有班级 页面（有搜索框，有顶部线条，可以设置序号）
 */
public class GroupListActivityNew extends HeaderTopMenuActivity implements BooleanToggleListener {

    /**
     * Read from the "selectedType" extra. When true, tapping a class returns it to the caller
     * instead of opening it.
     */
    private boolean selectMode;
    private boolean showEnjoyButton = true;
    /**
     * The loader is shared by every list on this screen. Its manage-mode flag decides which
     * subview attachController returns.
     */
    private ClassListLoader classManager;
    private ManageClasslistSubview myClassesView, allClassesView;
    /**
     * Only set in the two-tab layout. The tab listener and the confirm button read it so that
     * assignment uses the list the user is looking at.
     */
    private ManageClasslistSubview currentClassesView;
    /**
     * Set after a class is created successfully, so finish hands result 161 back to the caller.
     */
    public boolean hasChanged = false;
    private boolean showRedPoint;
    private boolean refreshPending = false;
    /**
     * Created only when allotUser is set. onToggle switches whether it can be clicked.
     */
    private ColorFiltButton allotButton;
    /**
     * The user who receives classes, taken from the "allotclass" extra that launchForAllot writes.
     * It is null outside assignment mode.
     */
    private SUser allotUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before any extras are read or views are built, so nothing below runs without a
        // session.
        if (!LoginChecker.checkLoggedIn(this)) {
            finish();
            return;
        }

        selectMode = getIntent().getBooleanExtra("selectedType", false);
        showEnjoyButton = getIntent().getBooleanExtra("showEnjoyBtn", true);
        showRedPoint = getIntent().getBooleanExtra("kIsShowRedPoint", false);
        this.allotUser = (SUser) getIntent().getSerializableExtra("allotclass");

        // Passed to the loader as its second argument. It is true for institution admins,
        // institution managers and campus admins.
        boolean filterAssignedClass = AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isCampusAdmin();
        classManager = new ClassListLoader(this, filterAssignedClass);

        // Single-list layout. Only users who may view all classes and are also an institution
        // admin or manager get the two tabs in the else branch.
        if (!AppGlobals.userSession.canViewAllClasses() || (!AppGlobals.userSession.isInstAdmin() && !AppGlobals.userSession.isInstManager())) {
            ViewGroup bodyView = initTitleMenu(SkinFacade.getSkinString(R.string.title_wdbj));
            //设置右上角的 排序按钮
            //不没有权限访问 所有班级的机构管理员 、 教师
            ColorFiltButton sortButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_p_xu), R.dimen.spinner_2_length_w); // 排序

            // The sort button sits in the header but stays hidden, so this layout offers no
            // sorting.
            sortButton.setVisibility(View.INVISIBLE);
            if (allotUser != null && AppGlobals.userSession.isCampusAdmin()) {
                allotButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                // Starts disabled. The subview enables it through onToggle.
                allotButton.setCanClickable(false);
                allotButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myClassesView.assignSelectedGroups();
                    }
                });
            }
            // Campus admins outside select mode get a managed list with a search button. Everyone
            // else gets a plain GrouplistSubview.
            if (AppGlobals.userSession.isCampusAdmin() && !selectMode) {
                myClassesView = new ManageClasslistSubview(self, ManageClasslistSubview.eClassType.myself, classManager,
                        getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w), null, showRedPoint, this);
                myClassesView.inflateInto(bodyView);
                myClassesView.onVisibilityChanged(true);
            }
            else {
                // 显示班级邀请码按钮
                if (showEnjoyButton) {
                    getHeaderMenu().addTextButton("", R.dimen.list_rect_button_w, R.drawable.btn_class_invitation_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClassCodeActivity.start(self);
                        }
                    });
                }
                // Configured with no select listener and no filter button, so item clicks reach
                // the loader and search is not offered.
                GrouplistSubview subview = new GrouplistSubview(self);
                subview.configure(GrouplistSubview.eClassType.myself, classManager, null, showRedPoint, false, null, null);
                subview.inflateInto(bodyView);
            }
            // 分配界面
            if (allotUser != null && AppGlobals.userSession.isCampusAdmin()) {
                // Lets the managed list assign its selected classes to allotUser.
                myClassesView.setTargetUser(allotUser);
            }
            if (AppGlobals.userSession.isCampusAdmin() && !selectMode) {
                if (getHeaderMenu().getTitleCount() > 1) {
                    setDefaultSelect(0);
                }
            }
        } else {
            // Tab index 0 is the user's own classes and index 1 is all classes, matching the order
            // of the addMenuItem calls below.
            initMenu(new String[]{SkinFacade.getSkinString(R.string.title_wdbj),
                    SkinFacade.getSkinString(R.string.title_sybj)});

            final ColorFiltButton sortButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_p_xu), R.dimen.spinner_2_length_w); // 排序
            myClassesView = new ManageClasslistSubview(self, ManageClasslistSubview.eClassType.myself, classManager,
                    getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w), null, showRedPoint, this);
            addMenuItem(myClassesView);
            allClassesView = new ManageClasslistSubview(self, ManageClasslistSubview.eClassType.all, classManager,
                    getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w), null, showRedPoint, this);

            addMenuItem(allClassesView);
            // Only the all-classes list owns the sort button, which the tab listener shows or
            // hides.
            allClassesView.setSortButton(sortButton);
            currentClassesView = myClassesView;

            getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int position) {
                    // getSortButton returns the same button as sortButton. In assignment mode it
                    // is therefore shown and at once hidden again, so sorting stays unavailable
                    // while assigning.
                    if (position == 1) {
                        currentClassesView = allClassesView;
                        allClassesView.getSortButton().setVisibility(View.VISIBLE);
                        if (allotUser != null) {
                            sortButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        currentClassesView = myClassesView;
                        allClassesView.getSortButton().setVisibility(View.INVISIBLE);
                    }
                    // Clears any keyword search on the tab being entered before selectIndex
                    // switches to it.
                    currentClassesView.cancelFilter();
                    selectIndex(position);
                }
            });

            // In assignment mode both tabs target the same user, and sorting is hidden from the
            // start.
            if (allotUser != null) {
                myClassesView.setTargetUser(allotUser);
                allClassesView.setTargetUser(allotUser);
                allotButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                sortButton.setVisibility(View.INVISIBLE);
                allotButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assigns from whichever tab is current at click time, not from a fixed
                        // list.
                        currentClassesView.assignSelectedGroups();
                    }
                });
            }
            setDefaultSelect(0);
        }
        getHeaderMenu().setBackButtonTint(R.drawable.ls_new_style_back_btn);
        // Exactly one of the two listener setups is installed on the loader.
        if (selectMode) bindSelectCallback();
        else bindSubviewAction();
    }

    /**
     * Picks the list that gets reloaded after a create and that receives the create-class cell. In
     * manage mode it uses the selected tab, or myClassesView when there is no tab menu. Otherwise
     * it returns allClassesView, which stays null unless the two-tab layout was built.
     */
    private LayoutSubview attachController() {
        if (classManager.isManageMode()) {
            if (getHeaderMenu().getTabMenu() == null) return myClassesView;
            return getHeaderMenu().getTabMenu().getmSelectIndex() == 0 ? myClassesView : allClassesView;
        } else {
            return allClassesView;
        }
    }

    /**
     * Both create cells pass null campuses. On success it marks hasChanged, reloads the attached
     * list and sends message 69, which GrouplistSubview answers by reloading from the first page.
     */
    private void submitToCampuses(Campuses campuses) {
        classManager.createClass(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    hasChanged = true;
                    attachController().onLoad();
                    AppGlobals.runtimeConfig.httpClient.send(69, null);
                }
            }
        }, campuses);
    }

    private void bindSubviewAction() {
        // No create-class cell is added in assignment mode. Institution admins and managers get a
        // null check on the attached list; campus admins do not.
        if ((AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isInstManager()) && allotUser == null) {
            ManageClasslistSubview view = (ManageClasslistSubview) attachController();
            if (view != null) view.addCreateClassCell(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitToCampuses(null);
                }
            });
        } else if (AppGlobals.userSession.isCampusAdmin() && allotUser == null) {
            ((ManageClasslistSubview) attachController()).addCreateClassCell(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitToCampuses(null);
                }
            });
        }
        // Outside select mode, a picked group is handed to GroupMainNavigator.
        classManager.setSelectListener(new GroupMainNavigator(this));
    }

    private void bindSelectCallback() {
        classManager.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo sGroupInfo) {
                Intent intent = new Intent();
                AppHelper.putExtraObject(intent, sGroupInfo);
                // Result code 160 carries the chosen group as an extra, and the screen closes
                // right away.
                GroupListActivityNew.this.setResult(160, intent);
                GroupListActivityNew.this.finish();
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subview releases its list controller, and the fields are cleared so nothing here
        // keeps them alive after the activity is gone.
        classManager = null;
        if (myClassesView != null) {
            myClassesView.release();
            myClassesView = null;
        }
        if (allClassesView != null) {
            allClassesView.release();
            allClassesView = null;
        }
        releaseController();
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for the caller to receive it.
        if (hasChanged) setResult(161);

        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        return super.onTouchEvent(event);
    }

    /**
     * The caller's callback gets 160 with a group in select mode, or 161 if a class was created.
     */
    public static void launchForResult(BaseActivity activity, boolean typeNeedSelect, boolean showEnjoyClassButton, ResultCallback resultCallback) {
        Intent htiClass = new Intent(activity, GroupListActivityNew.class);
        htiClass.putExtra("selectedType", typeNeedSelect);
        htiClass.putExtra("showEnjoyBtn", showEnjoyClassButton);
        activity.startActivityForResult(htiClass, resultCallback);
    }

    /**
     * Started without a result. The screen enters assignment mode because allotUser is non-null.
     */
    public static void launchForAllot(BaseActivity baseActivity, SUser allotUser) {
        Intent intent = new Intent(baseActivity, GroupListActivityNew.class);
        intent.putExtra("allotclass", allotUser);
        baseActivity.startActivity(intent);
    }

    /**
     * Called by the managed subviews, which receive this activity as their last constructor
     * argument.
     */
    @Override
    public void onToggle(boolean canClick) {
        if (allotButton != null) {
            allotButton.setCanClickable(canClick);
        }
    }
}
