/*
 * Builds a tabbed picker screen from which a teacher or admin chooses books, papers, dubbing
 * shares and courseware. Each tab is shown or hidden by a Parameter carried in the launching
 * Intent, combined with the global subject config and the user's role. The static show overloads
 * pack the Parameter, an optional listener creator and some flags into extras, and initViews reads
 * them back. initViews adds the tabs that need no network and then requests the user's groups.
 * When that reply arrives, the group tab is added first, then the content, courseware, favorite,
 * custom module and subject tabs, in that order.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.apppages.model.eSourceType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.user.AppCustomConfig;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookListView;
import com.quanevan.tyty.inst.ui.books.BookListView2;
import com.quanevan.tyty.inst.ui.books.EmptyContentView;
import com.quanevan.tyty.inst.ui.books.BookGridPanel2;
import com.quanevan.tyty.inst.ui.books.PaperGridPage;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.SelectContent;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabs;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareBatchSelectListener;
import com.quanevan.tyty.inst.ui.select.media.subview.BookSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.BookSelectView;
import com.quanevan.tyty.inst.ui.select.media.subview.CoursewareSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.LectureBookSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentPager;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaCollectionView;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaListFragment;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaQueryHost;
import com.quanevan.tyty.inst.ui.select.media.subview.MediaTabSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.OpusPickerView;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperListFragment;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperSelectView;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperSources;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectMediaTabSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.SharePickerView;
import com.quanevan.tyty.inst.ui.select.media.subview.ShareSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.ShareSelectSubview2;
import com.quanevan.tyty.inst.ui.select.media.subview.SharedBookSubview;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.io.Serializable;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * As a CloseHandler, onClose refreshes only the school material host. The many subviews built
 * below receive this activity together with their own hosts.
 */
public class SelectBookActivity extends SelectContentActivity implements CloseHandler {

    /**
     * Arrow icon of the most recently added custom module tab. setArrowSelected takes null, so the
     * field may stay unset when no module tab is added.
     */
    private ImageView moduleArrow;
    /**
     * Arrow on the dubbing share tab. It is set only when that tab is built; before then it is
     * null, which setArrowSelected ignores.
     */
    private ImageView dubbingArrow;
    /**
     * Arrow on the public material tab. The selection listener also uses it for the paid-book tab
     * titles, so every tab in that title group toggles this one icon.
     */
    private ImageView publicMaterialArrow;
    /**
     * Assigned only in the admin school material branch of addContentTabs and null otherwise,
     * which is why onClose checks it before use.
     */
    private NestedPageHost schoolMaterialTab;
    /**
     * Built in every addContentTabs pass that does not return early for sheet music, but attached
     * to a tab only when the my-content condition holds.
     */
    private NestedPageHost myContentTab;
    /**
     * Created by addCourseWareTab when the subject has school courseware and the Parameter asks
     * for the AGC-type tab.
     */
    private NestedPageHost courseWareTab;
    /**
     * Created in addFavoriteTabs for teaching staff when the subject has school courseware;
     * otherwise an OpusPickerView is used and this stays null.
     */
    private NestedPageHost creationCourseWareTab;
    /**
     * Host for the reading area tab. It is created before loadCategoryTab sends its request, so
     * the callback always has a host to fill with either the picker or the empty view.
     */
    private NestedPageHost readTab;
    /**
     * Host for the Chinese subject tab. It is created just before loadChineseCategoryTab, whose
     * callback replaces its page.
     */
    private NestedPageHost chineseTab;
    /**
     * Host for the English subject tab. It is created just before loadEnglishCategoryTab, whose
     * callback replaces its page.
     */
    private NestedPageHost englishTab;
    /**
     * Only the show overload taking an eActiveOrigin puts this extra, so it is null for launches
     * through the other overloads. It is also passed to each MediaTabSubview built for class
     * groups.
     */
    private eActiveOrigin activeOrigin2;
    /**
     * Read from the showKey extra in initViews. Every tab rule below dereferences it, so a launch
     * must supply a non-null Parameter.
     */
    private Parameter parameter;
    /**
     * Passed to most content views built here. Only the six-argument show overload can set it to
     * true.
     */
    private boolean isOnlySearchBook;
    /**
     * Also handed to the NG, HM and math PaperListFragments, which receive null when
     * hasRecentHistory was off and this host was never built.
     */
    private NestedPageHost recentHistoryTab;

    /**
     * Closing a nested page refreshes the school material host when it exists, so its list reloads
     * after a change.
     */
    @Override
    public void onClose() {
        if (schoolMaterialTab != null) {
            schoolMaterialTab.onChanged();
        }
    }

    /**
     * Trace of the positional arguments: justCategories false, hasClassLesson true,
     * removeSchoolBookItem true, hasRecordShow true, hasSelfmade true, isDubbingTask false,
     * hasDubbing false. hasPublicMetrial and hasRecordProduct follow the subject config. Recent
     * history is then turned on and the math tab off.
     */
    public static Parameter createStandardParameter() {
        Parameter parameter = new Parameter(false, true, true, true, true, false, false, AppGlobals.subjectConfig.hasPublicContent(), AppGlobals.subjectConfig.hasRecordingWork);
        parameter.hasRecentHistory = true;
        parameter.hasMathematical = false;
        return parameter;
    }

    /**
     * Same as createStandardParameter except justCategories becomes true and hasSelfmade becomes
     * false. As a result, the self-made tab can then appear only through the institution hasUgc
     * path in addContentTabs.
     */
    public static Parameter createCategoriesParameter() {
        Parameter parameter = new Parameter(true, true, true, true, false, false, false, AppGlobals.subjectConfig.hasPublicContent(), AppGlobals.subjectConfig.hasRecordingWork);
        parameter.hasRecentHistory = true;
        parameter.hasMathematical = false;
        return parameter;
    }

    /**
     * Delegates with isShowMulSelect and isOnlySearchBook both false, so the picker opens with the
     * default selection and search mode.
     */
    public static void show(BaseActivity activity, iActivityListenerCreator creator, Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        show(activity, creator, parameter, false, false, callback);
    }

    /**
     * Unlike the other overloads, this one puts the origin extra and no MultiSelectKey extra. It
     * forces isOnlySearchBook to false. A listenTrain origin later hides the paid-book tabs
     * through parameter.fromListen.
     */
    public static void show(BaseActivity activity, iActivityListenerCreator creator, SelectBookActivity.Parameter parameter, eActiveOrigin activeOrigin, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectBookActivity.class);

        if (creator != null) {
            intent.putExtra("kActivityLisstenerCreator", creator);
        }
        intent.putExtra("showKey", parameter);
        intent.putExtra("ActiveOriginKey", activeOrigin);
        intent.putExtra("isOnlySearchBook", false);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * Takes the search-only flag ahead of the creator and delegates with single selection.
     */
    public static void show(BaseActivity activity, boolean isOnlySearchBook, iActivityListenerCreator activityListenerCreator, Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        show(activity, activityListenerCreator, parameter, false, isOnlySearchBook, callback);
    }

