/*
 * Hosts a screen that lists music or course material, either as one body or as header tabs, with
 * an optional class exam-paper tab. The static launchers pack intent extras, and onCreate reads
 * them, builds the header, adds the search and confirm buttons, builds the subviews and finally
 * the management sheet menu. Header buttons and sheet-menu items mostly switch the current subview
 * into a numbered mode (0, 1, 2, 5 or 6) and show or hide the search and confirm buttons to match.
 * getCurrentSubview decides which subview every action addresses: the single inflated subview when
 * there is one, otherwise the selected tab. The shared menuBuilder is cleared and refilled
 * whenever the tab, filter or role-dependent menu changes.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.tyty.common.ui.ViewUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;
import com.quanevan.tyty.inst.ui.group.content.ExamPaperShareContent;
import com.quanevan.tyty.inst.ui.group.content.GroupShareListPage;
import com.quanevan.tyty.inst.ui.group.content.Refreshable;
import com.quanevan.tyty.inst.ui.mine.CollectionEditDialog;
import com.quanevan.tyty.inst.ui.mine.InnerCoursewareSubview;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonCourseSubview;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonMusicSubview;
import com.quanevan.tyty.inst.ui.select.media.SelectAgc2CoursewareGroup;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcToSchoolCommon;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements Refreshable so the exam-paper page can be given this activity as its listener in
 * setupSubviews.
 */
public class MusicCourseActivity extends ViewBaseActivity implements Refreshable {
    /**
     * Header text button whose label is swapped between R.string.button_s_suo and
     * R.string.button_q_xiao to mirror the current subview's filter state. Its visibility follows
     * showSearch in mode 0, and every non-zero mode hides it.
     */
    private ColorFiltButton searchButton;
    /**
     * Hidden when created and shown only by actions that enter mode 2 or mode 5. Its click goes to
     * confirmSelection, which hands the action to whichever subview is current.
     */
    private ColorFiltButton confirmButton;
    /**
     * Created on every setupSubviews call, even when the body is a single inflated subview. In
     * that case it holds at most the exam-paper tab, and getCurrentSubview consults it only when
     * singleSubview is null.
     */
    private TabManager tabManager;
    /**
     * Built only on the music branches of setupSubviews, so it stays null in course-only and
     * inner-courseware layouts. The tab-change listener null-checks it before reading dataChanged.
     */
    private SchoolCommonMusicSubview musicSubview;
    /**
     * Built on the showTogether branch and on the course-only branch. The tab-change listener uses
     * it directly whenever the changed tab is a course subview.
     */
    private SchoolCommonCourseSubview courseSubview;
    /**
     * Created only when isInnerCourseware is true. setSubviewMode, getSubviewMode, toggleLock and
     * confirmSelection call it directly in that mode without going through getCurrentSubview.
     */
    private InnerCoursewareSubview innerCoursewareSubview;
    /**
     * Set only when a class group is present, the subject has exam papers and the last header
     * title is the exam-paper title. openSelectMusicCourse uses it when that tab is current.
     */
    private GroupShareListPage examPaperPage;
    /**
     * When true, the header gets one title and the body is an InnerCoursewareSubview, and most
     * mode and menu actions go to that subview alone.
     */
    private boolean isInnerCourseware;// 是否是展示精品课件
    /**
     * Passed to CollectionEditDialog as the current title and replaced with the edited title after
     * each successful edit, so a second edit starts from the new value.
     */
    private String innerCoursewareTitle;// 精品课件标题
    private String coursewareId;// 精品课件
    /**
     * Read back as a Serializable extra. It chooses the modify-menu label in getModifyTitle and
     * the category passed to CollectionEditDialog in openCollectionPicker.
     */
    private eAgcType agcType;// 精品课件
    private String coverUrl;// 精品课件
    /**
     * Defaults to true when the launching intent does not carry KSubviewShowCreateItem, as with
     * start and launchWithUpload.
     */
    private boolean showCreateItem;
    /**
     * One builder shared by every show*Menu method and by the tab-change listener. Each show*Menu
     * clears it first, so only the most recently shown set of items remains. It is null until
     * setupMoreMenu runs at the end of onCreate.
     */
    private SheetMenuBuilder menuBuilder;
    /**
     * Header anchor that the sheet menus attach to. It is assigned in setupMoreMenu, except on the
     * inner-courseware path without manage permission, where it stays null. The toggleLock
     * callbacks check it for null before rebuilding a menu.
     */
    private SheetMenuControllerView manageMenuView = null;
    private HeaderTitleMenu headerMenu;
    /**
     * Titles for the header tabs. Their count decides whether setupSubviews inflates one subview
     * or builds tabs, and the last entry is compared against the exam-paper title.
     */
    private String[] headerTitles;
    private boolean showSongLibrary;
    private boolean showClassData;
    private boolean showTogether;
    /**
     * Non-null when the screen was opened for a class group. It hides the manage anchor outside
     * inner courseware, switches teachers to create and delete buttons, and is required for the
     * exam-paper tab.
     */
    private SGroupInfo classGroupInfo;
    private boolean showSearch;
    /**
     * Forwarded to the subview parameters. It also removes the school-common add item and the sort
     * item from the full menu, and the sort item from the group menu.
     */
    private boolean isShowMyUpload;
    /**
     * Passed through to InnerCoursewareSubview only; nothing else in this activity reads it.
     */
    private Paper folderPaper;
    /**
     * Non-null only when setupSubviews inflated a subview straight into the frame because the
     * header has exactly one title. It then takes precedence over the tab manager in
     * getCurrentSubview.
     */
    private SubviewBase singleSubview;

