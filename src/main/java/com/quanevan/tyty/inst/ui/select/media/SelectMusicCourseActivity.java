/*
 * Builds a tabbed picker that lets the user choose music scores and course or textbook content,
 * with tabs controlled by a serializable Parameter passed in the launching intent. start() puts
 * that Parameter and an optional listener creator into the intent, and initViews reads both back.
 * initViews then adds tabs in a fixed order: lecture books, live content, the read-category tab,
 * the school, class and "my" tabs, the share tab, and finally role-filtered custom modules, before
 * selecting the first tab. The category tab and the class tab start empty and are filled later by
 * network callbacks into their NestedPageHost holders (mainStock and classStock). A message of
 * type 50, registered in onCreate, shows a success toast, returns RESULT_OK and finishes the
 * activity.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.apppages.model.eSourceType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.user.AppCustomConfig;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookListView2;
import com.quanevan.tyty.inst.ui.books.TeachingMaterialGridFragment;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabs;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener;
import com.quanevan.tyty.inst.ui.select.media.subview.LectureBookSelectSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentPager;
import com.quanevan.tyty.inst.ui.select.media.subview.SharePickerView;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.io.Serializable;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectMusicCourseActivity extends SelectContentActivity implements CloseHandler {

    /**
     * Holds the content of the read-category tab. It is created only when hasReadContent is set
     * and the source is not "eFromArea", and loadCategories and showNoContent later swap their
     * views into it.
     */
    private NestedPageHost mainStock;
    /**
     * Created by addAllTabs or addCourseTabs only when the matching show flags are set, so it
     * stays null otherwise.
     */
    private NestedPageHost schoolStock;
    /**
     * Filled asynchronously: its tab button is added first, and the group request later places
     * either a single group's content or a group picker here.
     */
    private NestedPageHost classStock;
    private NestedPageHost myStock;

    /**
     * Read from the intent in initViews; isCloseDisabled and the group callbacks read it
     * afterwards.
     */
    private Parameter parameter;
    /**
     * Shared with the tab selection listener so the arrow can be highlighted while the
     * read-category tab is selected.
     */
    private ImageView arrowView;//分类排序箭头

    /**
     * Carries the tab flags through the intent under "showKey". Each constructor sets a different
     * combination of flags, and the setters add the optional lecture-book, live-content and
     * category settings.
     */
    public static class Parameter implements Serializable {
        public SGroupInfo groupInfo;
        private boolean mShowTogether;
        public boolean isShowSchoolCommonMusic;
        public boolean isShowClassMusic;
        public boolean isShowMyMusic;
        public boolean isShowSchoolCommonCourse;
        public boolean isShowClassCourse;
        public boolean isShowMyCourse;
        /**
         * Both default to true; only the four-argument constructor overrides them.
         */
        public boolean isShowChimpionWithTaskType = true;
        public boolean isShowHulalaWithTaskType = true;
        /**
         * Source tag matched against string literals such as "eFromArea", "eFromListenMusic",
         * "eFromPractiseSelect" and "eFromLetureBooks"; it stays null when a constructor skips it.
         */
        private String eFrom;
        private boolean mCanAddFolder;
        public eAgcType mAgcType;
        private boolean hasLectureBook; //是否有讲义课本
        private String lectureId;       // 讲义id
        private boolean hasLiveContent; //是否有直播内容

        private String categoryId; //教材分类id


        /**
         * Leaves every show flag false and mAgcType null, and mShowTogether is false as well, so
         * initViews adds no school, class or "my" tabs for this parameter.
         */
        public Parameter() {
        }

        /**
         * music_score turns on only the three music flags, and tutorial turns on only the three
         * course flags. Because mAgcType becomes non-null, initViews takes the mAgcType path. For
         * example, music_score in debug mode reaches addCourseTabs, which adds nothing because
         * every course flag is false.
         */
        public Parameter(eAgcType mAgcType) {
            switch (mAgcType) {
                case music_score:
                    isShowSchoolCommonMusic = true;
                    isShowClassMusic = true;
                    isShowMyMusic = true;
                    break;
                case tutorial:
                    isShowSchoolCommonCourse = true;
                    isShowClassCourse = true;
                    isShowMyCourse = true;
                    break;
            }
            this.mAgcType = mAgcType;
        }

        /**
         * Music tabs are shown only when the material library is not in debug mode, while course
         * tabs are always shown; canAdd is passed on to every subview as mCanAddFolder.
         */
        public Parameter(eAgcType mAgcType, SGroupInfo groupInfo, boolean canAdd) {
            isShowSchoolCommonMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowClassMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowMyMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowSchoolCommonCourse = true;
            isShowClassCourse = true;
            isShowMyCourse = true;
            this.mAgcType = mAgcType;
            this.groupInfo = groupInfo;
            this.mCanAddFolder = canAdd;
        }

        /**
         * Same flag set as the previous constructor, but it takes a source tag instead of the
         * add-folder permission. An empty tag leaves eFrom null.
         */
        public Parameter(eAgcType mAgcType, SGroupInfo groupInfo, String from) {
            isShowSchoolCommonMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowClassMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowMyMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
            isShowSchoolCommonCourse = true;
            isShowClassCourse = true;
            isShowMyCourse = true;
            this.mAgcType = mAgcType;
            this.groupInfo = groupInfo;
            if (!TextUtils.isEmpty(from)) {
                eFrom = from;
            }
        }

        /**
         * mAgcType stays null, so initViews uses this parameter only when showTogether is true.
         * With showTogether false, no flag is set. Users without full access get only the class
         * tabs, and hideClassMusic hides the music ones.
         */
        public Parameter(boolean showTogether, boolean hideClassMusic, String from) {
            mShowTogether = showTogether;
            if (showTogether) {
                if (AppGlobals.userSession.hasFullAccess()) {
                    //学校课程列表
                    isShowSchoolCommonMusic = !hideClassMusic;
                    //班级课程
                    isShowClassMusic = !hideClassMusic;
                    //我的上传
                    isShowMyMusic = !hideClassMusic;
                    //学校课本
                    isShowSchoolCommonCourse = true;
                    //班级课本
                    isShowClassCourse = true;
                    //我的课本
                    isShowMyCourse = true;
                } else {
                    isShowClassMusic = !hideClassMusic;
                    isShowClassCourse = true;
                }
                if (!TextUtils.isEmpty(from)) {
                    eFrom = from;
                }
            }
        }

        /**
         * eFrom is set unconditionally here. For "eFromArea" the class tabs are always off.
         * Without showTogether, mAgcType is forced to tutorial so that initViews takes the
         * mAgcType path and shows only school and "my" courses.
         */
        public Parameter(boolean showTogether, String from, boolean hierarchy, boolean study) {
            mShowTogether = showTogether;
            isShowChimpionWithTaskType = hierarchy;
            isShowHulalaWithTaskType = study;
            eFrom = from;
            if (!TextUtils.isEmpty(from) && from.equals("eFromArea")) {
                if (showTogether) {
                    isShowSchoolCommonMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                    isShowClassMusic = false;
                    isShowMyMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                    isShowSchoolCommonCourse = true;
                    isShowClassCourse = false;
                    isShowMyCourse = true;
                } else {
                    mAgcType = eAgcType.tutorial; //课本列表
                    isShowSchoolCommonCourse = true;
                    isShowClassCourse = false;
                    isShowMyCourse = true;
                }
            } else {
                if (showTogether) {
                    if (AppGlobals.userSession.hasFullAccess()) {
                        //学校课程列表
                        isShowSchoolCommonMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                        //班级课程
                        isShowClassMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                        //我的上传
                        isShowMyMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                        //学校课本
                        isShowSchoolCommonCourse = true;
                        //班级课本
                        isShowClassCourse = true;
                        //我的课本
                        isShowMyCourse = true;
                    } else {
                        // Example for a user without full access: from "eFromListenMusic" with
                        // showTogether true, a song library, permission for school songs and debug
                        // mode off, school music, class music and class course become true.
                        // addAllTabs then adds a school tab with only a music page, plus a class
                        // tab titled button_b_ji_ban.
                        if (AppGlobals.subjectConfig.hasSongLibrary
                                && !TextUtils.isEmpty(eFrom)
                                && eFrom.equals("eFromListenMusic")
                                && AppGlobals.userSession.canSelectSchoolSongs()) {
                            isShowSchoolCommonMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                        }
                        isShowClassMusic = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                        isShowClassCourse = !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode();
                    }
                }
            }
        }

        /**
         * initViews shows the lecture-book tab only when this is true and a lecture id has also
         * been set.
         */
        public void setHasLectureBook(boolean hasLectureBook) {
            this.hasLectureBook = hasLectureBook;
        }

        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        /**
         * Passed on to the school and "my" subviews and to the share tab; the class-group subviews
         * do not receive it.
         */
        public void setCategoryId(String categoryId){
            this.categoryId = categoryId;
        }

        /**
         * When true, initViews adds a live-content tab, placed after any lecture-book tab.
         */
        public void setHasLiveContent(boolean hasLiveContent) {
            this.hasLiveContent = hasLiveContent;
        }
    }

    private PaperSelectListener selectListener = null;

    /**
     * The extra keys must match the ones initViews reads. The result of the launched activity is
     * delivered to resultCallback through the dispatcher.
     */
    public static void start(ActivityResultDispatcher resultDispatcher, iActivityListenerCreator iActivityListenerCreator, Parameter parameters, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(resultDispatcher.getActivity(), SelectMusicCourseActivity.class);
        // 监听添加返回
        intent.putExtra("kActivityLisstenerCreator", iActivityListenerCreator);
        intent.putExtra("showKey", parameters);
        resultDispatcher.launch(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers a cancelable listener for message type 50. On that message the activity shows
        // a toast, sets RESULT_OK with an empty intent and finishes. The null check keeps the
        // callback from acting once getSelf() returns null.
        getSelf().addCancelable(50, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object result) {
                if (getSelf() != null) {
                    ToastUtils.showShortToast(getApplicationContext(), SkinFacade.getSkinString(R.string.message_tst_add_success));
                    Intent retIntent = new Intent();
                    getSelf().setResult(RESULT_OK, retIntent);
                    getSelf().finish();
                }
            }
        });
    }

    @Override
    public void initViews() {
        // There is no null check here, so the activity must be launched with a "showKey" extra, as
        // start() provides.
        parameter = (Parameter) getIntent().getSerializableExtra("showKey");
        // The creator extra is optional. When it is absent, a null selection listener is passed to
        // every subview built below.
        iActivityListenerCreator ls = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        LessonSelectListener selectListener = null;
        if (ls != null) {
            // The creator is given the result dispatcher, and its product is cast to
            // LessonSelectListener.
            selectListener = (LessonSelectListener) ls.create(resultDispatcher);
        }

        // Tabs appear in the order they are added here, so the lecture-book tab, when present,
        // comes first and is the one selected by selectTab(0).
        if (parameter.hasLectureBook && parameter.lectureId != null) {
            // 讲义课本
            LectureBookSelectSubview subview = new LectureBookSelectSubview(this, parameter.lectureId, this);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.title_show_lecturebooks_skjc), subview);

        }

        if (parameter.hasLiveContent) {
            // 直播内容
            LiveContentPager liveContentPager = new LiveContentPager(this, this);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.title_living_zbkj), liveContentPager);

        }

        // The read-category tab is skipped for the "eFromArea" source. Its button uses a custom
        // layout with a sort arrow instead of a plain button.
        if (AppGlobals.subjectConfig.hasReadContent && !"eFromArea".equals(parameter.eFrom)) {
            View home_content = scrollButtons.inflateItemView(this, R.layout.container_category_manage);
            TabViewHolder itemViewHolder = new TabViewHolder(home_content);
            arrowView = home_content.findViewById(R.id.category_manage_arrow);
            if (arrowView != null) {
                arrowView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
            }
            ViewUtils.initTextView(itemViewHolder.colorButton);

            // The arrow is stored as the button's tag so that it travels with the button view.
            itemViewHolder.colorButton.setTag(arrowView);
            mainStock = new NestedPageHost(this);
            setButtonLabel(itemViewHolder, SkinFacade.getSkinString(R.string.button_ydq), mainStock);
            // Starts an asynchronous load. mainStock shows nothing until the callback places a
            // picker or the empty view in it.
            loadCategories(itemViewHolder, selectListener);
            // Tabs are identified by their button text. Any Button whose label equals the
            // button_ydq string toggles the arrow on select and deselect, and all other tabs leave
            // it alone.
            this.getButtonManager().setSelectionListener(new TabManager.SelectionListener() {
                @Override
                public void onTabSelected(View subviewButton, SubviewBase subview) {
                    if (subviewButton instanceof Button) {
                        String title = ((Button) subviewButton).getText().toString();
                        if (SkinFacade.getSkinString(R.string.button_ydq).equals(title)) {
                            setArrowHighlighted(arrowView, true);
                        }
                    }
                }

                @Override
                public void onTabDeselected(View subviewButton, SubviewBase subview) {
                    if (subviewButton instanceof Button) {
                        String title = ((Button) subviewButton).getText().toString();
                        if (SkinFacade.getSkinString(R.string.button_ydq).equals(title)) {
                            setArrowHighlighted(arrowView, false);
                        }
                    }
                }
            });
        }

        // A non-null mAgcType takes priority. Debug mode limits the tabs to the course-gated set,
        // otherwise the full set is added. mShowTogether is consulted only when mAgcType is null.
        if (parameter.mAgcType != null) {
            if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                addCourseTabs(parameter, selectListener);
            } else {
                addAllTabs(parameter, selectListener);
            }
        } else if (parameter.mShowTogether) {
            // 如果有mShowTogether，则有音乐和课本两个列表。
            addAllTabs(parameter, selectListener);
        }

        // The share tab is added after the material tabs and receives the source tag, the listener
        // and the category id.
        if (AppGlobals.subjectConfig.hasShareToOther) {
            MediaSelectTabs tabs = new MediaSelectTabs(getSelf(), this, true, parameter.eFrom, selectListener, parameter.categoryId);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.title_teacher_share), tabs);
        }
        // Custom modules come last, so their tabs follow every fixed tab.
        addCustomModules();
        // Selects whichever tab was added first, which depends on the flags checked above.
        getButtonManager().selectTab(0);
    }

    /**
     * Swaps between the white arrow (highlighted) and the normal arrow; a null arrow is ignored.
     */
    private void setArrowHighlighted(ImageView arrow, boolean highlighted) {
        if (arrow != null) {
            int action = highlighted ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_arrows;
            arrow.setImageDrawable(SkinFacade.getSkinDrawable(action));
        }
    }

    /**
     * Reads the module list from the current user's config when one exists. Otherwise it parses
     * the bundled asset "custom/main/<subjectModel>.json" into a fresh AppCustomConfig.
     */
    private void addCustomModules() {
        List<CustomConfigResponse.ModulesBean> mBeanList = null;
        AppCustomConfig appCustomConfig=null;
        if (AppGlobals.runtimeConfig.currentUser != null) {
            appCustomConfig = AppGlobals.runtimeConfig.currentUser;
        } else {
            String json = JsonUtils.readTextFile(getSelf(), String.format("custom/main/%s.json", AppGlobals.subjectConfig.subjectModel), true);
            CustomConfigResponse customConfigResponse = JsonUtils.fromJson(json, CustomConfigResponse.class);
            appCustomConfig = new AppCustomConfig(customConfigResponse);
        }
            // A null module list ends the method, and no custom tabs are added.
            mBeanList = appCustomConfig.modules;
        if (null == mBeanList) {
            return;
        }

        // 添加自定义组件
        for (CustomConfigResponse.ModulesBean item : mBeanList) {
            // Managers and sub-managers qualify for modules of type manage, and teachers for
            // modules of type teacher. A user matching either rule passes.
            boolean bM_b = ((AppGlobals.userSession.isManager() || AppGlobals.userSession.isSubManager()) && item.moduleType == eMainModuleRoleType.manage)
                    || (AppGlobals.userSession.isTeacher() && item.moduleType == eMainModuleRoleType.teacher);

            // A module must also come from a custom source and apply to teaching. All three checks
            // must hold before a tab is added.
            bM_b = bM_b
                    // 检查来源标签
                    && (item.sourceType == eSourceType.custom)
                    // 检查应用标签
                    && (item.moduleApplyType == eApplyType.teaching);

            if (bM_b) {
                addModuleView(item);
            }
        }
    }

    private void addModuleView(CustomConfigResponse.ModulesBean item) {
        // Chinese uses the regular category layout, and every other language uses the small
        // variant.
        View home_content = scrollButtons.inflateItemView(this, AppGlobals.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        BookListView2 bookListView2 = new BookListView2(self, this, true, item.moduleId);
        TabViewHolder itemViewHolder = new TabViewHolder(home_content);
        ImageView arrow = home_content.findViewById(R.id.category_manage_arrow);
        if (arrow != null) {
            arrow.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_sort_right_arrows));
        }
        ViewUtils.initTextView(itemViewHolder.colorButton);
        itemViewHolder.colorButton.setTag(arrow);
        setButtonLabel(itemViewHolder, item.moduleName, bookListView2);
        // The tab button's touch handling is delegated to the module's book list view.
        itemViewHolder.colorButton.setOnTouchListener(bookListView2.createTouchListener());
    }

    /**
     * Requests dubbing categories starting at 0 with a count of 50 while showing a loading
     * indicator, which the callback dismisses.
     */
    private void loadCategories(DualButtonHolder dualButtonHolder, LessonSelectListener listener) {
        showLoading();
        Services.shareService.getDubbingCategories(0, 50, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(CategoriesResponse o, Exception e) {
                onCategoriesLoaded(o, e);
            }

            public void onCategoriesLoaded(CategoriesResponse response, Exception exception) {
                dismissLoading();
                // handleResult takes the message string to show when the request fails, and its
                // boolean result gates the branch below.
                boolean bLoadMenuSuccessfully = ErrorToaster.handleResult(getSelf(), response, exception, SkinFacade.getSkinString(R.string.message_tst_hqfl));
                // The checks short-circuit, so response.categories is read only after a successful
                // result with the activity still present. A failure or an empty category list
                // leads to the empty view.
                if (!bLoadMenuSuccessfully || self == null || response.categories == null || response.categories.size() == 0) {
                    showNoContent();
                } else {
                    // The loaded categories only decide between this picker and the empty view;
                    // the picker itself is built from the source tag and the listener.
                    SharePickerView pickerView = new SharePickerView(getSelf(), SelectMusicCourseActivity.this, false, parameter.eFrom, listener);
                    mainStock.onSubviewChanged(pickerView);
                    // Once loaded, touches on the tab button go to the picker's menu listener.
                    dualButtonHolder.colorButton.setOnTouchListener(pickerView.getMenuTouchListener());
                }
            }
        });
    }

    /**
     * Replaces the content of the read-category tab with a placeholder that shows the read-tab
     * title and a no-content message.
     */
    private void showNoContent() {
        TeachingMaterialGridFragment no_content = new TeachingMaterialGridFragment(getSelf(), SkinFacade.getSkinString(R.string.button_ydq), SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share));
        mainStock.onSubviewChanged(no_content);
    }

    /**
     * 课本+音乐的所有组合
     */
    private void addAllTabs(Parameter parameter, LessonSelectListener selectListener) {
        // The school tab appears when either school flag is set. Inside it, the music and course
        // pages follow their own flags, and only this tab and its course-only counterpart turn on
        // the search button.
        if (parameter.isShowSchoolCommonMusic || parameter.isShowSchoolCommonCourse) {
            schoolStock = new NestedPageHost(this);

            MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
            subviewParam.mClassGroupInfo = this.parameter.groupInfo;
            subviewParam.mSubviewStock = schoolStock;
            subviewParam.mCanAddFolder = this.parameter.mCanAddFolder;
            subviewParam.mSelectLessonListener = selectListener;
            subviewParam.mIsShowClassData = false;
            subviewParam.mShowMusicTab = this.parameter.isShowSchoolCommonMusic;
            subviewParam.mShowCourseTab = this.parameter.isShowSchoolCommonCourse;
            subviewParam.mShowSearchBtn = true;
            subviewParam.eFrom = parameter.eFrom;
            subviewParam.categoryId = parameter.categoryId;

            MusicCourseGroupTabSubview tabSubview_school = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
            schoolStock.onSubviewChanged(tabSubview_school);
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), SkinFacade.getSkinString(R.string.button_school_material), schoolStock);
        }

        // Example titles: with both class flags set, the tab is button_b_ji_ban, and with only
        // class music it is button_class_muisc. The outer check guarantees one of the two flags,
        // so the title never stays empty here.
        if (parameter.isShowClassMusic || parameter.isShowClassCourse) {
            classStock = new NestedPageHost(this);
            String title = "";
            if (this.parameter.isShowClassMusic && this.parameter.isShowClassCourse) {
                title = SkinFacade.getSkinString( R.string.button_b_ji_ban);
            } else if (this.parameter.isShowClassMusic || this.parameter.isShowClassCourse) {
                title = SkinFacade.getSkinString(this.parameter.isShowClassMusic ? R.string.button_class_muisc : R.string.button_class_course);
            }
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), title, classStock);
            // The tab button exists before the groups arrive, and classStock is filled once the
            // group response is handled.
            loadClassGroups(parameter, selectListener);
        }

        // The "my" tab leaves the search button off and marks its subview for pending full screen
        // before showing it.
        if (parameter.isShowMyMusic || parameter.isShowMyCourse) {
            myStock = new NestedPageHost(this);

            MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
            subviewParam.mClassGroupInfo = this.parameter.groupInfo;
            subviewParam.mSubviewStock = myStock;
            subviewParam.mCanAddFolder = this.parameter.mCanAddFolder;
            subviewParam.mSelectLessonListener = selectListener;
            subviewParam.mIsShowClassData = false;
            subviewParam.mShowMusicTab = this.parameter.isShowMyMusic;
            subviewParam.mShowCourseTab = this.parameter.isShowMyCourse;
            subviewParam.eFrom = parameter.eFrom;
            subviewParam.categoryId = parameter.categoryId;

            MusicCourseGroupTabSubview tabSubview_my = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
            tabSubview_my.setPendingFullScreen(true);
            myStock.onSubviewChanged(tabSubview_my);
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), SkinFacade.getSkinString(R.string.button_my_upload), myStock);
        }
    }

    /**
     * Like addAllTabs, but each tab is gated only by its course flag. The music flags are still
     * passed as mShowMusicTab, so a music page can appear inside a course tab when its music flag
     * is set.
     */
    private void addCourseTabs(Parameter parameter, LessonSelectListener selectListener) {
        if (parameter.isShowSchoolCommonCourse) {
            schoolStock = new NestedPageHost(this);

            MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
            subviewParam.mClassGroupInfo = this.parameter.groupInfo;
            subviewParam.mSubviewStock = schoolStock;
            subviewParam.mCanAddFolder = this.parameter.mCanAddFolder;
            subviewParam.mSelectLessonListener = selectListener;
            subviewParam.mIsShowClassData = false;
            subviewParam.mShowMusicTab = this.parameter.isShowSchoolCommonMusic;
            subviewParam.mShowCourseTab = this.parameter.isShowSchoolCommonCourse;
            subviewParam.mShowSearchBtn = true;
            subviewParam.eFrom = parameter.eFrom;
            subviewParam.categoryId = parameter.categoryId;

            MusicCourseGroupTabSubview tabSubview_school = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
            schoolStock.onSubviewChanged(tabSubview_school);
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), SkinFacade.getSkinString( R.string.title_school_common_course), schoolStock);

        }

        // The outer check guarantees isShowClassCourse, so the title is button_b_ji_ban when class
        // music is also shown, and button_class_course otherwise.
        if (parameter.isShowClassCourse) {
            classStock = new NestedPageHost(this);
            String title = "";
            if (this.parameter.isShowClassMusic && this.parameter.isShowClassCourse) {
                title = SkinFacade.getSkinString(R.string.button_b_ji_ban) ;
            } else if (this.parameter.isShowClassMusic || this.parameter.isShowClassCourse) {
                title = SkinFacade.getSkinString(this.parameter.isShowClassMusic ? R.string.button_class_muisc : R.string.button_class_course);
            }
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), title, classStock);
            loadClassGroups(parameter, selectListener);
        }

        if (parameter.isShowMyCourse) {
            myStock = new NestedPageHost(this);

            MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
            subviewParam.mClassGroupInfo = this.parameter.groupInfo;
            subviewParam.mSubviewStock = myStock;
            subviewParam.mCanAddFolder = this.parameter.mCanAddFolder;
            subviewParam.mSelectLessonListener = selectListener;
            subviewParam.mIsShowClassData = false;
            subviewParam.mShowMusicTab = this.parameter.isShowMyMusic;
            subviewParam.mShowCourseTab = this.parameter.isShowMyCourse;
            subviewParam.eFrom = parameter.eFrom;
            subviewParam.categoryId = parameter.categoryId;

            MusicCourseGroupTabSubview tabSubview_my = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
            tabSubview_my.setPendingFullScreen(true);
            myStock.onSubviewChanged(tabSubview_my);
            // Uses the "my course" label instead of the "my upload" label used by addAllTabs.
            setButtonLabel(scrollButtons.addPlainButton(getSelf()), SkinFacade.getSkinString( R.string.button_my_course), myStock);
        }
    }

    /**
     * Handles the group result first and then dismisses the loading indicator.
     */
    private void loadClassGroups(Parameter parameter, LessonSelectListener selectListener) {
        requestGroups(new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse o, Exception e) {
                onGroupsLoaded(o, e);
            }

            public void onGroupsLoaded(GroupsResponse response, Exception exception) {
                SelectMusicCourseActivity.this.handleGroupsResult(parameter, response, exception, selectListener);
                dismissLoading();
            }
        });
    }

    /**
     * 请求分组数据
     */
    private void requestGroups(ResponseCallback<GroupsResponse> callback) {
        //管理者
        if (AppGlobals.userSession.isManager()||AppGlobals.userSession.isSubManager()) {
            // Managers and sub-managers get the institution's classes (offset 0, count 19);
            // teachers get their own inst_class groups with the same offset and count.
            Services.socialMemberService.getInstitutionClasses(0, 19, "", callback);
            return;
        }

        //老师
        Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 19, callback);
    }

    /**
     * 处理分组情况
     */
    private void handleGroupsResult(Parameter parameter, GroupsResponse response, Exception exception, LessonSelectListener listener) {
        // Shows the failure message when the request fails; the returned boolean picks the path
        // below.
        boolean bResult = ErrorToaster.handleResult(getSelf(), response, exception, SkinFacade.getSkinString( R.string.message_tst_hqbjsj));

        // When the request fails, the group picker is shown instead of leaving the class tab
        // empty.
        if (!bResult) {
            showGroupPicker(parameter, listener);
            return;
        }

        // A null or empty group list returns early and leaves the class tab with no content.
        if (response.groups == null || response.groups.size() <= 0) {
            return;
        }

        // Exactly one group shows its content directly, and two or more groups show the picker.
        if (response.groups.size() == 1) {
            //只有一个分组，则直接显示分组信息，不用显示分组列表
            SGroupInfo group = response.groups.get(0);
            addGroupTab(group, parameter, listener);
        } else {
            //显示分组列表
            showGroupPicker(parameter, listener);
        }
    }

    /**
     * 显示分组选取视图
     */
    private void showGroupPicker(Parameter parameter, LessonSelectListener listener) {
        // Picking a group replaces the picker in classStock with that group's content. The back
        // button is turned on so the user can return to the list.
        GroupListTabs groupListTabs = new GroupListTabs(this);
        groupListTabs.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
                subviewParam.mClassGroupInfo = group;
                subviewParam.mSubviewStock = classStock;
                subviewParam.mCanAddFolder = parameter.mCanAddFolder;
                subviewParam.mSelectLessonListener = listener;
                subviewParam.mIsShowClassData = true;
                subviewParam.mShowMusicTab = parameter.isShowClassMusic;
                subviewParam.mShowCourseTab = parameter.isShowClassCourse;
                subviewParam.mShowStockBackBtn = true;
                subviewParam.eFrom = parameter.eFrom;

                MusicCourseGroupTabSubview tabSubview_class = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
                classStock.onSubviewChanged(tabSubview_class);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groups) {
            }
        });
        classStock.onSubviewChanged(groupListTabs);
    }

    /**
     * 添加分组信息
     */
    private void addGroupTab(SGroupInfo group, Parameter parameter, LessonSelectListener listener) {
        // Same subview setup as a picked group, but without the back button, because no group list
        // sits under it in classStock.
        MusicCourseGroupTabSubview.Parameter subviewParam = new MusicCourseGroupTabSubview.Parameter();
        subviewParam.mClassGroupInfo = group;
        subviewParam.mSubviewStock = classStock;
        subviewParam.mCanAddFolder = parameter.mCanAddFolder;
        subviewParam.mSelectLessonListener = listener;
        subviewParam.mIsShowClassData = true;
        subviewParam.mShowMusicTab = parameter.isShowClassMusic;
        subviewParam.mShowCourseTab = parameter.isShowClassCourse;
        subviewParam.eFrom = parameter.eFrom;

        MusicCourseGroupTabSubview tabSubview_class = new MusicCourseGroupTabSubview(SelectMusicCourseActivity.this, subviewParam);
        classStock.onSubviewChanged(tabSubview_class);
    }

    /**
     * Comparing each literal against eFrom keeps a null source tag from throwing; a non-null
     * groupInfo alone also disables closing.
     */
    public boolean isCloseDisabled() {
        // 从班级或指定来源页面进入时返回true
        return parameter.groupInfo != null || "eFromListenMusic".equals(parameter.eFrom) || "eFromPractiseSelect".equals(parameter.eFrom)
                || "eFromLetureBooks".equals(parameter.eFrom) || "eFromArea".equals(parameter.eFrom);
    }

    /**
     * Required by CloseHandler, and its body is empty.
     */
    @Override
    public void onClose() {
    }

}
