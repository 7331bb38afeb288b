/*
 * Builds a three-column grid of launcher tiles from a list of module configuration entries.
 * initViews sets up a pull-to-refresh grid with pulling turned off and hands it to a
 * PullListController, which uses this page as both its data requester and its cell factory, then
 * asks for the first page. onRequesterData works out the module list, filters it by centre type,
 * user role, range type, source type and feature flags, and adds each accepted entry as a tile
 * through BookSectionMenu. The same moduleLauncher.items list is given to the receiver and indexed
 * by bindView, so the grid cells and the tiles line up by position. Preview mode skips the
 * configuration and adds a fixed set of content tiles.
 */
package com.quanevan.tyty.inst.ui.books;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.JsonUtils;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainModuleRangeType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.apppages.model.eSourceType;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Serves as its own data source and cell factory, so the controller gets both the item list and
 * the cell views from this one object.
 */
public class MainModuleGridPage extends LayoutSubview implements DataRequester<ContentManagerItem>, CellFactory<ContentManagerItem> {

    /**
     * Assigned in initViews; onRequesterData also changes its spacing, so it must be set before
     * any data request.
     */
    private PullToRefreshGridView pullGridView;
    private PullListController<ContentManagerItem, GridView> gridAdapter;
    /**
     * Collects the tiles in its items list as the add methods run; both the receiver and bindView
     * read that list by position.
     */
    private BookSectionMenu moduleLauncher;
    /**
     * When true, addModuleItems ignores moduleBeans and each role method adds only its fixed
     * preview set; the flag is also forwarded to some tile builders.
     */
    private boolean previewMode;
    /**
     * Stays null until onRequesterData resolves it from the user, the cache or the bundled asset.
     */
    private List<CustomConfigResponse.ModulesBean> moduleBeans;
    private String centreType;// "marketCentre", "educationalCentre", otherwise the teaching modules

    /**
     * Leaves centreType null, so onRequesterData takes the addModuleItems branch and builds the
     * teaching modules.
     */
    public MainModuleGridPage(BaseActivity activity, boolean previewMode) {
        super(activity, R.layout.gridview_base);
        moduleLauncher = new BookSectionMenu(activity);
        this.previewMode = previewMode;
    }

    /**
     * Pass "marketCentre" or "educationalCentre" to show the sell or educational-affairs modules;
     * any other value, including null, gives the teaching modules.
     */
    public MainModuleGridPage(BaseActivity activity, boolean previewMode, String centreType) {
        super(activity, R.layout.gridview_base);
        this.centreType = centreType;
        moduleLauncher = new BookSectionMenu(activity);
        this.previewMode = previewMode;
    }

    @Override
    protected void initViews() {
        // The grid's parent container gets a skinned rounded background and a scaled top inset.
        AutoRelativeLayout gridContainer = (AutoRelativeLayout) findView(R.id.grid_container);
        Drawable d = SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white);
        gridContainer.setBackground(d);
        // scaleX turns the design value 10 into pixels for the current screen, so the inset keeps
        // its proportion on every device.
        gridContainer.setPadding(0, AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0, 0);