    /**
     * Sets only the titles and the song-library flag. Every other flag falls back to the defaults
     * in readIntentExtras: showCreateItem and showSearch become true, and the rest become false or
     * null.
     */
    public static void start(BaseActivity activity, String[] headerTitles, boolean showSchoolCommonMusic) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra("KHeaderTitles", headerTitles);
        intent.putExtra("KShowSongLibrary", showSchoolCommonMusic);
        activity.startActivity(intent);
    }

    /**
     * Same as start, but also sets the upload flag under the key KShowMyUpdload. readIntentExtras
     * must read that key exactly as spelled here.
     */
    public static void launchWithUpload(BaseActivity activity, String[] headerTitles, boolean showSchoolCommonMusic,boolean isShowMyUpload) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra("KHeaderTitles", headerTitles);
        intent.putExtra("KShowSongLibrary", showSchoolCommonMusic);
        intent.putExtra("KShowMyUpdload", isShowMyUpload);
        activity.startActivity(intent);
    }

    /**
     * Does not set KShowSongLibrary, so that flag reads as false. With showTogether false,
     * setupSubviews therefore takes the course-only branch for group launches.
     */
    public static void launchForGroup(BaseActivity activity, String[] headerTitles, boolean showTogether,
                                      SGroupInfo groupInfo, boolean showClassData, boolean showCreateItem, boolean showSearch, boolean isShowUpload) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra("KHeaderTitles", headerTitles);
        intent.putExtra("KShowTogether", showTogether);
        intent.putExtra("KClassGroupInfo", groupInfo);
        intent.putExtra("KShowClassData", showClassData);
        intent.putExtra("KSubviewShowCreateItem", showCreateItem);
        intent.putExtra("KShowSearch", showSearch);
        intent.putExtra("KShowMyUpdload", isShowUpload);
        activity.startActivity(intent);
    }

    /**
     * Opens the single-collection layout. agcType, groupInfo and paper are stored as Serializable
     * extras, and readIntentExtras casts them back from getSerializableExtra.
     */
    public static void launchInnerCourseware(BaseActivity activity, boolean bCourseware, String pubStandardCourseware,
                                             String coursewareId, eAgcType agcType, String coverUrl, boolean showCreateItem, boolean showSearch, SGroupInfo groupInfo, boolean isShowMyUpload,Paper paper) {
        Intent intent = new Intent(activity, MusicCourseActivity.class);
        intent.putExtra("KinnerCourseware", bCourseware);
        intent.putExtra("KinnerCoursewareTitle", pubStandardCourseware);
        intent.putExtra("KCoursewareId", coursewareId);
        intent.putExtra("KAgcType", agcType);
        intent.putExtra("KCoverUrl", coverUrl);
        intent.putExtra("KSubviewShowCreateItem", showCreateItem);
        intent.putExtra("KShowSearch", showSearch);
        intent.putExtra("KClassGroupInfo", groupInfo);
        intent.putExtra("KShowMyUpdload", isShowMyUpload);
        intent.putExtra("KPaper", paper);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because every header and body decision below depends on the flags and
        // titles read from the intent.
        readIntentExtras();

        // The inner-courseware header is always a one-element title array. With one title,
        // setupSubviews inflates the subview directly instead of creating tabs.
        if (isInnerCourseware) {
            if (!TextUtils.isEmpty(innerCoursewareTitle)) {
                headerMenu = new HeaderTitleMenu(new String[]{innerCoursewareTitle});
            } else {
                headerMenu = new HeaderTitleMenu(new String[]{SkinFacade.getSkinString(R.string.button_school_muisc)});
            }
            headerMenu.setStripTitlePadding(true);
        } else {
            // A null or empty title array falls back to two skin titles. That gives two header
            // slots for the music and course tabs.
            if (headerTitles != null && headerTitles.length > 0 ) {
                headerMenu = new HeaderTitleMenu(headerTitles);
            } else {
                headerMenu = new HeaderTitleMenu(new String[]{SkinFacade.getSkinString(R.string.button_school_muisc), SkinFacade.getSkinString(R.string.title_school_common_course)});
            }
            // The two-title fallback keeps the default padding, because headerTitles is null in
            // that case.
            if (headerTitles != null && headerTitles.length == 1) {// 只在标题数量为1的情况下，使用 stripTitlePadding
                headerMenu.setStripTitlePadding(true);
            }
        }

        // The header must be installed before buttons and menus are added to it in the calls
        // below.
        setHeader(headerMenu);// header

        // Adds the search and confirm buttons, whose fields the tab listener and the menus later
        // toggle.
        setSkinCallback(headerMenu);

        // body
        setupSubviews(headerMenu);

        // Runs last because it inspects getCurrentSubview, which is only meaningful after
        // setupSubviews has selected tab 0.
        setupMoreMenu(headerMenu);
    }

    /**
     * Missing extras fall back to these defaults: showCreateItem and showSearch become true, the
     * other booleans become false, and the strings and Serializable objects become null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        isInnerCourseware = intent.getBooleanExtra("KinnerCourseware", false);
        innerCoursewareTitle = intent.getStringExtra("KinnerCoursewareTitle");
        headerTitles = intent.getStringArrayExtra("KHeaderTitles");
        coursewareId = intent.getStringExtra("KCoursewareId");
        agcType = (eAgcType) intent.getSerializableExtra("KAgcType");// 精品课件类型: 乐谱，微课
        coverUrl = intent.getStringExtra("KCoverUrl");
        showCreateItem = intent.getBooleanExtra("KSubviewShowCreateItem", true);
        showSongLibrary = intent.getBooleanExtra("KShowSongLibrary", false);
        showTogether = intent.getBooleanExtra("KShowTogether", false);
        showClassData = intent.getBooleanExtra("KShowClassData", false);
        showSearch = intent.getBooleanExtra("KShowSearch", true);
        classGroupInfo = (SGroupInfo) intent.getSerializableExtra("KClassGroupInfo");
        isShowMyUpload = intent.getBooleanExtra("KShowMyUpdload", false);
        folderPaper = (Paper) intent.getSerializableExtra("KPaper");
    }

    /**
     * Adds two text buttons of the same width. The confirm button starts hidden, and the search
     * button's visibility follows showSearch.
     */
    private void setSkinCallback(HeaderTitleMenu header) {
        searchButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);

        confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w); // 确定按钮
        setViewVisible(confirmButton, false);

        setViewVisible(searchButton, showSearch);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked button itself, so the subview's filter toggle can change that
                // button's label directly.
                toggleLock((ColorFiltButton) v);
            }
        });
    }

    /**
     * Builds the body from the flags. With getTitleCount() == 1 the subview goes straight into
     * the frame and is recorded in singleSubview. With more entries each subview becomes a tab,
     * and a tab click selects by index. When AppGlobals.subjectConfig.myMaterialLibrary is null,
     * no music or course subview is built.
     */
    private void setupSubviews(final HeaderTitleMenu header) {
        // The body frame is shared by both layouts: a single subview is inflated into it, or the
        // tab manager switches subviews inside it.
        FrameLayout layout = showFrameContainer();
        tabManager = new TabManager(layout);
        // All three parameter objects are filled on every call, although each branch below uses at
        // most one or two of them.
        SchoolCommonMusicSubview.Parameter musicParameter = new SchoolCommonMusicSubview.Parameter();
        musicParameter.mShowCreateItem = showCreateItem;
        musicParameter.mShowClassData = showClassData;
        musicParameter.mClassGroupInfo = classGroupInfo;
        musicParameter.showSearch = showSearch;
        musicParameter.isShowMyUpload = isShowMyUpload;

        SchoolCommonCourseSubview.Parameter courseParameter = new SchoolCommonCourseSubview.Parameter();
        courseParameter.mShowCreateItem = showCreateItem;
        courseParameter.mShowClassData = showClassData;
        courseParameter.mClassGroupInfo = classGroupInfo;
        courseParameter.showSearch = showSearch;
        courseParameter.isShowMyUpload = isShowMyUpload;

        InnerCoursewareSubview.Parameter innerParameter = new InnerCoursewareSubview.Parameter();
        innerParameter.mCoursewareId = coursewareId;
        innerParameter.mAgcType = agcType;
        innerParameter.mClassGroupInfo = classGroupInfo;
        innerParameter.isShowMyUpload = isShowMyUpload;
        innerParameter.folderPaper = folderPaper;

        // With one header title the inner subview goes straight into the frame. Otherwise it
        // becomes tab 0, and tab clicks select by index.
        if (isInnerCourseware) {
            if (header.getTitleCount() == 1) {
                innerCoursewareSubview = new InnerCoursewareSubview(self, innerParameter);
                innerCoursewareSubview.inflateInto(layout);
                singleSubview = innerCoursewareSubview;
            } else {
                innerCoursewareSubview = new InnerCoursewareSubview(self, innerParameter);
                tabManager.addTabWithBackgrounds(header.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, innerCoursewareSubview);
                header.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                    @Override
                    public void onTabClick(View view, int index) {
                        tabManager.selectTab(index);
                    }
                });
            }
        } else {
            // 乐库
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                // Music becomes tab 0 and course becomes tab 1, tied to header slots 0 and 1, so
                // this branch expects at least two header titles.
                if (showTogether) {
                    musicSubview = new SchoolCommonMusicSubview(getSelf(), musicParameter);
                    tabManager.addTabWithBackgrounds(header.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, musicSubview);

                    courseSubview = new SchoolCommonCourseSubview(getSelf(), courseParameter);
                    tabManager.addTabWithBackgrounds(header.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, courseSubview);

                    header.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                        @Override
                        public void onTabClick(View view, int index) {
                            tabManager.selectTab(index);
                        }
                    });
                } else if (showSongLibrary) {// 乐库
                    // The song-library flag alone gives a music-only body, either inflated
                    // directly or as tab 0.
                    if (header.getTitleCount() == 1) {
                        musicSubview = new SchoolCommonMusicSubview(getSelf(), musicParameter);
                        musicSubview.inflateInto(layout);
                        singleSubview = musicSubview;
                    } else {
                        musicSubview = new SchoolCommonMusicSubview(getSelf(), musicParameter);
                        tabManager.addTabWithBackgrounds(header.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, musicSubview);
                        header.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                            @Override
                            public void onTabClick(View view, int index) {
                                tabManager.selectTab(index);
                            }
                        });
                    }
                } else {
                    // With neither showTogether nor showSongLibrary set, the body is course-only,
                    // as with launchForGroup and the default start call.
                    if (header.getTitleCount() == 1) {
                        courseSubview = new SchoolCommonCourseSubview(getSelf(), courseParameter);
                        courseSubview.inflateInto(layout);
                        singleSubview = courseSubview;
                    } else {
                        courseSubview = new SchoolCommonCourseSubview(getSelf(), courseParameter);
                        tabManager.addTabWithBackgrounds(header.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, courseSubview);

                        header.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                            @Override
                            public void onTabClick(View view, int index) {
                                tabManager.selectTab(index);
                            }
                        });
                    }
                }

            }

        }

        // 展示课堂试卷tab
        if (classGroupInfo != null && AppGlobals.subjectConfig.hasExaminationPaper() && hasExamPaperTab()) {
            // Built with the group id and title. The share content receives the page's refresh
            // callback as its adapter, so reloads in the content reach the page.
            ExamPaperShareContent examPaperShareContent = new ExamPaperShareContent(getSelf(), classGroupInfo.id, classGroupInfo.title);
            examPaperPage = new GroupShareListPage(getSelf(), classGroupInfo, examPaperShareContent, false);
            // Registers this activity as the page's Refreshable listener.
            examPaperPage.setListener(this);
            examPaperShareContent.setAdapter(examPaperPage.createRefreshCallback());
            // The exam paper tab takes header slot getTitleCount() - 1, the same index
            // hasExamPaperTab compared. With two entries that is slot 1.
            tabManager.addTabWithBackgrounds(header.getTabView(header.getTitleCount() - 1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, examPaperPage);

            // With a single header title the exam tab is the only tab, so no click routing is
            // installed. Otherwise tab clicks select by index, which may replace a listener set
            // above.
            if (header.getTitleCount() > 1) {
                header.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                    @Override
                    public void onTabClick(View view, int index) {
                        tabManager.selectTab(index);
                    }
                });
            }
        }

        // Selects the first tab before the change listener is attached. The listener reads
        // menuBuilder and manageMenuView, which setupMoreMenu creates only later, so this initial
        // selection cannot reach it.
        tabManager.selectTab(0);

        tabManager.setChangeListener(new TabManager.TabChangeListener() {
            @Override
            public void onTabChanged(SubviewBase lastTab) {
                // Each tab change first empties the shared menu and shows the anchor arrow again.
                // The branches below then refill the menu and hide the arrow for non-zero modes.
                menuBuilder.clearItems();
                manageMenuView.setArrowHidden(false);

                // The music branch relabels search to match the subview's active filter, rebuilds
                // the menu for the user's role, then adjusts the buttons from the subview's
                // display mode.
                if (lastTab instanceof SchoolCommonMusicSubview) {
                    if (musicSubview.isFilterActive()) {
                        SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    } else {
                        SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
                    }

                    if (musicSubview.isMyUploadMode()) {
                        // In both upload and library mode only teachers and super admins get the
                        // full menu back here. For other roles the items cleared above stay
                        // cleared.
                        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                            showFullMenu(menuBuilder, manageMenuView);
                        } else if (AppGlobals.userSession.hasManagePermission()) {
                        }
                    } else {
                        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                            showFullMenu(menuBuilder, manageMenuView);
                        } else if (AppGlobals.userSession.hasManagePermission()) {
                        }
                    }

                    // Mode 0 shows search per showSearch and hides confirm. Modes 1, 2, 5 and 6
                    // hide the anchor arrow, relabel the anchor with button_q_xiao and hide
                    // search, and confirm stays visible only for 2 and 5. Any other mode leaves
                    // the buttons unchanged.
                    switch (musicSubview.getDisplayMode()) {

                        case 0:
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, showSearch);
                            break;
                        case 1:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, false);
                            break;
                        case 2:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, true);
                            setViewVisible(searchButton, false);
                            break;
                        case 5:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, true);
                            setViewVisible(searchButton, false);
                            break;
                        case 6:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, false);
                            break;
                        default:
                            break;
                    }

                } else if (lastTab instanceof SchoolCommonCourseSubview) {
                    // When the music tab reported changed data, the course grid is reloaded.
                    // musicSubview is null in course-only layouts, hence the check.
                    if (musicSubview != null && musicSubview.dataChanged) {
                        courseSubview.refreshGrid();
                    }

                    if (courseSubview.isNameFilterOn()) {
                        SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                    } else {
                        SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
                    }

                    // Same role rule as the music branch: only teachers and super admins get the
                    // full menu rebuilt.
                    if (courseSubview.isShowMyUpload()) {
                        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                            showFullMenu(menuBuilder, manageMenuView);
                        } else if (AppGlobals.userSession.hasManagePermission()) {

                        }
                    } else {
                        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                            showFullMenu(menuBuilder, manageMenuView);
                        } else if (AppGlobals.userSession.hasManagePermission()) {
                        }
                    }

                    // Same mode-to-button table as the music branch, read from the course
                    // subview's view mode.
                    switch (courseSubview.getViewMode()) {

                        case 0:
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, showSearch);
                            break;
                        case 1:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, false);
                            break;
                        case 2:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, true);
                            setViewVisible(searchButton, false);
                            break;
                        case 5:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, true);
                            setViewVisible(searchButton, false);
                            break;
                        case 6:
                            manageMenuView.setArrowHidden(true);
                            manageMenuView.setText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_q_xiao));
                            setViewVisible(confirmButton, false);
                            setViewVisible(searchButton, false);
                            break;
                        default:
                            break;
                    }

                }
            }
        });

    }

    /**
     * True when the header entry at getTitleCount() - 1 equals the R.string.title_exampaper text.
     * With two entries it checks entry 1.
     */
    private boolean hasExamPaperTab() {
        // Compares the last header title with the skin string for the exam paper. Example: titles
        // {A, B} give count 2, so entry 1 (B) is compared. headerMenu is assigned in onCreate
        // before setupSubviews calls this method.
        return headerMenu.getTitle(headerMenu.getTitleCount() - 1).equals(SkinFacade.getSkinString(R.string.title_exampaper));
    }

    /**
     * Creates the manage anchor and decides which header buttons or sheet menu to show, from the
     * launch mode, the user's role, the class group and the current subview's upload state.
     */
    private void setupMoreMenu(HeaderTitleMenu header) {
        if (isInnerCourseware) {

            // In inner-courseware mode the anchor exists only for users with manage permission,
            // and it is hidden again when a class group is present.
            if (AppGlobals.userSession.hasManagePermission()) {
                manageMenuView = header.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
                manageMenuView.setText(SkinFacade.getSkinString(R.string.button_g_li));

                hideMoreButtonIfGroup();
            } else {
                setViewVisible(manageMenuView, false);
            }

        } else {
            manageMenuView = header.addSheetMenuWithWidth(false, R.dimen.spinner_6_length_w);
            manageMenuView.setText(SkinFacade.getSkinString(R.string.button_g_li));

            // View-only users and class-group screens keep the anchor but hide it. Group screens
            // instead get the separate create and delete buttons added below.
            if (AppGlobals.userSession.isViewOnly() || classGroupInfo != null) {
                setViewVisible(manageMenuView, false);
            }
        }

        // The builder is created after the anchor and before any show*Menu call, since every menu
        // method fills this shared builder.
        menuBuilder = new SheetMenuBuilder();

        if (isInnerCourseware) {
            if (AppGlobals.userSession.hasManagePermission()) {
                showGroupMenu(menuBuilder, manageMenuView);
            }
        } else {
            // Teachers and super admins get the full menu without a group, or the create and
            // delete header buttons with one.
            if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                if (classGroupInfo != null) {
                    addCreateButton();
                    addSelectModeButton();
                } else {
                    showFullMenu(menuBuilder, manageMenuView);
                }
            } else if (AppGlobals.userSession.hasManagePermission()) {
                if (classGroupInfo != null) {
                    setViewVisible(manageMenuView, false);
                    addCreateButton();
                    addSelectModeButton();
                } else {
                    // For users with manage permission only, the menu depends on the current
                    // subview. Upload mode shows the course menu; library mode hides the anchor
                    // and adds a plain share toggle button. Any other subview type gets neither.
                    SubviewBase subview = getCurrentSubview();
                    if (subview instanceof SchoolCommonMusicSubview) {
                        if (((SchoolCommonMusicSubview) subview).isMyUploadMode()) {
                            showCourseMenu(menuBuilder, manageMenuView);
                        } else {
                            setViewVisible(manageMenuView, false);
                            addSelectButton();
                        }
                    } else if (subview instanceof SchoolCommonCourseSubview) {
                        if (((SchoolCommonCourseSubview) subview).isShowMyUpload()) {
                            showCourseMenu(menuBuilder, manageMenuView);
                        } else {
                            setViewVisible(manageMenuView, false);
                            addSelectButton();
                        }
                    }

                }
            }
        }
    }


    /**
     * 拿到当前的subView
     */
    private SubviewBase getCurrentSubview() {
        // The directly inflated subview wins. Otherwise the tab manager's selected tab is
        // returned, which may be the exam-paper page or null.
        if (singleSubview != null) {
            return singleSubview;
        }
        return (tabManager == null ? null : tabManager.getSelectedTab());
    }

    private void hideMoreButtonIfGroup() {
        if (classGroupInfo != null) {
            setViewVisible(manageMenuView, false);
        }
    }

    /**
     * Header toggle labelled R.string.button_s_chu that switches the current subview between mode
     * 0 and mode 1.
     */
    private void addSelectModeButton() {
        final ColorFiltButton button = headerMenu.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero mode counts as active, so a click from mode 2, 5 or 6 also returns
                // to mode 0 and restores search per showSearch.
                if (getSubviewMode() == 0) {
                    SkinFacade.setTextViewText(button, R.string.button_q_xiao);

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, false);
                    setSubviewMode(1);
                } else {
                    setSubviewMode(0);
                    SkinFacade.setTextViewText(button, R.string.button_s_chu);

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, showSearch);
                }
            }
        });
    }

    private void addCreateButton() {
        // Shown only when shared books are enabled. Its click opens the selection screen for the
        // current subview's type, music_score or tutorial.
        final ColorFiltButton createButton = headerMenu.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
        setViewVisible(createButton, SubjectModelFactory.isShareBooksEnabled());

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectMusicCourse(getSubviewAgcType());
            }
        });
    }

    /**
     * Header toggle between mode 0 and mode 2 labelled R.string.button_f_xiang. Entering mode 2
     * shows confirm so the choice can be submitted.
     */
    private void addSelectButton() {
        final ColorFiltButton selectButton = headerMenu.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);
        setViewVisible(selectButton, SubjectModelFactory.isShareBooksEnabled());

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSubviewMode() == 0) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    SkinFacade.setTextViewText(selectButton, R.string.button_q_xiao);
                    setSubviewMode(2);
                } else {
                    setSubviewMode(0);
                    SkinFacade.setTextViewText(selectButton, R.string.button_f_xiang);

                    setViewVisible(confirmButton, false);
                    // Leaving mode 2 shows search regardless of showSearch, unlike
                    // addSelectModeButton, which respects the flag.
                    setViewVisible(searchButton, true);
                }
            }
        });

    }

    /**
     * 添加新的乐谱、微课
     */
    private void openSelectMusicCourse(final eAgcType agcType) {
        // 班级试卷
        SubviewBase subviewBase = getCurrentSubview();
        // When the exam-paper tab is current, the page's own listeners are registered and nothing
        // else is opened.
        if (subviewBase instanceof GroupShareListPage) {
            examPaperPage.registerListeners();
            return;
        }

        //管理班级
        if (classGroupInfo != null) {
            // Only class-group screens open the selection activity. Other screens do nothing here.
            // A RESULT_OK with data sends message 27 through the runtime http client.
            SelectMusicCourseActivity.start(getResultDispatcher(),
                    SelectAgcMusicCourse.createForGroup(agcType, false, classGroupInfo),
                    new SelectMusicCourseActivity.Parameter(agcType, classGroupInfo, true),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                AppGlobals.runtimeConfig.httpClient.send(27, null);
                            }
                        }
                    });
        }
    }

    /**
     * Menu for manage-permission users. It holds at most one item, entering mode 2, and that item
     * exists only when shared books are enabled.
     */
    private void showAddMenu(final SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();
        optionsMenu.setAnchorClickCallback(null);

        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(2);
                }
            });
        }

        // The builder-level click listener puts the subview back in mode 0, hides confirm and
        // shows search.
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubviewMode(0);

                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
            }
        }).setAnchorClickCallback(new SheetMenuBuilder.AnchorClickCallback() {
            @Override
            public void onAnchorClick() {
                SheetMenuPresenter presenter = optionsMenu.build();
                if (presenter != null && presenter.getItemTexts() != null) {
                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                        presenter.getItemTexts()[0] = getCreateTitle();
                    }
                    presenter.dismissMenu();
                }
            }
        }).setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }


    /**
     * Course-menu items: create, move (mode 5), share (mode 2, only when shared books are enabled)
     * and delete (mode 1). The create item goes through addFromMyUpload.
     */
    private void showCourseMenu(SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();
        optionsMenu.setAnchorClickCallback(null);

        // Added first so that index 0 holds the create title, which the anchor callback below
        // refreshes for teachers and super admins.
        optionsMenu.addItem(getCreateTitle(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, false);
                        setViewVisible(searchButton, true);
                        addFromMyUpload(isShowMyUpload);
                    }
                })
                .addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(searchButton, false);
                        setSubviewMode(5);
                    }
                });

        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(2);
                }
            });
        }

        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, false);
                setSubviewMode(1);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubviewMode(0);

                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
            }
        }).setAnchorClickCallback(new SheetMenuBuilder.AnchorClickCallback() {
            @Override
            public void onAnchorClick() {
                // On an anchor click the presenter is rebuilt and entry 0 is re-titled from the
                // current subview, so a tab switch between shows makes it read music or course
                // correctly.
                SheetMenuPresenter presenter = optionsMenu.build();
                if (presenter != null && presenter.getItemTexts() != null) {
                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                        presenter.getItemTexts()[0] = getCreateTitle();
                    }
                    presenter.dismissMenu();
                }
            }
        }).setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }

    /**
     * Full menu for teachers and super admins. In upload mode the school-common add item and the
     * sort item are left out, so the menu has four or five items instead of six.
     */
    private void showFullMenu(SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();
        optionsMenu.setAnchorClickCallback(null);

        //添加
        optionsMenu.addItem(getCreateTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
                // Opens the edit dialog with no existing collection, using the current subview's
                // category.
                addFromMyUpload(isShowMyUpload);
            }
        });

        if (SubjectModelFactory.isShareBooksEnabled() && !isShowMyUpload) {//我的上传课件时不显示该选项
            optionsMenu.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, true);
                    // Picks papers to add into the current subview's school-common category.
                    openSchoolCommonGroups();
                }
            });
        }

        //移动
        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(searchButton, false);
                        // Mode 5 is one of the two modes that show confirm, because the move needs
                        // a confirmed selection.
                        setSubviewMode(5);
                    }
                });

        //排序
        if (!isShowMyUpload) {//我的上传课件不具有排序功能
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, false);
                    // Mode 6 hides both search and confirm and, when the tab listener runs,
                    // relabels the anchor with button_q_xiao.
                    setSubviewMode(6);
                }
            });
        }

        //删除
        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, false);
                setSubviewMode(1);
            }
        });

        //分享
        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(2);
                }
            });
        }

        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubviewMode(0);

                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
            }
        }).setAnchorClickCallback(new SheetMenuBuilder.AnchorClickCallback() {
            @Override
            public void onAnchorClick() {
                // The first item here is the create entry, so replacing index 0 keeps its music or
                // course wording in step with the current tab.
                SheetMenuPresenter presenter = optionsMenu.build();

                if (presenter != null && presenter.getItemTexts() != null) {
                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                        presenter.getItemTexts()[0] = getCreateTitle();
                    }
                    presenter.dismissMenu();
                }
            }
        }).setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }

    /**
     * Inner-courseware menu. The first item edits the collection's title and cover. Unlike the
     * other full menus it does not clear the anchor callback first.
     */
    private void showGroupMenu(SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();

        // The label comes from the launch agcType rather than the current subview, because inner
        // courseware has only one subview.
        optionsMenu.addItem(getModifyTitle(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, false);
                        setViewVisible(searchButton, true);
                        openCollectionPicker();
                    }
                });
        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, true);
                    openCoursewareGroups();
                }
            });
        }

        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, true);
                setViewVisible(searchButton, false);
                setSubviewMode(5);
            }
        });
        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(2);
                }
            });
        }

        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, false);
                setSubviewMode(1);
            }
        });
        // Sorting is offered only outside upload mode, the same rule as in showFullMenu.
        if (!isShowMyUpload) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, false);
                    setSubviewMode(6);
                }
            });
        }
        optionsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubviewMode(0);

                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
            }
        }).setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }

    /**
     * Shown when the inner subview's select callback reports true. It matches the group menu
     * except that it has no sort item and the add item hides search.
     */
    private void showCollectionMenu(SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();

        optionsMenu.addItem(getModifyTitle(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, false);
                        setViewVisible(searchButton, true);
                        openCollectionPicker();
                    }
                });
        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, false);

                    openCoursewareGroups();
                }
            });
        }

        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, true);
                setViewVisible(searchButton, false);
                setSubviewMode(5);
            }
        });

        if (SubjectModelFactory.isShareBooksEnabled()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(2);
                }
            });
        }

        optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, false);
                setSubviewMode(1);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubviewMode(0);

                setViewVisible(confirmButton, false);
                setViewVisible(searchButton, true);
            }
        }).setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }

    /**
     * Shown while a filter is active in the music or course subview. Teachers and super admins get
     * move, delete and share; other users get only share, and only when shared books are enabled.
     */
    private void showSimpleMenu(SheetMenuBuilder optionsMenu, final SheetMenuControllerView headerOptionsMenu) {
        optionsMenu.clearItems();
        optionsMenu.setAnchorClickCallback(null);

        if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
            optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_move), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, true);
                    setViewVisible(searchButton, false);
                    setSubviewMode(5);
                }
            }).addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, false);
                    setSubviewMode(1);
                }
            });

            if (SubjectModelFactory.isShareBooksEnabled()) {
                optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(searchButton, false);
                        setSubviewMode(2);
                    }
                });
            }

            optionsMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSubviewMode(0);

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, true);
                }
            });
        } else {
            if (SubjectModelFactory.isShareBooksEnabled()) {
                optionsMenu.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setViewVisible(confirmButton, true);
                        setViewVisible(searchButton, false);
                        setSubviewMode(2);
                    }
                });
            }

            optionsMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSubviewMode(0);

                    setViewVisible(confirmButton, false);
                    setViewVisible(searchButton, true);
                }
            });

        }
        // The offset, title and anchor are applied for both role branches, then the menu is shown.
        optionsMenu.setOffset(ViewUtils.dpToPx(5))
                .setTitle(SkinFacade.getSkinString(R.string.button_g_li)).setAnchor(getSelf(), headerOptionsMenu).showAsOption();
    }

    /**
     * In inner mode the mode goes straight to the inner subview. Otherwise it goes to the music or
     * course subview that is current, and the exam page or a null tab is ignored.
     */
    private void setSubviewMode(int mode) {
        if (isInnerCourseware) {
            innerCoursewareSubview.setMode(mode);
        } else {
            SubviewBase subview = getCurrentSubview();
            if (subview instanceof SchoolCommonMusicSubview) {
                SchoolCommonMusicSubview ssubview = (SchoolCommonMusicSubview) subview;
                ssubview.setDisplayMode(mode);
            } else if (subview instanceof SchoolCommonCourseSubview) {
                ((SchoolCommonCourseSubview) subview).setViewMode(mode);
            }
        }
    }

    /**
     * Returns 0 when the current subview is neither music nor course, for example the exam page.
     * That makes the header toggles treat it as idle.
     */
    private int getSubviewMode() {
        int mode = 0;
        if (isInnerCourseware) {
            mode = innerCoursewareSubview.getMode();
        } else {
            SubviewBase subview = getCurrentSubview();
            if (subview instanceof SchoolCommonMusicSubview) {
                SchoolCommonMusicSubview ssubview = (SchoolCommonMusicSubview) subview;
                mode = ssubview.getDisplayMode();
            } else if (subview instanceof SchoolCommonCourseSubview) {
                SchoolCommonCourseSubview ssubview = (SchoolCommonCourseSubview) subview;
                mode = ssubview.getViewMode();
            }
        }

        return mode;
    }

    /**
     * Lets the current subview toggle its filter or selection with the search button. The boolean
     * it reports picks which menu replaces the shared builder's items.
     */
    private void toggleLock(final ColorFiltButton button) {
        if (isInnerCourseware) {
            innerCoursewareSubview.handleSelectButton(button, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean arg1) {
                    // True rebuilds the collection menu; false rebuilds the group menu with its
                    // edit, add and sort items.
                    if (arg1) {
                        showCollectionMenu(menuBuilder, manageMenuView);
                    } else {
                        showGroupMenu(menuBuilder, manageMenuView);
                    }
                }
            });
        } else {
            if (tabManager != null) {
                SubviewBase subviewBase = getCurrentSubview();

                if (subviewBase instanceof SchoolCommonMusicSubview) {
                    final SchoolCommonMusicSubview musicSubvew = (SchoolCommonMusicSubview) subviewBase;
                    musicSubvew.toggleFilter(button, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean arg1) {
                            // True gives the reduced menu. Otherwise teachers and super admins get
                            // the full menu and manage-permission users the share-only menu. Both
                            // upload states lead to the same choice.
                            if (arg1) {
                                showSimpleMenu(menuBuilder, manageMenuView);
                            } else {
                                if(!musicSubvew.isMyUploadMode()){
                                    // The anchor can be null on some setup paths, and menuBuilder
                                    // is null before setupMoreMenu, so the rebuild is skipped
                                    // instead of dereferencing them.
                                    if (menuBuilder == null || manageMenuView == null) {
                                        return;
                                    }
                                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                                        showFullMenu(menuBuilder, manageMenuView);
                                    } else if (AppGlobals.userSession.hasManagePermission()) {
                                        showAddMenu(menuBuilder, manageMenuView);
                                    }
                                }else{
                                    if (menuBuilder == null || manageMenuView == null) {
                                        return;
                                    }
                                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                                        showFullMenu(menuBuilder, manageMenuView);
                                    } else if (AppGlobals.userSession.hasManagePermission()) {
                                        showAddMenu(menuBuilder, manageMenuView);
                                    }
                                }
                            }
                        }
                    });
                } else if (subviewBase instanceof SchoolCommonCourseSubview) {
                    final SchoolCommonCourseSubview courseSubview = (SchoolCommonCourseSubview) subviewBase;
                    courseSubview.toggleNameFilter(button, new BooleanFinishListener() {

                        @Override
                        public void onFinish(boolean arg1) {
                            // Same menu choice as the music branch, driven by the course subview's
                            // name filter.
                            if (arg1) {
                                showSimpleMenu(menuBuilder, manageMenuView);
                            } else {
                                if(!courseSubview.isShowMyUpload()){
                                    if (menuBuilder == null || manageMenuView == null) {
                                        return;
                                    }
                                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                                        showFullMenu(menuBuilder, manageMenuView);
                                    } else if (AppGlobals.userSession.hasManagePermission()) {
                                        showAddMenu(menuBuilder, manageMenuView);
                                    }
                                }else{
                                    if (menuBuilder == null || manageMenuView == null) {
                                        return;
                                    }
                                    if (AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isSuperAdmin()) {
                                        showFullMenu(menuBuilder, manageMenuView);
                                    } else if (AppGlobals.userSession.hasManagePermission()) {
                                        showAddMenu(menuBuilder, manageMenuView);
                                    }
                                }

                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs the confirm action of whichever subview is current. An exam-paper tab or no tab does
     * nothing.
     */
    private void confirmSelection() {
        if (isInnerCourseware) {
            innerCoursewareSubview.onActionButtonClick();
        } else {
            SubviewBase subviewBase = getCurrentSubview();
            if (subviewBase instanceof SchoolCommonMusicSubview) {
                ((SchoolCommonMusicSubview) subviewBase).onActionButtonClick();
            } else if (subviewBase instanceof SchoolCommonCourseSubview) {
                ((SchoolCommonCourseSubview) subviewBase).submitSelection();
            }
        }
    }

    // 修改精品课件的图片、标题
    private void openCollectionPicker() {
        // Edits the current collection, passing its id, title and cover. The category is
        // music_inst_all for music_score and courseware_inst_all for any other type.
        CollectionEditDialog.showForCategory(getSelf(), coursewareId, innerCoursewareTitle, coverUrl, new PairResultListener<String, String>() {
            @Override
            public void onResult(String title, String url) {
                if (headerMenu != null) {
                    // 设置, 当前选中的title
                    TabMenuTop item = headerMenu.getTabMenu();
                    // Renames the header entry that is selected at that moment, which for the
                    // one-title inner header is entry 0.
                    int position = item.getmSelectIndex();
                    headerMenu.setTitle(position, title);
                }

                // Stores the new title and cover so the next edit dialog starts from them.
                innerCoursewareTitle = title;
                coverUrl = url;

                // Sends message 27 after the edit, the same call that follows every other
                // successful change in this class.
                AppGlobals.runtimeConfig.httpClient.send(27, null);
            }
        }, agcType == eAgcType.music_score ? eCategoryType.music_inst_all : eCategoryType.courseware_inst_all, isShowMyUpload);
    }

    private void addFromMyUpload(boolean isShowMyUpload) {
        // Passing null id, title and cover opens the dialog without an existing collection. The
        // category comes from the current subview and is null for any other subview type.
        CollectionEditDialog.showForCategory(getSelf(), null, null, null,
                new PairResultListener<String, String>() {
                    @Override
                    public void onResult(final String title, final String url) {
                        AppGlobals.runtimeConfig.httpClient.send(27, null);
                    }
                }
                , getSubviewCategoryType(), isShowMyUpload);
    }

    /**
     * Result code 1003 with data carries the chosen papers. Each paper is converted to
     * SCoursewares and shared into coursewareId, then message 27 is sent when that finishes.
     * Result 1001 sends message 27 immediately.
     */
    private void openCoursewareGroups() {
        SelectAgcGroupsActivity.start(getResultDispatcher(),
                SelectAgc2CoursewareGroup.createParameter(coursewareId, agcType, isShowMyUpload),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == 1003 && data != null) {
                            SelectAgc2CoursewareGroup.Parameter parameter = AppHelper.getExtraObject(data,
                                    SelectAgc2CoursewareGroup.Parameter.class);
                            // An empty or missing paper list triggers no share call and no
                            // message.
                            if (parameter != null && parameter.mPaperList != null
                                    && parameter.mPaperList.size() > 0) {
                                List<SCoursewares> coursewares = new ArrayList<>();
                                for (Paper p : parameter.mPaperList) {
                                    coursewares.add(new SCoursewares().fromPaper(p));
                                }

                                BookCoursewareActions actions = new BookCoursewareActions();
                                actions.shareCoursewares(getSelf(), coursewareId, coursewares,
                                        SkinFacade.getSkinString(R.string.message_tst_add),
                                        isShowMyUpload,
                                        new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean arg1) {
                                                AppGlobals.runtimeConfig.httpClient.send(27, null);
                                            }
                                        });
                            }
                        } else if (resultCode == 1001) {
                            AppGlobals.runtimeConfig.httpClient.send(27, null);
                        }
                    }
                }, agcType, isShowMyUpload);
    }

    private void openSchoolCommonGroups() {
        // The type and both flags follow the current subview. Chosen papers are added to
        // music_inst_all for music_score and to courseware_inst_all otherwise.
        SelectAgcGroupsActivity.start(getResultDispatcher(),
                SelectAgcToSchoolCommon.createParameter(getSubviewAgcType(), true, true),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == 1003 && data != null) {
                            SelectAgcToSchoolCommon.Parameter parameter = AppHelper.getExtraObject(data,
                                    SelectAgcToSchoolCommon.Parameter.class);
                            if (parameter != null && parameter.mPaperList != null
                                    && parameter.mPaperList.size() > 0) {
                                BookCoursewareActions actions = new BookCoursewareActions();
                                actions.addPapers(getSelf(), getSubviewAgcType() == eAgcType.music_score ? eCategoryType.music_inst_all : eCategoryType.courseware_inst_all,
                                        parameter.mPaperList,
                                        new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean arg1) {
                                                AppGlobals.runtimeConfig.httpClient.send(27, null);
                                            }
                                        });
                            }
                        } else if (resultCode == 1001) {
                            // Result code 1001 sends message 27 without adding anything. Other
                            // codes are ignored.
                            AppGlobals.runtimeConfig.httpClient.send(27, null);
                        }
                    }
                }, getSubviewAgcType(), true, true);
    }

    /**
     * Formats the create label with the music or course description. Any other subview, such as
     * the exam page, falls back to the music wording.
     */
    private String getCreateTitle() {
        SubviewBase subviewBase = getCurrentSubview();
        if (subviewBase instanceof SchoolCommonMusicSubview) {
            SchoolCommonMusicSubview subview = (SchoolCommonMusicSubview) subviewBase;
            return String.format(SkinFacade.getSkinString(R.string.button_create_fit_collection), SkinFacade.getSkinString(R.string.description_music));
        } else if (subviewBase instanceof SchoolCommonCourseSubview) {
            SchoolCommonCourseSubview subview = (SchoolCommonCourseSubview) subviewBase;
            return String.format(SkinFacade.getSkinString(R.string.button_create_fit_collection), SkinFacade.getSkinString(R.string.description_course));
        } else {
            return String.format(SkinFacade.getSkinString(R.string.button_create_fit_collection), SkinFacade.getSkinString(R.string.description_music));
        }
    }

    /**
     * music_score for music, tutorial for course, and music_score as the fallback for the exam
     * page or no subview.
     */
    private eAgcType getSubviewAgcType() {
        SubviewBase subviewBase = getCurrentSubview();
        if (subviewBase instanceof SchoolCommonMusicSubview) {
            SchoolCommonMusicSubview subview = (SchoolCommonMusicSubview) subviewBase;
            return eAgcType.music_score;
        } else if (subviewBase instanceof SchoolCommonCourseSubview) {
            SchoolCommonCourseSubview subview = (SchoolCommonCourseSubview) subviewBase;
            return eAgcType.tutorial;
        } else {
            return eAgcType.music_score;
        }
    }

    /**
     * Unlike the two helpers around it this one has no music fallback and returns null for any
     * other subview, which is then passed on to CollectionEditDialog.
     */
    private eCategoryType getSubviewCategoryType() {
        SubviewBase subviewBase = getCurrentSubview();
        if (subviewBase instanceof SchoolCommonMusicSubview) {
            SchoolCommonMusicSubview subview = (SchoolCommonMusicSubview) subviewBase;
            return eCategoryType.music_inst_all;
        } else if (subviewBase instanceof SchoolCommonCourseSubview) {
            SchoolCommonCourseSubview subview = (SchoolCommonCourseSubview) subviewBase;
            return eCategoryType.courseware_inst_all;
        } else {
            return null;
        }
    }

    /**
     * Chooses the wording from the launch agcType. A null or unmatched type falls back to the
     * music description.
     */
    private String getModifyTitle() {
        if (agcType == eAgcType.music_score) {
            return String.format(SkinFacade.getSkinString(R.string.button_modify_fit_collection_map), SkinFacade.getSkinString(R.string.description_music));
        } else if (agcType == eAgcType.tutorial) {
            return String.format(SkinFacade.getSkinString(R.string.button_modify_fit_collection_map), SkinFacade.getSkinString(R.string.description_course));
        } else {
            return String.format(SkinFacade.getSkinString(R.string.button_modify_fit_collection_map), SkinFacade.getSkinString(R.string.description_music));
        }
    }


    @Override
    public void refresh() {
    }
}