    /**
     * Core launcher. The creator extra is put only when the creator is non-null, and no origin
     * extra is put, so activeOrigin2 stays null in the opened screen. The result comes back
     * through the callback registered with startActivityForResult.
     */
    public static void show(BaseActivity activity, iActivityListenerCreator activityListenerCreator, Parameter parameter, boolean isShowMulSelect, boolean isOnlySearchBook, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectBookActivity.class);

        if (activityListenerCreator != null) {
            intent.putExtra("kActivityLisstenerCreator", activityListenerCreator);
        }
        intent.putExtra("showKey", parameter);
        intent.putExtra("MultiSelectKey", isShowMulSelect);
        intent.putExtra("isOnlySearchBook", isOnlySearchBook);
        activity.startActivityForResult(intent, callback);
    }


    /**
     * Reads the launch extras, then adds the tabs that need no network: recent history, lecture
     * book and live content. The remaining tabs wait for the group reply started at the end, so
     * tab order depends on this sequence.
     */
    @Override
    public void initViews() {
        parameter = (Parameter) getIntent().getSerializableExtra("showKey");
        isOnlySearchBook = getIntent().getBooleanExtra("isOnlySearchBook", false);
        activeOrigin2 = (eActiveOrigin) getIntent().getSerializableExtra("ActiveOriginKey");
        // A listenTrain origin sets fromListen on the deserialized Parameter copy. That later
        // suppresses the two paid-book tabs in addContentTabs.
        if (activeOrigin2 != null && activeOrigin2 == eActiveOrigin.listenTrain) {
            parameter.fromListen = true;
        }

        // Attaches the right-hand panel to the split layout before any tab is added.
        new RightBaseView(getSelf()).attachToSplitActivity(this);

        // The recent history tab appears only when the Parameter enables it. Both factory methods
        // enable it.
        if (parameter.hasRecentHistory) {
            recentHistoryTab = new NestedPageHost(this);
            eUseType usetype = eUseType.workcell;
            // Without the "kActivityLisstenerCreator" extra the use type stays workcell; the show
            // overloads put it only when the creator is non-null. Keep the key
            // spelled exactly alike in every put and get. A listener that is a SelectContent
            // switches the use type to course; anything else stays workcell.
            iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
            if (listenerCreator != null && listenerCreator.create(resultDispatcher) instanceof SelectContent) {
                usetype = eUseType.course;
            }

            // The fragment gets its own CloseHandler that refreshes the history host, rather than
            // this activity's onClose, which refreshes the school material host.
            PaperListFragment paperListFragment = new PaperListFragment(this, usetype, this, this, recentHistoryTab, new CloseHandler() {
                @Override
                public void onClose() {
                    recentHistoryTab.onChanged();
                }
            });
            recentHistoryTab.onSubviewChanged(paperListFragment);
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_zjsy)), SkinFacade.getSkinString(R.string.button_zjsy), recentHistoryTab);
        }

        // Both the flag and a lecture id are needed. setHasLectureBook without setLectureId adds
        // no tab.
        if (parameter.hasLectureBook && parameter.lectureId != null) {
            LectureBookSelectSubview allBooksView = new LectureBookSelectSubview(this, parameter.lectureId, this);
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.title_show_lecturebooks_skjc)), SkinFacade.getSkinString(R.string.title_show_lecturebooks_skjc), allBooksView);
        }

        if (parameter.hasLiveContent) {
            LiveContentPager contentPager = new LiveContentPager(this, this);
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.title_living_zbkj)), SkinFacade.getSkinString(R.string.title_living_zbkj), contentPager);
        }

        // Every remaining tab is added inside this callback. The group tab goes first, then
        // addContentTabs through finishListener, then courseware, favorites, custom modules and
        // subject tabs. Moving a call changes the tab order.
        loadGroups(parameter.hasClassLesson, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                addContentTabs();
            }
        });
    }

    /**
     * Adds the main content tabs in a fixed order. For sheet music subjects it adds only the music
     * tabs and returns. For non-dubbing tasks it adds reading, NG, HM, school and public material
     * tabs. After that it adds the dubbing share, my-content and paid-book tabs, then sets the
     * button mode.
     */
    private void addContentTabs() {
        if (AppGlobals.subjectConfig.hasSheetMusicContent) {

            // 学校乐谱
            if (parameter.hasMusic) {
                // In this branch schoolMaterialTab is passed as is, because only the admin branch
                // further down assigns it.
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_school_muisc)), SkinFacade.getSkinString(R.string.button_school_muisc), schoolMaterialTab);
                // Sends a separate group request. Its reply adds a group tab, the courseware tab
                // and the favorite tabs.
                loadGroupTabs();

                // 我的乐谱
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_my_muisc)), SkinFacade.getSkinString(R.string.button_my_muisc), schoolMaterialTab);
            }

            // 教唱
            if (parameter.hasMusicTeach) {
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_school_course)), SkinFacade.getSkinString(R.string.button_school_course), schoolMaterialTab);
                // Same pattern as the music branch: a further group request whose reply adds a
                // group tab, courseware and favorites.
                loadGroupTabs();

                // 我的教唱
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_my_course)), SkinFacade.getSkinString(R.string.button_my_course), schoolMaterialTab);
            }
            // Returning here skips every tab below and also the final setButtonsMode call. The
            // custom module and subject tabs are still added afterwards by loadGroups.
            return;
        }

        // A dubbing task skips the reading, NG, HM, school material and public material tabs.
        if (!parameter.isDubbingTask) {

            // 阅读区
            if (parameter.showBookArea && AppGlobals.subjectConfig.hasReadContent) {
                // Chinese language uses the larger category layout and any other language uses the
                // small one. Both layouts carry the category_manage_arrow image.
                View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
                TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);

                final ImageView logo = tabTextView.findViewById(R.id.category_manage_arrow);
                if (logo != null)
                    logo.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
                ViewUtils.initTextView(tabViewHolder.colorButton);
                // The arrow is stored as the button tag, so code holding only the button can reach
                // its arrow.
                tabViewHolder.colorButton.setTag(logo);

                readTab = new NestedPageHost(this);
                // The host is registered first with an empty page; loadCategoryTab fills it when
                // its request returns.
                setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_ydq), readTab);
                loadCategoryTab(tabViewHolder);
                // Registered only when the reading area tab exists. It maps the tab's visible text
                // to an arrow: the public material and paid-book titles share publicMaterialArrow,
                // the reading area title uses its own logo, and the dubbing title uses
                // dubbingArrow.
                getButtonManager().setSelectionListener(new TabManager.SelectionListener() {
                    @Override
                    public void onTabSelected(View tabView, SubviewBase subview) {
                        // Only Button tabs are matched. Any other tab view leaves all arrows
                        // unchanged.
                        if (tabView instanceof Button) {
                            String title = ((Button) tabView).getText().toString();
                            // Titles are compared with the current skin strings, so a tab label
                            // must equal its skin string exactly for its arrow to react.
                            if (SkinFacade.getSkinString(R.string.button_gljc).equals(title) || SkinFacade.getSkinString(R.string.button_hulala_content).equals(title) || SkinFacade.getSkinString(R.string.button_champion_book).equals(title)) {
                                setArrowSelected(publicMaterialArrow, true);
                            } else if (SkinFacade.getSkinString(R.string.button_ydq).equals(title)) {
                                setArrowSelected(logo, true);
                            } else if (SkinFacade.getSkinString(R.string.button_sppy).equals(title)) {
                                setArrowSelected(dubbingArrow, true);
                            } else {
                                // A title that matches nothing falls back to the subview type.
                                // moduleArrow holds only the arrow of the most recently added
                                // custom module tab, so that arrow is the one toggled for any
                                // BookListView2.
                                if (subview instanceof BookListView2) {
                                    setArrowSelected(moduleArrow, true);
                                }
                            }
                        }
                    }

                    // Mirrors onTabSelected with the same title rules, restoring the plain arrow
                    // when a tab loses selection.
                    @Override
                    public void onTabDeselected(View tabView, SubviewBase subview) {
                        if (tabView instanceof Button) {
                            String title = ((Button) tabView).getText().toString();
                            if (SkinFacade.getSkinString(R.string.button_gljc).equals(title) || SkinFacade.getSkinString(R.string.button_hulala_content).equals(title) || SkinFacade.getSkinString(R.string.button_champion_book).equals(title)) {
                                setArrowSelected(publicMaterialArrow, false);
                            } else if (SkinFacade.getSkinString(R.string.button_ydq).equals(title)) {
                                setArrowSelected(logo, false);
                            } else if (SkinFacade.getSkinString(R.string.button_sppy).equals(title)) {
                                setArrowSelected(dubbingArrow, false);
                            } else {
                                if (subview instanceof BookListView2) {
                                    setArrowSelected(moduleArrow, false);
                                }
                            }
                        }
                    }
                });
            }

            // 国家地理分级
            if (AppGlobals.subjectConfig.hasNGBook() && parameter.hasNGbook) {
                // Each paper-source tab gets its own host and a CloseHandler that refreshes just
                // that host.
                NestedPageHost nestedPageHost = new NestedPageHost(this);
                DataRequester<Paper> ngbookSource = PaperSources.createNationalGeographicSource(self);
                nestedPageHost.onSubviewChanged(new PaperListFragment(this, SkinFacade.getSkinString(R.string.button_gjdlfj), ngbookSource, this, this, recentHistoryTab, new CloseHandler() {
                    @Override
                    public void onClose() {
                        nestedPageHost.onChanged();
                    }
                }));
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_gjdlfj)), SkinFacade.getSkinString(R.string.button_gjdlfj), nestedPageHost);
            }
            // hasHMBook defaults to false, and no constructor here sets it, so a caller must set
            // the field directly.
            if (parameter.hasHMBook && AppGlobals.subjectConfig.hasHaiMa()) {
                NestedPageHost nestedPageHost = new NestedPageHost(this);
                DataRequester<Paper> hmktSource = PaperSources.createHmketangSource(self);
                nestedPageHost.onSubviewChanged(new PaperListFragment(this, SkinFacade.getSkinString(R.string.button_hmkt), hmktSource, this, this, recentHistoryTab, new CloseHandler() {
                    @Override
                    public void onClose() {
                        nestedPageHost.onChanged();
                    }
                }));
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_hmkt)), SkinFacade.getSkinString(R.string.button_hmkt), nestedPageHost);
            }
            // 学校教材
            if ((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSubAdmin()) && parameter.showSchoolMateral && !!AppGlobals.isNormalMode() && AppGlobals.subjectConfig.hasSchoolContent) {
                schoolMaterialTab = new NestedPageHost(getSelf());
                // The view is given schoolMaterialTab as its host, so its nested pages are pushed
                // into this tab.
                BookListView schoolBookView = new BookListView(getSelf(), "0", SkinFacade.getSkinString(R.string.title_qbnr), true, isOnlySearchBook, this, schoolMaterialTab, this);
                schoolMaterialTab.onSubviewChanged(schoolBookView);

                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_qbnr)), SkinFacade.getSkinString(R.string.button_qbnr), schoolMaterialTab);
            }

            //公立资料
            if (parameter.hasPublicMetrial && AppGlobals.subjectConfig.hasPublicContent()) {
                View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
                // Public material uses a BookGridPanel2 with no paid book type. The Hulala and
                // Champion tabs use the same view with their paid book type.
                BookGridPanel2 folderView = new BookGridPanel2(getSelf(), "", "", true, isOnlySearchBook, null, this);
                TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
                // Kept in a field so the selection listener can toggle it for the public material
                // and paid-book titles.
                publicMaterialArrow = tabTextView.findViewById(R.id.category_manage_arrow);
                ViewUtils.initTextView(tabViewHolder.colorButton);
                tabViewHolder.colorButton.setTag(publicMaterialArrow);
                setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_gljc), folderView);
                // Touches on the tab button are forwarded to the panel's own listener, so the tab
                // button itself can open the panel's menu.
                tabViewHolder.colorButton.setOnTouchListener(folderView.createTouchListener());
            }
        }

        // Worked cases: a dubbing task on a dubbing subject gives 2. Otherwise hasSelfDubbing on a
        // dubbing subject gives 0. Any other case, including a dubbing task on a subject without
        // dubbing, keeps 1. The value only configures the my-content fragment.
        int taskType = 1;
        if (parameter.isDubbingTask && AppGlobals.subjectConfig.hasDubbing()) {
            taskType = 2;
        } else if (parameter.hasSelfDubbing && AppGlobals.subjectConfig.hasDubbing()) {
            taskType = 0;
        }

        //我的内容
        myContentTab = new NestedPageHost(this);
        // Queries the user's own UGC media with the taskType above. Its CloseHandler refreshes
        // myContentTab.
        PaperListFragment paperListFragment = new PaperListFragment(this, eMyMediaQueryType.ugc, true, taskType, this, this, myContentTab, isOnlySearchBook, new CloseHandler() {
            @Override
            public void onClose() {
                myContentTab.onChanged();
            }
        });
        myContentTab.onSubviewChanged(paperListFragment);

        //其他人分享的配音
        if (AppGlobals.subjectConfig.hasDubbing() && (parameter.isDubbingTask || parameter.hasDubbing)) {
            ShareSelectSubview2 shareSelectSubview = new ShareSelectSubview2(this, this);
            View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
            dubbingArrow = tabTextView.findViewById(R.id.category_manage_arrow);
            if (dubbingArrow != null)
                dubbingArrow.setImageDrawable(SkinFacade.getSkinDrawable(parameter.hasDubbing ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_arrows));
            ViewUtils.initTextView(tabViewHolder.colorButton);
            tabViewHolder.colorButton.setTag(dubbingArrow);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_sppy), shareSelectSubview);

            // Touches on the dubbing tab button go to the share subview's listener.
            tabViewHolder.colorButton.setOnTouchListener(shareSelectSubview.createTouchListener());
        }

        // Worked cases: if the subject has its own my-content flag, this is false. Otherwise it
        // follows the institution's hasUgc.
        boolean showMyContent = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.institution.hasUgc;
        // A dubbing task for an institution without dubbing hides the my-content tab, even when
        // the other conditions hold.
        boolean dubbingUnavailable = parameter.isDubbingTask && !AppGlobals.userSession.institution.hasDubbing;
        // The tab appears when showMyContent is true, or when hasSelfmade, normal mode and the
        // subject's my-content flag all hold. In both cases the dubbing check must also pass.
        if ((showMyContent || (parameter.hasSelfmade && !!AppGlobals.isNormalMode() && AppGlobals.subjectConfig.hasMyContent)) && !dubbingUnavailable) {
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_htzzjc)), SkinFacade.getSkinString(R.string.button_htzzjc), myContentTab);
        }

        // Hidden for listen-train launches. The Parameter flag defaults to true, so the subject
        // config usually decides.
        if (!parameter.fromListen && AppGlobals.subjectConfig.isHasHulala() && parameter.isShowHashulalaWithTaskType) {
            View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            // Same panel type as public material but filtered by the Hulala_Book paid type. Its
            // arrow is stored only as the button tag.
            BookGridPanel2 folderView = new BookGridPanel2(getSelf(), "", "", true, isOnlySearchBook, ePaidBookType.Hulala_Book, this);
            TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
            final ImageView logo = tabTextView.findViewById(R.id.category_manage_arrow);
            if (logo != null)
                logo.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
            ViewUtils.initTextView(tabViewHolder.colorButton);
            tabViewHolder.colorButton.setTag(logo);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_hulala_content), folderView);
            tabViewHolder.colorButton.setOnTouchListener(folderView.createTouchListener());
        }
        // Same rules as the preceding paid-book tab, with the Champion_Book paid type.
        if (!parameter.fromListen && AppGlobals.subjectConfig.hasChampionBook() && parameter.isShowChimpionWithTaskType) {
            View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            BookGridPanel2 folderView = new BookGridPanel2(getSelf(), "", "", true, isOnlySearchBook, ePaidBookType.Champion_Book, this);
            TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
            final ImageView logo = tabTextView.findViewById(R.id.category_manage_arrow);
            if (logo != null)
                logo.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
            ViewUtils.initTextView(tabViewHolder.colorButton);
            tabViewHolder.colorButton.setTag(logo);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.button_champion_book), folderView);
            tabViewHolder.colorButton.setOnTouchListener(folderView.createTouchListener());
        }
        // Reached only when the sheet music branch did not return, after every content tab of this
        // pass.
        setButtonsMode(0);

    }

    /**
     * Adds one tab per configured module that fits the user's role. The config comes from the
     * current user's runtime config when present, or else from a bundled JSON file for the subject
     * model. For example, a teacher gets only modules of type teacher whose source is custom and
     * whose apply type is teaching.
     */
    private void addCustomModuleTabs() {
        AppCustomConfig appCustomConfig;
        if (AppGlobals.runtimeConfig.currentUser != null) {
            appCustomConfig = AppGlobals.runtimeConfig.currentUser;
        } else {
            // The path is custom/main/ followed by the subject model and .json. The result is
            // parsed straight into CustomConfigResponse.
            CustomConfigResponse customConfigResponse = JsonUtils.fromJson(JsonUtils.readTextFile(getSelf(), String.format("custom/main/%s.json", AppGlobals.subjectConfig.subjectModel), true), CustomConfigResponse.class);
            appCustomConfig = new AppCustomConfig(customConfigResponse);
        }
        List<CustomConfigResponse.ModulesBean> modules = appCustomConfig.modules;
        // A config without modules adds no tabs.
        if (modules == null) return;

        for (CustomConfigResponse.ModulesBean modulesBean : modules) {
            // Admins and sub-admins match manage modules, and teachers match teacher modules. A
            // user with both roles can match either kind.
            boolean isAdd = ((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSubAdmin()) && modulesBean.moduleType == eMainModuleRoleType.manage)
                    || (AppGlobals.userSession.isTeacher() && modulesBean.moduleType == eMainModuleRoleType.teacher);
            // Beyond the role match, only custom-sourced modules applied to teaching are added.
            isAdd = isAdd && (modulesBean.sourceType == eSourceType.custom && modulesBean.moduleApplyType == eApplyType.teaching);
            if (isAdd) addCustomModuleTab(modulesBean);
        }
    }

    /**
     * Builds one arrow tab for a module, labelled with the module name and backed by a
     * BookListView2 for the module id. Each call overwrites moduleArrow.
     */
    private void addCustomModuleTab(CustomConfigResponse.ModulesBean modulesBean) {
        View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        BookListView2 allBooksView = new BookListView2(self, this, true, modulesBean.moduleId);
        TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
        moduleArrow = tabTextView.findViewById(R.id.category_manage_arrow);
        if (moduleArrow != null)
            moduleArrow.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
        ViewUtils.initTextView(tabViewHolder.colorButton);
        tabViewHolder.colorButton.setTag(moduleArrow);
        setButtonLabel(tabViewHolder, modulesBean.moduleName, allBooksView);
        tabViewHolder.colorButton.setOnTouchListener(allBooksView.createTouchListener());
    }

    /**
     * Shows the loading indicator and fetches dubbing categories from offset 0 with a count of 50.
     * A reply with at least one category installs a SharePickerView in readTab. An empty reply, or
     * one that handleResult rejects, shows the empty view.
     */
    private void loadCategoryTab(final DualButtonHolder holder) {
        showLoadingImmediately();
        Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse r, Exception e) {
                dismissLoading();
                // handleResult reports a failed call with the given message. Together with the
                // self check it guards every use of r below.
                if (ErrorToaster.handleResult(getSelf(), r, e, SkinFacade.getSkinString(R.string.message_tst_hqfl)) && self != null) {
                    if (r.categories == null || r.categories.size() == 0) {
                        showEmptyReadTab();
                    } else {
                        SharePickerView sharePickerView = new SharePickerView(getSelf(), SelectBookActivity.this, isOnlySearchBook);
                        readTab.onSubviewChanged(sharePickerView);
                        // The tab button now forwards touches to the picker's menu, so it works
                        // only after this reply arrives.
                        holder.colorButton.setOnTouchListener(sharePickerView.getMenuTouchListener());
                    }
                } else {
                    showEmptyReadTab();
                }
            }
        });
    }

    /**
     * Same flow as loadCategoryTab, but fetches school categories of the Child_Chinese paid type
     * and fills chineseTab with a BookSelectView.
     */
    private void loadChineseCategoryTab(final DualButtonHolder holder) {
        showLoadingImmediately();
        Services.shareService.getSchoolCategories(0, 50, ePaidBookType.Child_Chinese, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse r, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), r, e, SkinFacade.getSkinString(R.string.message_tst_hqfl)) && self != null) {
                    if (r.categories == null || r.categories.size() == 0) {
                        showEmptyChineseTab();
                    } else {
                        BookSelectView allAvailableBookView = new BookSelectView(getSelf(), SelectBookActivity.this, isOnlySearchBook);
                        chineseTab.onSubviewChanged(allAvailableBookView);
                        holder.colorButton.setOnTouchListener(allAvailableBookView.categoryTouchListener());
                        dismissLoading();
                    }
                } else {
                    showEmptyChineseTab();
                }
            }
        });
    }

    /**
     * Same flow for the Child_English paid type, filling englishTab with a SharedBookSubview.
     */
    private void loadEnglishCategoryTab(final DualButtonHolder holder) {
        showLoadingImmediately();
        Services.shareService.getSchoolCategories(0, 50, ePaidBookType.Child_English, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse r, Exception e) {
                dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), r, e, SkinFacade.getSkinString(R.string.message_tst_hqfl)) && self != null) {
                    if (r.categories == null || r.categories.size() == 0) {
                        showEmptyEnglishTab();
                    } else {
                        SharedBookSubview sharedBookSubview = new SharedBookSubview(getSelf(), SelectBookActivity.this, isOnlySearchBook);
                        englishTab.onSubviewChanged(sharedBookSubview);
                        holder.colorButton.setOnTouchListener(sharedBookSubview.createCategoryTouchListener());
                        dismissLoading();
                    }
                } else {
                    showEmptyEnglishTab();
                }
            }
        });
    }

    /**
     * The empty views for the reading, Chinese and English tabs all use the same title and message
     * strings.
     */
    private void showEmptyReadTab() {
        EmptyContentView allBooksView = new EmptyContentView(getSelf(), SkinFacade.getSkinString(R.string.button_ydq), SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share));
        readTab.onSubviewChanged(allBooksView);
    }

    private void showEmptyChineseTab() {
        EmptyContentView allBooksView = new EmptyContentView(getSelf(), SkinFacade.getSkinString(R.string.button_ydq), SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share));
        chineseTab.onSubviewChanged(allBooksView);
    }

    private void showEmptyEnglishTab() {
        EmptyContentView allBooksView = new EmptyContentView(getSelf(), SkinFacade.getSkinString(R.string.button_ydq), SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share));
        englishTab.onSubviewChanged(allBooksView);
    }

    /**
     * Called from both group callbacks. It adds the courseware store tab only when the subject has
     * school courseware and the Parameter enables the AGC-type tab.
     */
    private void addCourseWareTab() {
        if (AppGlobals.subjectConfig.hasSchoolCourseWare && parameter.hasAgcTypeTab) {
            courseWareTab = new NestedPageHost(getSelf());
            PaperGridPage allBooksView = new PaperGridPage(getSelf(), this, courseWareTab, this);
            courseWareTab.onSubviewChanged(allBooksView);

            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.title_school_courseware_store)), SkinFacade.getSkinString(R.string.title_school_courseware_store), courseWareTab);
        }
    }

    /**
     * A selected tab gets the white arrow and any other state gets the plain one. A null image
     * view is ignored, so callers pass arrows of tabs that may not exist.
     */
    private void setArrowSelected(ImageView imageView, boolean isSelected) {
        if (imageView == null) return;
        imageView.setImageDrawable(SkinFacade.getSkinDrawable(isSelected ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_arrows));
    }

    /**
     * Used by the sheet music branch. Unlike loadGroups, its reply always uses the non-class
     * handling and adds only the courseware and favorite tabs.
     */
    private void loadGroupTabs() {
        showLoadingImmediately();

        requestGroups(false, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse r, Exception e) {
                handleGroupsResponse(r, e);
                dismissLoading();
                addCourseWareTab();
                addFavoriteTabs();
            }
        });
    }

    /**
     * Exactly one group opens that group's share list directly. More than one group, or a failed
     * request, shows the group picker. A successful reply with no groups adds no group tab.
     */
    private void handleGroupsResponse(GroupsResponse response, Exception e) {
        if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_hqbjsj))) {

            // 有1个班级或群组，就直接显示
            if (response.groups != null && response.groups.size() > 0) {
                if (response.groups.size() == 1) {
                    showGroupShareList(response.groups.get(0).id);
                } else if (response.groups.size() > 1) {
                    showGroupPicker();
                }
            }
        } else {
            showGroupPicker();
        }
    }

    /**
     * Drives the rest of initViews. It handles the groups reply for the given mode, hides the
     * loading indicator, then adds the content, courseware, favorite, custom module and subject
     * tabs in that order. finishListener is always told true, whatever the reply was.
     */
    private void loadGroups(final boolean classMode, final BooleanFinishListener finishListener) {
        showLoadingImmediately();

        requestGroups(classMode, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse r, Exception e) {
                handleGroupsResponseWithMode(classMode, r, e);
                dismissLoading();
                finishListener.onFinish(true);
                addCourseWareTab();
                addFavoriteTabs();
                addCustomModuleTabs();
                addSubjectTabs();
            }
        });

    }

    /**
     * Picks the favorites view from the session's media collection setting. It then adds the
     * teacher share, favorites, recording and creation courseware tabs as the subject config, role
     * and Parameter allow.
     */
    private void addFavoriteTabs() {
        RightBaseView viewHolder;

        if (AppGlobals.userSession.useMediaCollection()) {
            viewHolder = new MediaCollectionView(getSelf(), this, this);
        } else {
            viewHolder = new MediaListFragment(this, eMyMediaQueryType.favorites, true, 0, this, this);
        }

        // The teacher share tab needs teaching staff and a subject that allows sharing to others.
        if (AppGlobals.userSession.isTeachingStaff() && AppGlobals.subjectConfig.hasShareToOther) {
            MediaSelectTabs topicListTabView = new MediaSelectTabs(getSelf(), this, true, null, null, null);
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.title_teacher_share)), SkinFacade.getSkinString(R.string.title_teacher_share), topicListTabView);
        }


        if (AppGlobals.subjectConfig.hasFavContent) {
            // With hasRecordShow the same favorites tab is added, plus an optional recording
            // products tab that needs the typed listeners.
            if (parameter.hasRecordShow) {
                // Like the branch further down, this passes null listeners when the listener
                // creator extra is absent.
                iActivityListenerCreator recordCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                Object object = recordCreator != null ? recordCreator.create(resultDispatcher) : null;
                // The created object may implement either listener interface, both or neither.
                // Each cast yields null when it does not fit.
                ShareBatchSelectListener recordListener = object instanceof ShareBatchSelectListener ? (ShareBatchSelectListener) object : null;
                LessonSelectListener mediaListener = object instanceof LessonSelectListener ? (LessonSelectListener) object : null;
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_scnr_shou)), SkinFacade.getSkinString(R.string.button_scnr_shou), viewHolder);

                if (parameter.hasRecordProduct) {
                    SelectMediaTabSubview tabSubview2 = new SelectMediaTabSubview(getSelf(), recordListener, mediaListener);
                    setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_lyzp)), SkinFacade.getSkinString(R.string.button_lyzp), tabSubview2);
                }
            } else {
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.button_scnr_shou)), SkinFacade.getSkinString(R.string.button_scnr_shou), viewHolder);
            }
        }

        // Skipped for dubbing tasks and for users who are not teaching staff.
        if (parameter.hasAgcTypeTab && !parameter.isDubbingTask && AppGlobals.userSession.isTeachingStaff()) {
            iActivityListenerCreator activityListenerCreator2 = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");

            ShareSelectCallback paperListener = null;
            LessonSelectListener mediaListener = null;
            if (activityListenerCreator2 != null) {
                Object object = activityListenerCreator2.create(resultDispatcher);
                mediaListener = object instanceof LessonSelectListener ? (LessonSelectListener) object : null;
                paperListener = object instanceof ShareSelectCallback ? (ShareSelectCallback) object : null;
            }
            // With school courseware the creation tab is a host holding a PaperSelectView, so
            // nested pages stay in the tab. Otherwise it is a flat OpusPickerView.
            if (AppGlobals.subjectConfig.hasSchoolCourseWare) {
                creationCourseWareTab = new NestedPageHost(getSelf());
                PaperSelectView paperPager = new PaperSelectView(getSelf(), false, false, paperListener, mediaListener, creationCourseWareTab);
                creationCourseWareTab.onSubviewChanged(paperPager);
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.description_creation_courseware)), SkinFacade.getSkinString(R.string.description_creation_courseware), creationCourseWareTab);
            } else {
                OpusPickerView opusPickerView = new OpusPickerView(getSelf(), paperListener, mediaListener);
                setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.description_creation_courseware)), SkinFacade.getSkinString(R.string.description_creation_courseware), opusPickerView);
            }
        }
    }

    /**
     * Adds the Chinese, math and English tabs. Each needs both its Parameter flag and subject
     * support. hasMathematical is turned off by both factory methods.
     */
    private void addSubjectTabs() {
        if (parameter.hasChinese && AppGlobals.subjectConfig.hasChinese()) {
            View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
            final ImageView logo = tabTextView.findViewById(R.id.category_manage_arrow);
            if (logo != null)
                logo.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
            ViewUtils.initTextView(tabViewHolder.colorButton);
            tabViewHolder.colorButton.setTag(logo);
            chineseTab = new NestedPageHost(this);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.title_chinese), chineseTab);
            // Sent after chineseTab is registered, so its reply has a host to fill.
            loadChineseCategoryTab(tabViewHolder);
        }

        if (parameter.hasMathematical && AppGlobals.subjectConfig.hasMathematical()) {
            NestedPageHost nestedPageHost = new NestedPageHost(this);
            DataRequester<Paper> mathRequester = PaperSources.createChildMathSource(self);
            nestedPageHost.onSubviewChanged(new PaperListFragment(this, SkinFacade.getSkinString(R.string.title_mathematical), mathRequester, this, this, recentHistoryTab, new CloseHandler() {
                @Override
                public void onClose() {
                    nestedPageHost.onChanged();
                }
            }));
            setButtonLabel(buildTabView(SkinFacade.getSkinString(R.string.title_mathematical)), SkinFacade.getSkinString(R.string.title_mathematical), nestedPageHost);
        }


        if (parameter.hasEnglish && AppGlobals.subjectConfig.hasEnglish()) {
            View tabTextView = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
            TabViewHolder tabViewHolder = new TabViewHolder(tabTextView);
            final ImageView logo = tabTextView.findViewById(R.id.category_manage_arrow);
            if (logo != null)
                logo.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
            ViewUtils.initTextView(tabViewHolder.colorButton);
            tabViewHolder.colorButton.setTag(logo);
            englishTab = new NestedPageHost(this);
            setButtonLabel(tabViewHolder, SkinFacade.getSkinString(R.string.title_english), englishTab);
            // Sent after englishTab is registered, for the same reason.
            loadEnglishCategoryTab(tabViewHolder);
        }
    }

    /**
     * The request depends only on the role: admins and sub-admins get the institution's classes,
     * and everyone else gets their own institution-class groups. classMode matters only when the
     * reply is handled.
     */
    private void requestGroups(boolean classMode, ResponseCallback<GroupsResponse> responseCallback) {
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSubAdmin()) {
            Services.socialMemberService.getInstitutionClasses(0, 19, "", responseCallback);
        } else {
            Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 19, responseCallback);
        }
    }

    /**
     * Same outcome rules as handleGroupsResponse. In class mode, a single group opens its media
     * tabs directly and several groups open the multi-level picker.
     */
    private void handleGroupsResponseWithMode(boolean classMode, GroupsResponse r, Exception exception) {
        if (ErrorToaster.handleResult(getSelf(), r, exception, SkinFacade.getSkinString(R.string.message_tst_hqbjsj))) {

            // 有1个班级或群组，就直接显示
            if (r.groups != null && r.groups.size() > 0) {
                if (r.groups.size() == 1) {
                    if (classMode) {
                        showGroupContent(r.groups.get(0).id);
                    } else {
                        showGroupShareList(r.groups.get(0).id);
                    }
                } else if (r.groups.size() > 1) {
                    showGroupTab(classMode);
                }
            }
        } else {
            showGroupTab(classMode);
        }
    }

    /**
     * Class mode uses the picker that leads into media tabs and courseware, while the other mode
     * leads into book and share lists.
     */
    private void showGroupTab(boolean classMode) {
        if (classMode) {
            showMultiGroupPicker();
        } else {
            showGroupPicker();
        }
    }


    /**
     * Builds a three-level tab: group list, then media tabs for the chosen group, then courseware
     * for the chosen share. Each close listener steps back one level by swapping visibility.
     */
    private void showMultiGroupPicker() {
        final GroupListTabs groupTabs = new GroupListTabs(this);

        final MediaTabSubview bookTabs = new MediaTabSubview(this, this, false, activeOrigin2);
        final CoursewareSelectSubview courseware = new CoursewareSelectSubview(this, this);


        // 设置组件监听器
        groupTabs.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                // attachPage must run before the page is made visible, so the page is in place
                // when shown.
                attachPage(bookTabs);
                groupTabs.getView().setVisibility(View.GONE);

                bookTabs.setVisibility2(View.VISIBLE);
                // The group id is used as the search keyword of the media tabs.
                bookTabs.applyKeyword(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {

            }
        });

        bookTabs.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupTabs.getView().setVisibility(View.VISIBLE);
                bookTabs.setVisibility2(View.GONE);
            }
        });

        // A folder share opens courseware by keyword and a courseware group opens by group id. Any
        // other share type only switches the view.
        bookTabs.setSelectionHost(new ShareSelectListener() {
            @Override
            public boolean onShareSelected(SShare s, MediaQueryHost mediaQueryHost, BooleanFinishListener finishListener) {
                attachPage(courseware);
                bookTabs.getView().setVisibility(View.GONE);
                courseware.setVisibility2(View.VISIBLE);
                courseware.setTitleBarVisible(true);
                courseware.setClickHandler(mediaQueryHost);

                if (s.isFolder()) {
                    courseware.setKeyword(s.mediaId);
                } else if (s.isCoursewareGroup()) {
                    courseware.setCoursewareGroupId(s.mediaId);
                }
                return false;
            }
        });


        courseware.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseware.getView().setVisibility(View.GONE);
                bookTabs.setVisibility2(View.VISIBLE);
            }
        });

        // 设置TAB
        DualButtonHolder buttonHolder = buildTabView(SkinFacade.getSkinString(R.string.button_bjnr));


        // Both nested pages are registered with the same tab button as the group list, so all
        // three levels belong to one tab.
        setViewButtonDefault(buttonHolder.colorButton, bookTabs);
        setViewButtonDefault(buttonHolder.colorButton, courseware);

        setButtonLabel(buttonHolder, SkinFacade.getSkinString(R.string.button_bjnr), groupTabs);
    }

    /**
     * Builds a three-level tab: group list, then the book folder of the chosen group, then the
     * share list of the chosen item. The nested pages are linked to the tab button before
     * setTextButton installs the group list.
     */
    private void showGroupPicker() {
        final GroupListTabs groupTabs = new GroupListTabs(this);

        // The listener creator extra goes straight to the book view and may be null.
        final BookSelectSubview bookSelect = new BookSelectSubview(this, this, false, (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator"));
        final ShareSelectSubview shareSelect = new ShareSelectSubview(this, this, false);

        bookSelect.setSelectListener(new ShareSelectListener() {
            @Override
            public boolean onShareSelected(SShare s, MediaQueryHost mediaQueryHost, BooleanFinishListener finishListener) {
                attachPage(shareSelect);
                bookSelect.getView().setVisibility(View.GONE);
                shareSelect.setVisibility2(View.VISIBLE);

                if (s.isFolder()) {
                    shareSelect.setKeyword(s.mediaId);
                } else if (s.isCoursewareGroup()) {
                    shareSelect.setCoursewareGroupId(s.mediaId);
                }
                return false;
            }
        });

        // 设置组件监听器
        groupTabs.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                attachPage(bookSelect);
                groupTabs.getView().setVisibility(View.GONE);

                bookSelect.setVisibility2(View.VISIBLE);
                // Opens the chosen group's id as a folder.
                bookSelect.openFolder(group.id);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {

            }
        });

        shareSelect.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookSelect.getView().setVisibility(View.VISIBLE);
                shareSelect.setVisibility2(View.GONE);
            }
        });

        // Closing the book view returns to the group list.
        bookSelect.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupTabs.getView().setVisibility(View.VISIBLE);
                bookSelect.setVisibility2(View.GONE);
            }
        });


        // 设置TAB
        DualButtonHolder buttonHolder = buildTabView(SkinFacade.getSkinString(R.string.button_bjnr));
        ColorFiltButton tabButton = buttonHolder.colorButton;
        setViewButtonDefault(tabButton, shareSelect);
        setViewButtonDefault(tabButton, bookSelect);

        setTextButton(tabButton, SkinFacade.getSkinString(R.string.button_bjnr), groupTabs);
    }

    /**
     * Used when class mode finds exactly one group. The tab starts at that group's media tabs and
     * goes one level down to courseware.
     */
    private void showGroupContent(String groupId) {
        final MediaTabSubview bookTabs = new MediaTabSubview(this, this, true, activeOrigin2);
        // The keyword is set before the view is attached, so the first query already targets the
        // group.
        bookTabs.currentKeyword = groupId;

        final CoursewareSelectSubview courseware = new CoursewareSelectSubview(this, this);

        bookTabs.setSelectionHost(new ShareSelectListener() {
            @Override
            public boolean onShareSelected(SShare s, MediaQueryHost mediaQueryHost, BooleanFinishListener finishListener) {
                attachPage(courseware);
                courseware.setClickHandler(mediaQueryHost);
                if (s.isFolder()) {
                    courseware.setKeyword(s.mediaId);
                } else if (s.isCoursewareGroup()) {
                    courseware.setCoursewareGroupId(s.mediaId);
                }
                courseware.setTitleBarVisible(true);
                courseware.setVisibility2(View.VISIBLE);
                bookTabs.getView().setVisibility(View.GONE);
                return false;
            }
        });


        courseware.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookTabs.setVisibility2(View.VISIBLE);
                courseware.getView().setVisibility(View.GONE);
            }
        });


        // 设置TAB
        DualButtonHolder buttonHolder = buildTabView(SkinFacade.getSkinString(R.string.button_bjnr));
        ColorFiltButton tabButton = buttonHolder.colorButton;


        setViewButtonDefault(tabButton, courseware);

        setTextButton(tabButton, SkinFacade.getSkinString(R.string.button_bjnr), bookTabs);
    }

    /**
     * Used when the non-class mode finds exactly one group. The tab starts at that group's book
     * folder and goes one level down to its share list.
     */
    private void showGroupShareList(String groupId) {
        final BookSelectSubview bookSelect = new BookSelectSubview(this, this, true, (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator"));
        bookSelect.setFolderId(groupId);

        final ShareSelectSubview shareSelect = new ShareSelectSubview(this, this, false);
        bookSelect.setSelectListener(new ShareSelectListener() {
            @Override
            public boolean onShareSelected(SShare s, MediaQueryHost mediaQueryHost, BooleanFinishListener finishListener) {
                attachPage(shareSelect);
                bookSelect.getView().setVisibility(View.GONE);
                shareSelect.setVisibility2(View.VISIBLE);

                if (s.isFolder()) {
                    shareSelect.setKeyword(s.mediaId);
                } else if (s.isCoursewareGroup()) {
                    shareSelect.setCoursewareGroupId(s.mediaId);
                }
                return false;
            }
        });


        shareSelect.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookSelect.getView().setVisibility(View.VISIBLE);
                shareSelect.setVisibility2(View.GONE);
            }
        });

        // 设置TAB
        DualButtonHolder buttonHolder = buildTabView(SkinFacade.getSkinString(R.string.button_bjnr));
        ColorFiltButton tabButton = buttonHolder.colorButton;

        setViewButtonDefault(tabButton, shareSelect);
        setTextButton(tabButton, SkinFacade.getSkinString(R.string.button_bjnr), bookSelect);
    }

    /**
     * Static helper for the selection subviews. For eExam it hides the view but keeps its layout
     * space, and returns true. For any other type, including null, it leaves the view unchanged
     * and returns false. The view must be non-null when the type is eExam.
     */
    public static boolean hideForExam(eShowSelectType showSelectType, View view) {
        if (showSelectType != null && showSelectType == eShowSelectType.eExam) {
            view.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * In Chinese mode the plain button is created without the title, so callers set the label
     * afterwards through setButtonLabel or setTextButton.
     */
    private DualButtonHolder buildTabView(String title) {
        return AppGlobals.kidsSetting.language == eLan.ch ? scrollButtons.addPlainButton(this) : scrollButtons.addSimpleTabButton(this, title);
    }

    /**
     * Serializable so it can travel as the showKey Intent extra. The activity reads a deserialized
     * copy, so later changes in the caller do not reach an open screen.
     */
    public static class Parameter implements Serializable {
        /**
         * These flags default to true, and no constructor shown changes the true-by-default ones
         * other than showSchoolMateral, showBookArea and hasAgcTypeTab, so callers turn the others
         * off by setting the fields.
         */
        public boolean showSchoolMateral = true;
        public boolean showBookArea = true;
        public boolean hasAgcTypeTab = true;
        public boolean hasNGbook = true;
        public boolean isShowChimpionWithTaskType = true;
        public boolean isShowHashulalaWithTaskType = true;
        public String lectureId;
        public boolean fromListen;
        public boolean hasChinese = true;
        public boolean hasEnglish = true;
        public boolean hasMathematical = true;
        /**
         * hasHMBook, hasLectureBook and hasLiveContent default to false; the last two are set
         * through the setters below.
         */
        public boolean hasHMBook;
        public boolean hasLectureBook;   // 授课讲义
        public boolean hasLiveContent;   // 精品直播课程
        public boolean justCategories = false;
        public boolean hasClassLesson = false;

        public boolean removeSchoolBookItem = false;
        public boolean hasRecordShow;
        public boolean hasDubbing;
        public boolean hasSelfDubbing;
        public boolean hasSelfmade;
        public boolean isDubbingTask;
        public boolean hasPublicMetrial;
        public boolean hasRecordProduct;
        public boolean hasRecentHistory;
        public boolean hasMusic;   //乐谱
        public boolean hasMusicTeach;   //教唱


        public Parameter() {
        }

        /**
         * Delegates to the nine-argument form with justCategories false, hasDubbing false, public
         * material true and recording products true.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask) {
            this(false, hasClassLesson, removeSchoolBookItem, showRecorderPanel, showSelfmadePanel, isDubbingTask, false, true, true);
        }

        /**
         * Like the five-argument form, adding hasAgcTypeTab through the ten-argument constructor.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasAgcTypeTab) {
            this(false, hasClassLesson, removeSchoolBookItem, showRecorderPanel, showSelfmadePanel, isDubbingTask, false, true, true, hasAgcTypeTab);
        }

        /**
         * Like the six-argument form, adding hasRecentHistory through the eleven-argument
         * constructor.
         */
        public Parameter(boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasAgcTypeTab, boolean hasRecentHistory) {
            this(false, hasClassLesson, removeSchoolBookItem, showRecorderPanel, showSelfmadePanel, isDubbingTask, false, true, true, hasAgcTypeTab, hasRecentHistory);
        }

        /**
         * The only constructor that sets hasMusic and hasMusicTeach, which the sheet music branch
         * of addContentTabs reads.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasMakeDubbing, boolean hasPublicMaterialTab, boolean hasRecordProduct, boolean hasAgcTypeTab, boolean hasMusic, boolean hasMusicTeach) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = showRecorderPanel;
            this.hasSelfmade = showSelfmadePanel;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasMakeDubbing;
            this.hasPublicMetrial = hasPublicMaterialTab;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasAgcTypeTab;
            this.showSchoolMateral = true;
            this.showBookArea = true;
            this.hasMusic = hasMusic;
            this.hasMusicTeach = hasMusicTeach;
        }

        /**
         * Same as the nine-argument form but also sets hasAgcTypeTab, which otherwise keeps its
         * true default.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasMakeDubbing, boolean hasPublicMaterialTab, boolean hasRecordProduct, boolean hasAgcTypeTab) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = showRecorderPanel;
            this.hasSelfmade = showSelfmadePanel;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasMakeDubbing;
            this.hasPublicMetrial = hasPublicMaterialTab;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasAgcTypeTab;
            this.showSchoolMateral = true;
            this.showBookArea = true;
        }

        /**
         * Leaves hasAgcTypeTab at its true default and hasRecentHistory false. The factory methods
         * then set hasRecentHistory themselves.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasMakeDubbing, boolean hasPublicMaterialTab, boolean hasRecordProduct) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = showRecorderPanel;
            this.hasSelfmade = showSelfmadePanel;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasMakeDubbing;
            this.hasPublicMetrial = hasPublicMaterialTab;
            this.hasRecordProduct = hasRecordProduct;
            this.showSchoolMateral = true;
            this.showBookArea = true;
        }

        /**
         * The only plain-argument form that sets hasRecentHistory, which initViews checks before
         * building the history tab.
         */
        public Parameter(boolean justCategories, boolean hasClassLesson, boolean removeSchoolBookItem, boolean showRecorderPanel, boolean showSelfmadePanel, boolean isDubbingTask, boolean hasMakeDubbing, boolean hasPublicMaterialTab, boolean hasRecordProduct, boolean hasAgcTypeTab, boolean hasRecentHistory) {
            this.justCategories = justCategories;
            this.hasClassLesson = hasClassLesson;
            this.removeSchoolBookItem = removeSchoolBookItem;
            this.hasRecordShow = showRecorderPanel;
            this.hasSelfmade = showSelfmadePanel;
            this.isDubbingTask = isDubbingTask;
            this.hasDubbing = hasMakeDubbing;
            this.hasPublicMetrial = hasPublicMaterialTab;
            this.hasRecordProduct = hasRecordProduct;
            this.hasAgcTypeTab = hasAgcTypeTab;
            this.showSchoolMateral = true;
            this.showBookArea = true;
            this.hasRecentHistory = hasRecentHistory;
        }

        /**
         * The lecture book tab needs this id and hasLectureBook together.
         */
        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        public void setHasLectureBook(boolean hasLecture) {
            hasLectureBook = hasLecture;
        }

        public void setHasLiveContent(boolean hasLiveContent) {
            this.hasLiveContent = hasLiveContent;
        }
    }
}