        pullGridView = (PullToRefreshGridView) findView(R.id.base_gridview);
        // DISABLED turns off the pull gestures, so the tile list is loaded once and is not
        // refreshed by pulling.
        pullGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullGridView.getRefreshableView().setNumColumns(3);
        // The starting row gap is 50 design units; onRequesterData lowers it to 20 when there are
        // more than six tiles.
        pullGridView.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(50));
        pullGridView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // This page is passed twice, as requester and as cell factory; the grid view passed here
        // is the one whose cells bindView fills.
        gridAdapter = new PullListController<ContentManagerItem, GridView>(getActivity(), this, this, pullGridView, -1);
        // Starts the request that ends in onRequesterData. That method uses pullGridView, so the
        // grid must be assigned above before this call.
        gridAdapter.loadNextPage();
    }

    /**
     * Chooses tiles for the teaching range by role, checked in this order: standalone or test
     * accounts use the manage variant, teachers the teacher variant, everyone else the student
     * variant. A bean is used only when its moduleType matches that role and its range is teach.
     * For example, a teacher's bean with moduleType teacher, range teach and sourceType system
     * goes to addTeacherSystemModule; the same bean with any other sourceType becomes a custom
     * tile.
     */
    private void addModuleItems() {
        if (!previewMode) {
            // A null or empty list logs a message and adds nothing, so the grid is empty.
            if (moduleBeans == null || moduleBeans.size() == 0) {
                LSLogUtils.d("mItemBeans 没有获取到数据");
                return;
            }
            for (CustomConfigResponse.ModulesBean moduleItemBean : moduleBeans) {
                // The role checks run again for each bean; beans for other roles or ranges are
                // skipped without logging.
                if (AppGlobals.userSession.isStandalone() || AppGlobals.userSession.isTestAccount()) {
                    if (eMainModuleRoleType.manage == moduleItemBean.moduleType && eMainModuleRangeType.teach == moduleItemBean.moduleRangeType) {
                        if (moduleItemBean.sourceType == eSourceType.system) {
                            addManageSystemModule(moduleItemBean);
                        } else {
                            // Custom manage-role modules are hidden while the manager is in manage
                            // mode; system ones still go through the per-action checks.
                            if (!isManageMode()) {
                                addCustomModule(moduleItemBean);
                            }
                        }
                    }
                } else if (AppGlobals.userSession.isTeacher()) {
                    if (eMainModuleRoleType.teacher == moduleItemBean.moduleType && eMainModuleRangeType.teach == moduleItemBean.moduleRangeType) {
                        if (moduleItemBean.sourceType == eSourceType.system) {
                            addTeacherSystemModule(moduleItemBean);
                        } else {
                            addCustomModule(moduleItemBean);
                        }
                    }
                } else {
                    if (eMainModuleRoleType.student == moduleItemBean.moduleType && eMainModuleRangeType.teach == moduleItemBean.moduleRangeType) {
                        if (moduleItemBean.sourceType == eSourceType.system) {
                            addStudentSystemModule(moduleItemBean);
                        } else {
                            addCustomModule(moduleItemBean);
                        }
                    }
                }
            }
        } else {
            // Preview passes null. The manage and teacher variants ignore the bean in preview, but
            // addStudentSystemModule returns at once on null, so a student preview adds no tiles.
            if (AppGlobals.userSession.isStandalone() || AppGlobals.userSession.isTestAccount()) {
                addManageSystemModule(null);
            } else if (AppGlobals.userSession.isTeacher()) {
                addTeacherSystemModule(null);
            } else {
                addStudentSystemModule(null);
            }
        }
    }


    //增加教务相关模块
    private void addEduAffairsModules() {
        // Adds a bean only when the user is a manager, the bean is a manage-type module and its
        // range is eduAffairs; system beans go through the manage switch and custom beans are
        // hidden in manage mode.
        for (CustomConfigResponse.ModulesBean moduleItemBean : moduleBeans) {
            if (AppGlobals.userSession.isManager() && eMainModuleRoleType.manage == moduleItemBean.moduleType && eMainModuleRangeType.eduAffairs == moduleItemBean.moduleRangeType) {
                if (moduleItemBean.sourceType == eSourceType.system) {
                    addManageSystemModule(moduleItemBean);
                } else {
                    if (!isManageMode()) {
                        addCustomModule(moduleItemBean);
                    }
                }
            }
        }
    }


    //增加销售管理中心模块
    private void addSellModules() {
        // Same filter as the educational-affairs loop, but it keeps beans whose range is sell.
        for (CustomConfigResponse.ModulesBean moduleItemBean : moduleBeans) {
            if (AppGlobals.userSession.isManager() && eMainModuleRoleType.manage == moduleItemBean.moduleType && eMainModuleRangeType.sell == moduleItemBean.moduleRangeType) {
                if (moduleItemBean.sourceType == eSourceType.system) {
                    addManageSystemModule(moduleItemBean);
                } else {
                    if (!isManageMode()) {
                        addCustomModule(moduleItemBean);
                    }
                }
            }
        }
    }



    /**
     * Maps a manage-role system module to one tile according to its action type. Most content
     * tiles need a subject-config flag and are hidden in manage mode. The management tiles at the
     * end of the switch, from employees to renew warnings, are added with no extra check. Action
     * types with no case add nothing. In preview mode the bean is not read at all and a fixed set
     * of tiles is added.
     */
    private void addManageSystemModule(CustomConfigResponse.ModulesBean moduleItemBean) {
        if (!previewMode) {
            String moduleName = moduleItemBean.moduleName;
            String moduleLogUrl = moduleItemBean.moduleLogUrl;
            // The name and icon URL are read before this check, so a bean with a null action type
            // is dropped after those reads and adds no tile.
            if (moduleItemBean.moduleActionType == null) {
                return;
            }
            switch (moduleItemBean.moduleActionType) {
                case classBook:
                    // Class material needs class content enabled in material management and is
                    // hidden in manage mode.
                    if (AppGlobals.subjectConfig.hasClassContentInMaterialManage && !isManageMode()) {
                        moduleLauncher.addClassMaterial(previewMode, moduleName, moduleLogUrl);
                    }
                    break;
                case readArea:
                    if (AppGlobals.subjectConfig.hasReadContent) {
                        moduleLauncher.addReadBooks(moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_materail:
                    // A material library in debug mode suppresses this tile, while the
                    // school-course case below needs only a non-null library. So a debug library
                    // shows the course tile but not this one.
                    if (AppGlobals.subjectConfig.myMaterialLibrary != null && !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                        moduleLauncher.addOwnMaterial(previewMode, moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_course:
                    if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                        moduleLauncher.addSchoolCourse(previewMode, moduleName, moduleLogUrl);
                    }
                    break;

                case dictation:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasDictation())
                        moduleLauncher.addChineseDictation(moduleName, moduleLogUrl);
                    break;
                case reciteWord:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasReciteWords && AppGlobals.userSession.institution.supportRememberWord)
                        moduleLauncher.addReciteWords(moduleName, moduleLogUrl);
                    break;
                case dubing:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasDubbing())
                        moduleLauncher.addVoiceDubbing(moduleName, moduleLogUrl);
                    break;
                case realDialogue:
                    if (!isManageMode() && AppGlobals.userSession.institution.showAi && AppGlobals.subjectConfig.hasRealDialogue)
                        moduleLauncher.addEnglishTalking(moduleName, moduleLogUrl);
                    break;
                case examPaper:
                    if (!isManageMode()){
                        moduleLauncher.addExamPaper(moduleName, moduleLogUrl);
                    }
                    break;
                case RAZ:
                    if (!isManageMode() && AppGlobals.userSession.institution.supportRaz && AppGlobals.subjectConfig.hasRAZ)
                        moduleLauncher.addRazLibrary(moduleName, moduleLogUrl);
                    break;
                case NGBook:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasNGBook())
                        moduleLauncher.addNationalGeographic(moduleName, moduleLogUrl);
                    break;
                case haiMaCourse:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasHaiMa())
                        moduleLauncher.addHaimaBook(moduleName, moduleLogUrl);
                    break;

                case Chinese:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasChinese())
                        moduleLauncher.addChildChinese(moduleName, moduleLogUrl);
                    break;
                case English:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasEnglish())
                        moduleLauncher.addChildEnglish(moduleName, moduleLogUrl);
                    break;
                case Mathematical:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasMathematical())
                        moduleLauncher.addChildMath(moduleName, moduleLogUrl);
                    break;
                case Mentalarithmetic:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasMentalarithmetic())
                        moduleLauncher.addMentalArithmetic(moduleName, moduleLogUrl);
                    break;

                case publicContent:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasPublicContent())
                        moduleLauncher.addPublicBooks(moduleName, moduleLogUrl);
                    break;
                case hulalaBook:
                    if (!isManageMode() && AppGlobals.subjectConfig.isHasHulala())
                        moduleLauncher.addHulalaBook(moduleName, moduleLogUrl);
                    break;
                case championBook:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasChampionBook())
                        moduleLauncher.addChampionBook(moduleName, moduleLogUrl);
                    break;
                // Unlike its neighbours, this case checks isTeachMode instead of isManageMode. A
                // manager in teach mode does not see the tile, one in manage mode does, and under
                // mode code 11 it never appears.
                case allContent:
                    if (!AppGlobals.isModeCode11() && AppGlobals.subjectConfig.hasAllContent && !isTeachMode())
                        moduleLauncher.addTeachingMaterial(moduleName, moduleLogUrl);
                    break;
                case schoolCourseware:
                    // Courseware has no mode check, so it shows in both manage and teach modes
                    // whenever the subject flag is set.
                    if (AppGlobals.subjectConfig.hasSchoolCourseWare)
                        moduleLauncher.addCourseware(moduleName, moduleLogUrl);
                    break;


                case creationCourseware:
                    // Creation needs the merged teaching-material tab and no material library; if
                    // either condition fails the tile is left out.
                    if (!isManageMode() && (AppGlobals.subjectConfig.isMergeTeaMaterialTab && AppGlobals.subjectConfig.myMaterialLibrary == null))
                        moduleLauncher.addCreation(moduleName, moduleLogUrl);
                    break;
                case contour:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasContour)
                        moduleLauncher.addContour(moduleName, moduleLogUrl);
                    break;
                case metronome:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasMetronome)
                        moduleLauncher.addMetronome(moduleName, moduleLogUrl);
                    break;
                case seriesCourses:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasSeriesCourses())
                        moduleLauncher.addSeriesCourses(moduleName, moduleLogUrl);
                    break;

                case employeeCount:
                    // These management tiles have no flag or mode checks, so every system bean
                    // with one of these action types produces a tile.
                    moduleLauncher.addEmployeeManage(moduleName, moduleLogUrl);
                    break;
                case studentCount:
                    moduleLauncher.addStudentManage(moduleName, moduleLogUrl);
                    break;
                case classes:
                    moduleLauncher.addClassManage(moduleName, moduleLogUrl);
                    break;
                case course:
                    moduleLauncher.addCourseManage(moduleName, moduleLogUrl);
                    break;
                case teachOrLearn:
                    moduleLauncher.addTeachingManage(moduleName, moduleLogUrl);
                    break;
                case statistics:
                    moduleLauncher.addStatistics(moduleName, moduleLogUrl);
                    break;
                case renewWarning:
                    moduleLauncher.addRenewWarning(moduleName, moduleLogUrl);
                    break;
            }
        } else {
            // Preview set: with a non-debug library it adds own material, school course and
            // content share; with a debug library, school course and content share. With no
            // library it adds creation, then self-made unless in mode code 11, then content share.
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                    moduleLauncher.addSchoolCourse(previewMode, SkinFacade.getSkinString(R.string.button_course), "");
                } else {
                    moduleLauncher.addOwnMaterial(previewMode, SkinFacade.getSkinString(R.string.button_music), "");
                    moduleLauncher.addSchoolCourse(previewMode, SkinFacade.getSkinString(R.string.button_course), "");
                }
            }
            if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
                moduleLauncher.addCreation(SkinFacade.getSkinString(R.string.description_creation_courseware), "");
            }
            if (!AppGlobals.isModeCode11() && AppGlobals.subjectConfig.myMaterialLibrary == null) {
                moduleLauncher.addSelfMade(SkinFacade.getSkinString(R.string.description_agc_content), "");
            }
            // Content share is added in every preview, whatever the library state.
            moduleLauncher.addContentShare(SkinFacade.getSkinString(R.string.description_friend_share_content), "");
        }
    }

    /**
     * Teacher mapping of system modules to tiles. It follows the manage switch but drops the
     * manage-mode checks, except on the four child-subject cases, and it has no management tiles.
     * Class material also needs the teaching-material tab to be unmerged. The full-content tile
     * also needs isTeacherHasAllMaterical. The preview branch matches the manage one.
     */
    private void addTeacherSystemModule(CustomConfigResponse.ModulesBean moduleItemBean) {
        if (!previewMode) {
            String moduleName = moduleItemBean.moduleName;
            String moduleLogUrl = moduleItemBean.moduleLogUrl;
            if (moduleItemBean.moduleActionType == null) {
                return;
            }
            switch (moduleItemBean.moduleActionType) {
                case classBook:
                    // Unlike the manage variant, a merged teaching-material tab hides class
                    // material here, since the creation case below covers that setup.
                    if (AppGlobals.subjectConfig.hasClassContentInMaterialManage && !AppGlobals.subjectConfig.isMergeTeaMaterialTab) {
                        moduleLauncher.addClassMaterial(previewMode, moduleName, moduleLogUrl);
                    }
                    break;
                case readArea:
                    if (AppGlobals.subjectConfig.hasReadContent) {
                        moduleLauncher.addReadBooks(moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_materail:
                    if (AppGlobals.subjectConfig.myMaterialLibrary != null && !AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                        moduleLauncher.addOwnMaterial(previewMode, moduleName, moduleLogUrl);
                    }
                    break;
                case school_common_course:
                    if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                        moduleLauncher.addSchoolCourse(previewMode, moduleName, moduleLogUrl);
                    }
                    break;

                case dictation:
                    if (AppGlobals.subjectConfig.hasDictation())
                        moduleLauncher.addChineseDictation(moduleName, moduleLogUrl);
                    break;
                case reciteWord:
                    if (AppGlobals.subjectConfig.hasReciteWords && AppGlobals.userSession.institution.supportRememberWord)
                        moduleLauncher.addReciteWords(moduleName, moduleLogUrl);
                    break;
                case dubing:
                    if (AppGlobals.subjectConfig.hasDubbing())
                        moduleLauncher.addVoiceDubbing(moduleName, moduleLogUrl);
                    break;
                case realDialogue:
                    if (AppGlobals.userSession.institution.showAi && AppGlobals.subjectConfig.hasRealDialogue)
                        moduleLauncher.addEnglishTalking(moduleName, moduleLogUrl);
                    break;
                case examPaper:
                    // Exam papers have no flag check for teachers, so every system bean with this
                    // action type adds the tile.
                    moduleLauncher.addExamPaper(moduleName, moduleLogUrl);
                    break;
                case RAZ:
                    if ((AppGlobals.userSession.institution.supportRaz && AppGlobals.subjectConfig.hasRAZ))
                        moduleLauncher.addRazLibrary(moduleName, moduleLogUrl);
                    break;
                case NGBook:
                    if (AppGlobals.subjectConfig.hasNGBook())
                        moduleLauncher.addNationalGeographic(moduleName, moduleLogUrl);
                    break;
                case haiMaCourse:
                    if ((AppGlobals.subjectConfig.hasHaiMa()))
                        moduleLauncher.addHaimaBook(moduleName, moduleLogUrl);
                    break;

                case Chinese:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasChinese())
                        moduleLauncher.addChildChinese(moduleName, moduleLogUrl);
                    break;
                case English:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasEnglish())
                        moduleLauncher.addChildEnglish(moduleName, moduleLogUrl);
                    break;
                case Mathematical:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasMathematical())
                        moduleLauncher.addChildMath(moduleName, moduleLogUrl);
                    break;
                case Mentalarithmetic:
                    if (!isManageMode() && AppGlobals.subjectConfig.hasMentalarithmetic())
                        moduleLauncher.addMentalArithmetic(moduleName, moduleLogUrl);
                    break;

                case publicContent:
                    if ((AppGlobals.subjectConfig.hasPublicContent()))
                        moduleLauncher.addPublicBooks(moduleName, moduleLogUrl);
                    break;
                case hulalaBook:
                    if ((AppGlobals.subjectConfig.isHasHulala()))
                        moduleLauncher.addHulalaBook(moduleName, moduleLogUrl);
                    break;
                case championBook:
                    if ((AppGlobals.subjectConfig.hasChampionBook()))
                        moduleLauncher.addChampionBook(moduleName, moduleLogUrl);
                    break;
                case allContent:
                    // Besides mode code 11 and the all-content flag, teachers need the subject
                    // setting that grants them all material.
                    if (!AppGlobals.isModeCode11() && (AppGlobals.subjectConfig.hasAllContent) && AppGlobals.subjectConfig.isTeacherHasAllMaterical())
                        moduleLauncher.addTeachingMaterial(moduleName, moduleLogUrl);
                    break;
                case schoolCourseware:
                    if (AppGlobals.subjectConfig.hasSchoolCourseWare)
                        moduleLauncher.addCourseware(moduleName, moduleLogUrl);
                    break;

                case creationCourseware:
                    if (AppGlobals.subjectConfig.isMergeTeaMaterialTab && AppGlobals.subjectConfig.myMaterialLibrary == null)
                        moduleLauncher.addCreation(moduleName, moduleLogUrl);
                    break;
                case contour:
                    if (AppGlobals.subjectConfig.hasContour)
                        moduleLauncher.addContour(moduleName, moduleLogUrl);
                    break;
                case metronome:
                    if (AppGlobals.subjectConfig.hasMetronome)
                        moduleLauncher.addMetronome(moduleName, moduleLogUrl);
                    break;
                case seriesCourses:
                    if (AppGlobals.subjectConfig.hasSeriesCourses())
                        moduleLauncher.addSeriesCourses(moduleName, moduleLogUrl);
                    break;

            }

        } else {
            // Same fixed preview set as in addManageSystemModule, chosen by whether the material
            // library exists and is in debug mode.
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                if (AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                    moduleLauncher.addSchoolCourse(previewMode, SkinFacade.getSkinString(R.string.button_course), "");
                } else {
                    moduleLauncher.addOwnMaterial(previewMode, SkinFacade.getSkinString(R.string.button_music), "");
                    moduleLauncher.addSchoolCourse(previewMode, SkinFacade.getSkinString(R.string.button_course), "");
                }
            }
            if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
                moduleLauncher.addCreation(SkinFacade.getSkinString(R.string.description_creation_courseware), "");
            }
            if (!AppGlobals.isModeCode11() && AppGlobals.subjectConfig.myMaterialLibrary == null) {
                moduleLauncher.addSelfMade(SkinFacade.getSkinString(R.string.description_agc_content), "");
            }
            moduleLauncher.addContentShare(SkinFacade.getSkinString(R.string.description_friend_share_content), "");
        }
    }

    /**
     * Unlike the manage and teacher variants, this has no preview branch. A null bean, as passed
     * in preview mode, adds nothing; otherwise the bean's fields are read first, and previewMode
     * is only passed through to addClassMaterial.
     */
    private void addStudentSystemModule(CustomConfigResponse.ModulesBean moduleItemBean) {
        if (moduleItemBean == null) {
            return;
        }
        String moduleName = moduleItemBean.moduleName;
        String moduleLogUrl = moduleItemBean.moduleLogUrl;
        if (moduleItemBean.moduleActionType == null) {
            return;
        }
        // student modules are matched by the position of the action type in its enum
        switch (moduleItemBean.moduleActionType.ordinal()) {
            // Checks the same read-content flag as the other variants but builds the tile with
            // addReadBooksAlt.
            case 28:
                if (AppGlobals.subjectConfig.hasReadContent) {
                    moduleLauncher.addReadBooksAlt(moduleName, moduleLogUrl);
                }
                break;
            case 27:
                // No flag check here; the page's previewMode is forwarded, while the song-library
                // case below always passes false.
                moduleLauncher.addClassMaterial(previewMode, moduleName, moduleLogUrl);
                break;
            case 38:
                // The song-library flag controls this tile for students, where the other variants
                // check the material library.
                if (AppGlobals.subjectConfig.hasSongLibrary) {
                    moduleLauncher.addOwnMaterial(false, moduleName, moduleLogUrl);
                }
                break;

            case 32:
                if (AppGlobals.subjectConfig.hasDictation())
                    moduleLauncher.addChineseDictation(moduleName, moduleLogUrl);
                break;
            case 21:
                if (AppGlobals.subjectConfig.hasReciteWords && AppGlobals.userSession.institution.supportRememberWord)
                    moduleLauncher.addReciteWords(moduleName, moduleLogUrl);
                break;
            case 22:
                if (AppGlobals.subjectConfig.hasDubbing())
                    moduleLauncher.addVoiceDubbing(moduleName, moduleLogUrl);
                break;
            case 5:
                if (AppGlobals.subjectConfig.hasContour)
                    moduleLauncher.addContour(moduleName, moduleLogUrl);
                break;
            case 6:
                if (AppGlobals.subjectConfig.hasMetronome)
                    moduleLauncher.addMetronome(moduleName, moduleLogUrl);
                break;
            case 24:
                moduleLauncher.addExamPaper(moduleName, moduleLogUrl);
                break;
            case 25:
                if ((AppGlobals.userSession.institution.supportRaz && AppGlobals.subjectConfig.hasRAZ))
                    moduleLauncher.addRazLibrary(moduleName, moduleLogUrl);
                break;
            case 26:
                if (AppGlobals.subjectConfig.hasNGBook())
                    moduleLauncher.addNationalGeographic(moduleName, moduleLogUrl);
                break;
            case 41:
                if ((AppGlobals.subjectConfig.hasHaiMa()))
                    moduleLauncher.addHaimaBook(moduleName, moduleLogUrl);
                break;

            case 42:
                if (!isManageMode() && AppGlobals.subjectConfig.hasChinese())
                    moduleLauncher.addChildChinese(moduleName, moduleLogUrl);
                break;
            case 44:
                if (!isManageMode() && AppGlobals.subjectConfig.hasEnglish())
                    moduleLauncher.addChildEnglish(moduleName, moduleLogUrl);
                break;
            case 43:
                if (!isManageMode() && AppGlobals.subjectConfig.hasMathematical())
                    moduleLauncher.addChildMath(moduleName, moduleLogUrl);
                break;
            case 45:
                if (!isManageMode() && AppGlobals.subjectConfig.hasMentalarithmetic())
                    moduleLauncher.addMentalArithmetic(moduleName, moduleLogUrl);
                break;

            // Two action types share this branch. Unlike the other variants, public content here
            // is also hidden under mode code 11.
            case 29:
            case 30:
                if (((AppGlobals.subjectConfig.hasPublicContent()) && !(AppGlobals.isModeCode11())))
                    moduleLauncher.addPublicBooks(moduleName, moduleLogUrl);
                break;
            case 34:
                if (((AppGlobals.subjectConfig.isHasHulala())))
                    moduleLauncher.addHulalaBook(moduleName, moduleLogUrl);
                break;
            case 33:
                if (((AppGlobals.subjectConfig.hasChampionBook())))
                    moduleLauncher.addChampionBook(moduleName, moduleLogUrl);
                break;

            case 35:
                // Creation is added for students without any flag check.
                moduleLauncher.addCreation(moduleName, moduleLogUrl);
                break;
            case 40:
                // Both the subject config and the institution must enable level tests; the tile is
                // built with a generic click handler, not a dedicated builder.
                if (AppGlobals.subjectConfig.hasLevelTest && AppGlobals.userSession.institution.hasLevelTest) {
                    moduleLauncher.addItem(moduleName, moduleLogUrl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The outer instance is named explicitly because this runs inside the
                            // anonymous listener, where plain this is the listener.
                            LevelTestActivity.startTest(MainModuleGridPage.this.getActivity());
                        }
                    });
                }
                break;

        }

    }

    /**
     * Custom modules are passed whole to BookSectionMenu, which builds the tile from the bean
     * itself.
     */
    private void addCustomModule(CustomConfigResponse.ModulesBean moduleItemBean) {
        moduleLauncher.addCustomModule(moduleItemBean);
    }


    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<ContentManagerItem> arrayReceiver) {
        if (AppGlobals.runtimeConfig.currentUser != null && AppGlobals.runtimeConfig.currentUser.modules != null) {
            moduleBeans = AppGlobals.runtimeConfig.currentUser.modules;
        } else {
            // The cache is parsed only when its string is non-empty.
            if (!TextUtils.isEmpty(AppGlobals.kidsSetting.getStringValueByKey(AppHelper.cacheKeyPrefix))) {
                moduleBeans = JsonUtils.fromJson(AppGlobals.kidsSetting.getStringValueByKey(AppHelper.cacheKeyPrefix), CustomConfigResponse.class).modules;
            }
            // Falls back to the asset if the cache was missing or parsed to a null or empty list.
            // For example, a subjectModel of "abc" reads "custom/main/abc.json".
            if (moduleBeans == null || moduleBeans.size() == 0) {
                String fileRes = String.format("custom/main/%s.json", AppGlobals.subjectConfig.subjectModel);
                CustomConfigResponse isCreateInstitutionResponse = JsonUtils.fromJson(JsonUtils.readTextFile(getActivity(), fileRes, true), CustomConfigResponse.class);
                moduleBeans = isCreateInstitutionResponse.modules;
            }
        }
        // Calling equals on the literal keeps a null centreType safe; null and any other value
        // fall through to the teaching modules.
        if ("marketCentre".equals(centreType)) {
            addSellModules();
        } else if ("educationalCentre".equals(centreType)) {
            addEduAffairsModules();
        } else {
            addModuleItems();
        }
        // More than six tiles means more than two rows of three, so the row gap drops from 50 to
        // 20 scaled units. For example, seven tiles make three rows with the smaller gap.
        if (moduleLauncher.items.size() > 6) {
            pullGridView.getRefreshableView().setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        }
        // Passes the launcher's own list, which bindView indexes later, so the items must stay in
        // the same order after this call.
        arrayReceiver.receiveArray(moduleLauncher.items, null);
    }


    /**
     * Cells here have no selection state, so selection changes are ignored.
     */
    @Override
    public void updateSelection(View contentView, boolean isSelected) {

    }

    @Override
    public Class<?> getCellClass() {
        return ContentManagerItemHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each cell is inflated through a new holder. bindView expects the cell view's tag to be
        // that holder.
        return new ContentManagerItemHolder().inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, ContentManagerItem t) {
        if (view.getTag() instanceof ContentManagerItemHolder) {
            ContentManagerItemHolder holder = (ContentManagerItemHolder) view.getTag();
            holder.bind(position, moduleLauncher.items.get(position), false);
        }
    }

    /**
     * True only when the user is a manager, the last main mode is manage and the web-view main
     * mode is enabled. A manager with that setting off is never in manage mode.
     */
    public boolean isManageMode() {
        return AppGlobals.userSession.isManager() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage && AppGlobals.kidsSetting.isWebViewMainModeEnable;
    }

    /**
     * Same checks with the teach mode. For non-managers both methods return false, and since
     * lastMainMode holds one value, they are never both true.
     */
    public boolean isTeachMode() {
        return AppGlobals.userSession.isManager() && AppGlobals.kidsSetting.lastMainMode == eMainMode.teach && AppGlobals.kidsSetting.isWebViewMainModeEnable;
    }
}
