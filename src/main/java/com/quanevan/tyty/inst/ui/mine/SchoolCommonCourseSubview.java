/*
 * Shows a paged grid of course papers from one of three sources: a class group's folder contents,
 * the user's own uploads, or the institution library. The user can open, delete, select, regroup
 * or reorder them, depending on an integer view mode. initViews builds a PullListController over a
 * pull-to-refresh grid and hands it this subview. The controller calls back into onRequesterData
 * to fetch each page and into bindView to draw each cell. Taps update the shared selectedPapers
 * list and viewMode, then refresh the grid so bindView redraws the badges. Callers switch modes
 * with setViewMode, then act on the gathered selection with submitSelection or confirmSelection.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixHeaderAddCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MusicCourseCell;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课程库
 */
public class SchoolCommonCourseSubview extends RightBaseView
        implements DataRequester<Paper>, CellFactory<Paper> {


    /**
     * Configuration read throughout the subview. Its flags pick the data source, which cells and
     * icons appear, and what a tap does. mShowCreateItem and mIsFullScreen start as true; every
     * other field starts as false or null.
     */
    public static class Parameter implements Serializable {
        /**
         * Together with the upload permission and isShowMyUpload, this gates the upload header
         * cell. It also decides whether the empty-grid message carries the own-upload tips text.
         */
        public boolean mShowCreateItem = true;
        /**
         * Picks the grid column count: 5 when true, 4 when false.
         */
        public boolean mIsFullScreen = true;
        /**
         * When mShowClassData is false, selects listMinePapers over listInstPapers. It also
         * switches the delete path, blocks sort editing, and chooses the myFolder or schoolFolder
         * share group type.
         */
        public boolean isShowMyUpload;
        /**
         * When non-null, taps in delete mode remove a group share and sort edits go to
         * sortGroupShares. The bottom uploader line is also hidden. It must be non-null whenever
         * mShowClassData is true, because its id is read in onRequesterData.
         */
        public SGroupInfo mClassGroupInfo;
        /**
         * If set, opening a folder or course group swaps in an InnerCoursewareSubview through this
         * listener instead of launching MusicCourseActivity.
         */
        public SubviewListener mSubviewStock;
        /**
         * Only forwarded to MusicCourseActivity.launchInnerCourseware when a container is opened
         * without a subview listener.
         */
        public boolean showSearch;
        /**
         * When true, tapping a folder or course group in view mode does not open it. The tap falls
         * through to lesson selection or playback like a plain paper.
         */
        public boolean mCanAddFolder;
        /**
         * When true, pages come from the class group folder listing. It also changes ownership
         * checks and what the more icon does for Agc content.
         */
        public boolean mShowClassData;
        /**
         * A non-null listener turns view-mode taps on plain papers into the lesson selection flow
         * instead of playback. It must be set whenever confirmSelection is called with an eFrom
         * other than "eFromArea".
         */
        public LessonSelectListener mSelectLessonListener;
        /**
         * Compared against fixed strings such as "eFromArea", "eFromZhibo", "eFromCustomSelect"
         * and "eFromListenMusic" to adjust selection and badge behaviour.
         */
        public String eFrom;
        /**
         * Forwarded to child subviews and used as the target of sharePapersToArea.
         */
        public String categoryId;
    }

    private Parameter parameter;
    /**
     * The last popup built from a cell's more icon. openSharedPaper and createAgcFromPaper dismiss
     * it if it is still referenced.
     */
    private AnchoredPopupDialog functionDialog;

    /**
     * Null until initViews runs, which is why most public methods check it before use.
     */
    private PullListController<Paper, GridView> gridPager;
    /**
     * Created lazily on the first video capture in openAgcEditor and reused after that.
     */
    private ThumbnailLoader uploadHelper;

    /**
     * Keeps the caller's Parameter object itself, not a copy, so setShowMyUpload writes through to
     * the caller's object as well.
     */
    public SchoolCommonCourseSubview(BaseActivity activity, Parameter param) {
        super(activity);
        parameter = param;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Inflates the pull-to-refresh grid content style and casts the result. The cast relies on
        // ePullToRefreshGrid producing a PullToRefreshGridView.
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground((View)getListContainer());
        //设置列数
        pullToRefreshGridView.getRefreshableView().setNumColumns(parameter.mIsFullScreen ? 5 : 4);

        // This subview is passed twice, matching the DataRequester and CellFactory interfaces it
        // implements, so paging and cell drawing both call back here.
        PullListController pageController = new PullListController(getActivity(), this, this, pullToRefreshGridView, 20);
        this.gridPager = pageController;

        // Read once at init and captured by the header click listener, so a later change of mode
        // does not affect that listener.
        final boolean standalone = AppGlobals.isStandaloneModeCode7();
        // The upload cell is attached only when all three hold: mShowCreateItem, upload permission
        // and isShowMyUpload.
        if (parameter.mShowCreateItem && AppGlobals.userSession.canUpload()) {

            // add 上传 cell
            if (parameter.isShowMyUpload) {
                gridPager.attachCells(FixHeaderAddCell.create(R.string.button_s_chuan),
                        new ItemClickListener<Object>() {
                            @Override
                            public boolean onClickItem(int pos, Object data) {
                                AppGlobals.uiManager.playClick();
                                // Standalone mode caps creations by the number of items currently
                                // in the pager. For example, with maxCreatCount 10 and 10 items
                                // loaded, the tap only shows the limit toast.
                                if (standalone) {
                                    // 单机版
                                    if (gridPager.getCount() < AppGlobals.kidsSetting.maxCreatCount) {
                                        CreateAgcActivity.startCreateAgc(activity, null, null, null
                                                , false, null);
                                    } else {
                                        showToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                                    }
                                } else {

                                    // With a server available, uploading opens the media picker
                                    // for a tutorial-type course instead of going straight to
                                    // creation.
                                    HomeworkMediaPicker picker = new HomeworkMediaPicker();
                                    picker.showMediaOptions(activity, false, null,
                                            SkinFacade.getSkinString(R.string.title_upload_course),
                                            false,
                                            SkinFacade.getSkinString(R.string.title_select_course_mode),
                                            eAgcType.tutorial);

                                }

                                // The header click always returns false, as does the paper click
                                // handler below.
                                return false;
                            }
                        });
            }
        }


        // Starts fetching the first page. Results arrive asynchronously through onRequesterData
        // and the receiver it is given.
        pageController.loadNextPage();

        // Every grid tap goes through here and is dispatched on viewMode: 0 view, 1 delete, 2
        // share, 5 add to group, 6 sort. Any other mode ignores the tap.
        pageController.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int pos, Object dat) {
                return onPaperClicked(pos, (Paper) dat);
            }

            public boolean onPaperClicked(int pos, final Paper paper) {
                final Paper folderPaper = paper;
                switch (viewMode) {
                    case 1:
                        if (parameter.mClassGroupInfo != null) {
                            // Inside a class group, deleting only removes the group share by
                            // shareId. The paper itself is left untouched.
                            Services.shareService.removeShare(folderPaper.shareId, new ResponseCallback() {
                                @Override
                                public void onFinish(Object data, Exception e) {
                                    onResponse((BaseResponse) data, e);
                                }

                                public void onResponse(BaseResponse resp, Exception e) {
                                    // Only on a successful response is the grid reloaded at its
                                    // current size. If no items remain, pull-to-refresh is turned
                                    // off so an empty grid cannot be pulled.
                                    if (ErrorToaster.handleResultInActivity(resp, e, "")) {
                                        if (gridPager != null) {
                                            gridPager.reloadKeepingCount();
                                            if (gridPager.getCount() == 0) {
                                                gridPager.setRefreshEnabled(false);
                                            }
                                        }
                                    }
                                }
                            });
                        } else if (isShowMyUpload()) {
                            // In the own-upload list the paper itself is deleted. The grid reloads
                            // on both success and failure so it matches the server, but refresh is
                            // disabled only after a successful delete that empties it.
                            new BookCoursewareActions().deletePaper(getActivity(), folderPaper, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        if (gridPager != null) {
                                            gridPager.reloadKeepingCount();
                                            if (gridPager.getCount() == 0) {
                                                gridPager.setRefreshEnabled(false);
                                            }
                                        }
                                    } else {
                                        if (gridPager != null) {
                                            gridPager.reloadKeepingCount();
                                        }
                                    }
                                }
                            });
                        } else {
                            // 删除操作
                            new BookCoursewareActions().updatePaperCategory(getActivity(), folderPaper, 0, new BooleanFinishListener() {
                                // In the institution library, removal is done by
                                // updatePaperCategory with category 0 instead of deletePaper. The
                                // reload handling is the same as for own uploads.
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        if (gridPager != null) {
                                            gridPager.reloadKeepingCount();
                                            if (gridPager.getCount() == 0) {
                                                gridPager.setRefreshEnabled(false);
                                            }
                                        }
                                    } else {
                                        if (gridPager != null) {
                                            gridPager.reloadKeepingCount();
                                        }
                                    }
                                }
                            });
                        }

                        break;
                    // Share mode lets any item be picked, including folders and course groups.
                    // shareSelected later decides how to share the mix.
                    case 2:
                        // 选择 or反选
                        toggleSelect(folderPaper);

                        break;
                    case 5:
                        // Add-to-group mode skips course groups but still lets folders be toggled.
                        if (!folderPaper.isCoursewareGroup()) {
                            // 选择 or反选
                            toggleSelect(folderPaper);
                        }

                        break;
                    case 6:
                        // set sort weight
                        if (!parameter.isShowMyUpload) {
                            editSortWeight(folderPaper);
                        }

                        break;
                    case 0:
                        // Containers open only when mCanAddFolder is false. Otherwise they are
                        // handled like plain papers by the branches below.
                        if ((folderPaper.isCoursewareGroup() || folderPaper.isFolder()) && !parameter.mCanAddFolder) {
                            // 课程组

                            if (parameter.mSubviewStock != null) {
                                // The child inherits the class group, selection listener, source
                                // and category, so selection keeps working inside the folder. It
                                // is always built with mIsFullScreen false.
                                InnerCoursewareSubview.Parameter parame = new InnerCoursewareSubview.Parameter();
                                parame.folderPaper = folderPaper;
                                parame.mAgcType = eAgcType.tutorial;
                                parame.mClassGroupInfo = parameter.mClassGroupInfo;
                                parame.mIsFullScreen = false;
                                parame.mSubviewStock = parameter.mSubviewStock;
                                parame.mSelectLessonListener = parameter.mSelectLessonListener;
                                parame.eFrom = parameter.eFrom;
                                parame.categoryId = parameter.categoryId;
                                parame.isShowMyUpload = isShowMyUpload();
                                InnerCoursewareSubview subview = new InnerCoursewareSubview(activity, parame);
                                // The listener replaces the current subview with the child. This
                                // subview keeps its state and selection.
                                parameter.mSubviewStock.onSubviewChanged(subview);
                            } else {
                                // Without a subview listener, the folder opens in its own
                                // activity, carrying the same create, search, class and upload
                                // flags.
                                MusicCourseActivity.launchInnerCourseware(activity,
                                        true,
                                        folderPaper.title,
                                        folderPaper.contentId,
                                        eAgcType.tutorial,
                                        folderPaper.snapshotUrl,
                                        parameter.mShowCreateItem,
                                        parameter.showSearch,
                                        parameter.mClassGroupInfo,
                                        isShowMyUpload(),
                                        folderPaper);
                            }
                        } else if (parameter.mSelectLessonListener != null) {
                            // 选择课程
                            parameter.mSelectLessonListener.selectLessonAsync(folderPaper.toAgcSimpleLesson(), 0, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // The lesson selection flow continues only after the
                                    // listener's async selection reports success. On failure the
                                    // tap has no visible effect.
                                    if (success) {
                                        // While the listener still allows selection, the tap
                                        // toggles the local highlight and then calls
                                        // deselectLesson with the same lesson.
                                        if (parameter.mSelectLessonListener.canSelect()) {
                                            // 选择/反选
                                            toggleSelect(folderPaper);

                                            parameter.mSelectLessonListener.deselectLesson(folderPaper.toAgcSimpleLesson(), 0);
                                        } else {
                                            // 实例化班级时选择课程
                                            if (parameter.mClassGroupInfo != null) {
                                                // Coming from live streaming or custom select,
                                                // picking a lesson inside a class group confirms it
                                                // immediately instead of going through
                                                // selectLessonByType.
                                                if (!TextUtils.isEmpty(parameter.eFrom) && (parameter.eFrom.equals("eFromZhibo") || parameter.eFrom.equals("eFromCustomSelect"))) {
                                                    //从直播的分享列表和练习来选择默认编辑课程直接回去
                                                    confirmSelectLesson(folderPaper);
                                                } else {
                                                    // Inside a class group, the lesson is selected with
                                                    // the default type. The callback then adds the paper
                                                    // to selectedPapers once, whatever the success flag,
                                                    // and refreshes. bindView shows such papers with the
                                                    // plus badge in view mode.
                                                    parameter.mSelectLessonListener.selectLessonByType(folderPaper.toAgcSimpleLesson(), SelectType.Def, 0, 0, new BooleanFinishListener() {
                                                        @Override
                                                        public void onFinish(boolean success) {
                                                            // Guards against a null list, although the field
                                                            // starts non-null and is only ever cleared, never
                                                            // set to null.
                                                            if (selectedPapers == null) {
                                                                selectedPapers = new ArrayList<Paper>();
                                                            }
                                                            if (!selectedPapers.contains(folderPaper)) {
                                                                selectedPapers.add(folderPaper);
                                                            }

                                                            if (gridPager != null) {
                                                                gridPager.refresh();
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                // Outside a class group, a completed selection
                                                // confirms the lesson straight away.
                                                confirmSelectLesson(folderPaper);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // 播放
                            openSharedPaper(folderPaper.toShare());
                        }

                        break;
                }
                // Returns false for every mode and branch.
                return false;
            }
        });

        if (parameter.mShowCreateItem) {
            // The tips line is added only for the own-upload list. The library view gets just the
            // header text.
            pageController.showMessage(R.drawable.ls_default_works_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_course),
                    isShowMyUpload() ? SkinFacade.getSkinString(R.string.nodata_message_content_no_music_course_tips) : null);
        } else {
            pageController.showMessage(R.drawable.ls_default_works_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_course), null
            );
        }

        // On message 27 the grid reloads at its current size, so changes made elsewhere appear
        // without a manual pull.
        this.addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int eventID, Object data) {
                if (gridPager != null) {
                    gridPager.reloadKeepingCount();
                }
            }
        });
    }

    /**
     * bindView calls this only after setting the delete, share and sort-index visibility for the
     * current mode. If the cell already shows an action, the edit icon stays hidden. Otherwise it
     * appears only for the user's own plain Agc papers in the own-upload list, and only outside
     * lesson selection.
     */
    private boolean shouldShowEditIcon(final MusicCourseCell cell, final Paper paper) {
        if (cell.hasVisibleActions()) {
            return false;
        }

        return parameter.isShowMyUpload
                && parameter.mSelectLessonListener == null
                && !paper.isCoursewareGroup()
                && !paper.isFolder()
                && paper.contentType != eContentType.AgcShow
                && isOwnPaper(paper);
    }

    /**
     * For class data, ownership means being a manager. Otherwise it means the uploader's userId
     * equals the session user's. Users who cannot upload are never owners there, even managers.
     * paper.user must be non-null on the upload path.
     */
    private boolean isOwnPaper(final Paper paper) {
        if (!parameter.mShowClassData) {
            if (AppGlobals.userSession.canUpload()) {
                return paper.user.userId.equals(AppGlobals.userSession.profile.userId);
            }

            if (AppGlobals.userSession.isManager()) {
            }
            return false;
        }

        return AppGlobals.userSession.isManager();
    }

    /**
     * Only loaded items are checked. It returns true as soon as one is neither a folder nor a
     * course group.
     */
    private boolean hasMovableCourse() {
        if (gridPager != null) {
            for (Paper paper : gridPager.getItems()) {
                if (!paper.isFolder() && !paper.isCoursewareGroup()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Selection shared by the click handler, bindView, the share and add actions, and
     * confirmation. In share mode its order is newest first, because toggleSelect inserts at the
     * front.
     */
    private List<Paper> selectedPapers = new ArrayList<>();
    /**
     * Starts in view mode (0). Only setViewMode changes it.
     */
    private int viewMode = 0;

    // 0: view
    // 2: share
    // 1: delete
    // 6 设置排列序号
    // 5 添加到当前分级
    public void setViewMode(int mode) {
        // When the grid is not built yet, the mode change is dropped entirely. Going back to view
        // mode clears the selection. Mode 5 only warns when nothing is movable, but still
        // switches. The refresh then rebinds every cell with the new mode's icons.
        if (gridPager != null) {
            viewMode = mode;

            if (mode == 0) {
                selectedPapers.clear();
            } else if (mode == 5) {
                if (!hasMovableCourse()) {
                    ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_no_movable_musiccourse);
                }
            }

            gridPager.refresh();
        }
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Reads the live Parameter field, so it reflects any later call to setShowMyUpload.
     */
    public boolean isShowMyUpload() {
        return parameter.isShowMyUpload;
    }

    /**
     * Does not reload by itself. onRequesterData reads the flag on each request, so the new source
     * takes effect on the next load, such as refreshGrid.
     */
    public void setShowMyUpload(boolean showMyUpload) {
        parameter.isShowMyUpload = showMyUpload;
    }

    @Override
    public void onCreateContent() {
        super.onCreateContent();

        // Assumes initViews has already run, since gridPager is used here without a null check.
        gridPager.reloadKeepingCount();
    }

    @Override
    public Class<?> getCellClass() {
        // Must match the view returned by createView2 so the pager can recycle cells of this type.
        return MusicCourseCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Every new cell uses ls_book_default as its default cover. bindView later finds the cell
        // through the view's tag.
        return new MusicCourseCell(R.drawable.ls_book_default).inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int position, final View convertView, final Paper paper) {
        // Views whose tag is not a MusicCourseCell are left untouched.
        if (convertView.getTag() instanceof MusicCourseCell) {
            final MusicCourseCell cell = (MusicCourseCell) convertView.getTag();
            cell.titleView.setText(paper.title);

            // Containers get the folder cover, an empty bottom line and the anthology label. Plain
            // papers hide the label.
            if (paper.isCoursewareGroup() || paper.isFolder()) {
                AppGlobals.contentObserver.showFolderCover(paper.snapshotUrl, cell.coverView);
                cell.bottomTitleView.setText("");

                cell.labelView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_tag_course_anthology));
                setViewVisible(cell.labelView, true);
            } else {
                AppGlobals.contentObserver.loadImage(paper.snapshotUrl, cell.coverView, false);

                // Only non-managers see the uploader line built from paper.user.nickname. For
                // managers the text is not set here.
                if (!AppGlobals.userSession.isManager()) {
                    cell.bottomTitleView.setText(String.format(SkinFacade.getSkinString(R.string.description_upload_music_or_course), paper.user.nickname));
                }

                setViewVisible(cell.labelView, false);
            }

            // The bottom line is hidden in any class group context, whatever was set above.
            setViewVisible(cell.bottomTitleView, (parameter.mClassGroupInfo == null));

            setViewVisible(cell.flagView, paper.contentType == eContentType.AgcShow);
            setViewVisible(cell.deleteButton, 1 == viewMode);
            // && binds before ||. The button shows for non-group items in mode 5, for any item in
            // mode 2, or in lesson selection for plain papers. The one exception is AgcShow papers
            // when eFrom is "eFromArea". For example, eFrom null with a plain Agc paper gives
            // visible; "eFromArea" with AgcShow gives hidden.
            setViewVisible(cell.shareButton,
                    5 == viewMode && !paper.isCoursewareGroup() ||
                            2 == viewMode ||
                            (isSelectLessonMode()
                                    && !isContainer(paper)
                                    && (TextUtils.isEmpty(parameter.eFrom)
                                    || !parameter.eFrom.equals("eFromArea")
                                    || (parameter.eFrom.equals("eFromArea") && paper.contentType != eContentType.AgcShow))));
            setViewVisible(cell.sortIndexView, 6 == viewMode);
            // Must come after the share, delete and sort visibility above, so the edit icon check
            // sees the final state of those views.
            setViewVisible(cell.moreIconView, shouldShowEditIcon(cell, paper));


            // The badge icon shows whether the paper is in selectedPapers: ls_icon_send when
            // selected, ls_icon_send_n otherwise.
            SkinFacade.setImageViewSrc(cell.shareButton, selectedPapers.contains(paper) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            // When picking music to listen to, visibility depends only on paper.hasAudio. This
            // overrides the rule set above.
            if ("eFromListenMusic".equals(parameter.eFrom)) {
                cell.shareButton.setVisibility(paper.hasAudio ? View.VISIBLE : View.GONE);
            }
            if (viewMode == 0) {
                // In view mode inside a class group, except for the three listed eFrom values,
                // only papers already picked show a badge, and it becomes the plus icon. This
                // overrides both earlier visibility rules.
                if (parameter.mClassGroupInfo != null
                        && !"eFromListenMusic".equals(parameter.eFrom)
                        && !"eFromLetureBooks".equals(parameter.eFrom)
                        && !"eFromPractiseSelect".equals(parameter.eFrom)
                        ) {
                    if (selectedPapers.contains(paper)) {
                        SkinFacade.setImageViewSrc(cell.shareButton, R.drawable.ls_plus_btn);
                        cell.shareButton.setVisibility(View.VISIBLE);
                    } else {
                        cell.shareButton.setVisibility(View.GONE);
                    }
                }

            }
            cell.sortIndexView.setTextSize(24);
            cell.sortIndexView.setText(paper.sortWeight);
            // Managers always get the share menu. Others open AgcShow directly. Agc content opens
            // directly for class data and otherwise shows the function popup. Any other content
            // type does nothing.
            cell.moreIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppGlobals.userSession.isManager()) {
                        showShareMenu(paper.toShare(), convertView);
                    } else {
                        if (paper.contentType == eContentType.AgcShow) {
                            openSharedPaper(paper.toShare());
                        } else if (paper.contentType == eContentType.Agc) {
                            if (parameter.mShowClassData) {
                                openSharedPaper(paper.toShare());
                            } else {
                                FunctionMenuPanel builder = new FunctionMenuPanel();
                                int[] wL = new int[2];
                                // Window coordinates of the cell anchor the popup, which is sized
                                // through the screen layout's scale factors.
                                convertView.getLocationInWindow(wL);
                                // The first listener plays the paper and the third starts a new
                                // Agc from it. The second slot is left null.
                                functionDialog = builder.createDialogWithListeners(activity, R.layout.dialog_music_course_select_funtion, wL[0], wL[1]
                                        , AppGlobals.runtimeConfig.screenLayout.scaleX(227),
                                        AppGlobals.runtimeConfig.screenLayout.scaleY(367), false, eAgcType.tutorial,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                openSharedPaper(paper.toShare());
                                            }
                                        }, null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                createAgcFromPaper(paper);
                                            }
                                        });
                                functionDialog.show();
                            }
                        }
                    }
                }
            });

            // In share or add mode the more icon is disabled wherever the share badge shows. In
            // delete mode it is disabled wherever the delete button shows. Mode 6 leaves it as it
            // was.
            if (2 == viewMode || 5 == viewMode) {
                ViewUtils.setEnabledWithAlpha(cell.moreIconView, cell.shareButton.getVisibility() != View.VISIBLE);
            } else if (1 == viewMode) {
                ViewUtils.setEnabledWithAlpha(cell.moreIconView, cell.deleteButton.getVisibility() != View.VISIBLE);
            } else if (0 == viewMode) {
                ViewUtils.setEnabledWithAlpha(cell.moreIconView, true);
            }
        }
    }

    /**
     * Removes a selected paper, or adds it. Share mode inserts at the front and other modes
     * append. For example, picking A then B gives [B, A] in share mode and [A, B] in add mode. The
     * grid refresh redraws the badges.
     */
    private void toggleSelect(Paper paper) {
        if (selectedPapers == null) {
            selectedPapers = new ArrayList<>();
        }

        if (selectedPapers.contains(paper)) {
            selectedPapers.remove(paper);
        } else if (viewMode == 2) {
            selectedPapers.add(0, paper);
        } else {
            selectedPapers.add(paper);
        }

        if (gridPager != null) {
            gridPager.refresh();
        }
    }

    private void shareSelected() {
        // One plain paper is shared on its own with detailed flags, and isAnyOne is false only for
        // AgcShow. Several papers, or any container, go through sharePapers as Agc tutorials
        // instead. An empty selection only shows a toast.
        if (selectedPapers.size() > 0) {
            if (selectedPapers.size() == 1
                    && !selectedPapers.get(0).isCoursewareGroup()
                    && !selectedPapers.get(0).isFolder()) {
                final Paper paper = selectedPapers.get(0);
                boolean isAnyOne = paper.contentType != eContentType.AgcShow;
                ShareHelper.shareContent(getActivity(), paper.user.nickname, paper.contentType,
                        paper.contentId, paper.title, paper.snapshotUrl, false, true, AppGlobals.subjectConfig.isHasAchievement(),
                        paper.hasVideo, true, isAnyOne, eAgcType.tutorial,
                        paper.contentType != eContentType.AgcShow, isShowMyUpload(), isShowMyUpload() ? eShareGroupType.myFolder : eShareGroupType.schoolFolder);
            } else {
                ShareHelper.sharePapers(getActivity(), eContentType.Agc, selectedPapers, true, true, true, eAgcType.tutorial, isShowMyUpload());
            }
        } else {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    /**
     * Reloads from the first page, unlike reloadKeepingCount. Filter changes use this so paging
     * restarts with the new name filter.
     */
    public void refreshGrid() {
        if (gridPager != null) {
            gridPager.refreshFromStart();
        }
    }

    private void addSelectedCoursewares() {
        // Each selected paper is converted to an SCoursewares for the group picker. The selection
        // is cleared and the grid reloaded only when the picker reports success. An empty
        // selection only shows a toast.
        if (selectedPapers.size() > 0) {
            List<SCoursewares> list = new ArrayList<>();

            for (Paper paper : selectedPapers) {
                list.add(new SCoursewares().fromPaper(paper));
            }

            new BookCoursewareActions().fetchGroupsAndShow(activity,
                    "",
                    list, false,
                    new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                selectedPapers.clear();
                                refreshGrid();
                            }
                        }

                    },
                    eCategoryType.courseware_inst_all,
                    isShowMyUpload());
        } else {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    public void submitSelection() {
        // Only share mode (2) and add-to-group mode (5) have a submit action. Other modes ignore
        // the call.
        switch (viewMode) {
            case 2:
                shareSelected();
                break;
            case 5:
                addSelectedCoursewares();
                break;
        }
    }

    /**
     * Passed as the name filter on every page request. It is null when filtering is off.
     */
    private String nameFilter;
    private boolean nameFilterOn;

    /**
     * Works as a toggle: with the filter off it asks for a name, with it on it clears the filter.
     */
    public void toggleNameFilter(final ColorFiltButton btn, BooleanFinishListener callback) {
        if (!nameFilterOn) {
            showNameFilterDialog(btn, callback);
        } else {
            clearNameFilter(btn, callback);
        }
    }

    /**
     * btn may be null here, but callback is always called and must not be. It always receives
     * false.
     */
    private void clearNameFilter(ColorFiltButton btn, BooleanFinishListener callback) {
        nameFilter = null;
        nameFilterOn = false;

        if (btn != null) {
            SkinFacade.setTextViewText(btn, R.string.button_s_suo);
            btn.refreshColorFilter();
        }

        refreshGrid();

        callback.onFinish(nameFilterOn);
    }

    /**
     * Nothing changes until the dialog is accepted, so cancelling leaves the filter off without
     * calling back. btn is used without a null check on this path.
     */
    private void showNameFilterDialog(final ColorFiltButton btn, final BooleanFinishListener callback) {
        InputDialog.InputAcceptListener acceptListener = new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String input) {
                // The accepted text is stored as typed. An empty input still marks the filter on
                // and reloads from the start.
                nameFilter = input;

                nameFilterOn = true;
                SkinFacade.setTextViewText(btn, R.string.button_q_xiao);
                refreshGrid();
                btn.refreshColorFilter();

                callback.onFinish(nameFilterOn);
            }
        };
        InputDialog dlg = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.message_tst_input_name), acceptListener);
        dlg.show();
    }


    public boolean isNameFilterOn() {
        return nameFilterOn;
    }

    /**
     * 每项cell后标注排序序号
     */
    private void editSortWeight(final Paper paper) {
        // Input passes only if its trimmed form is all digits and parseSerialNum returns more than
        // 0. For example, "3" is accepted, while "0" or "a3" gets the invalid-number toast. The
        // untrimmed input string is what gets sent.
        InputDialog dlg = new InputDialog(getActivity(), "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight)
                , new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String input) {
                if (input != null && CommonUtils2.isDigitsOnly(input.trim()) && CommonUtils2.parseSerialNum(input) > 0) {
                    // The sort call follows the data source: group shares by group id and shareId,
                    // own uploads by shareId, and the library by contentId and content type.
                    if (parameter.mClassGroupInfo != null) {
                        Services.shareService.sortGroupShares(parameter.mClassGroupInfo.id, paper.shareId, input, eQueryMeidaType.show_tutorial, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                onResponse((BaseResponse) data, e);
                            }

                            public void onResponse(BaseResponse resp, Exception e) {
                                // On success the grid reloads at its current size. On failure, a
                                // retry toast is added to whatever the error handler shows.
                                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_p_xu))) {
                                    gridPager.reloadKeepingCount();
                                } else {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (isShowMyUpload()) {
                        Services.socialFeedService.listCategorySorted(paper.shareId, input, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                onResponse((BaseResponse) data, e);
                            }

                            public void onResponse(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_p_xu))) {
                                    gridPager.reloadKeepingCount();
                                } else {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Services.socialFeedService.listCategoryFiltered(paper.contentId, paper.contentType, input,
                                eCategoryType.courseware_inst_all,
                                new ResponseCallback() {
                                    @Override
                                    public void onFinish(Object data, Exception e) {
                                        onResponse((BaseResponse) data, e);
                                    }

                                    public void onResponse(BaseResponse resp, Exception e) {
                                        if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.description_p_xu))) {
                                            gridPager.reloadKeepingCount();
                                        } else {
                                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                } else {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
                }

            }
        });
        dlg.show();
    }

    @Override
    public void onRequesterData(int startpos, int pagesize, final ArrayReceiver<Paper> receiver) {
        // Each page request passes startpos, pagesize and the current name filter to one of three
        // listings. Class data requires mClassGroupInfo, since its id is read unconditionally.
        if (parameter.mShowClassData) {
            Services.folderApi.listFolderGroupContents(parameter.mClassGroupInfo.id, eQueryMeidaType.show_tutorial, startpos, pagesize, nameFilter, new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    onPapersResponse((PapersResponse) data, e);
                }

                public void onPapersResponse(PapersResponse resp, Exception e) {
                    // On success the receiver gets resp.papers and no error. On failure it gets no
                    // list and a ServiceResult built from the response and exception.
                    if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                        receiver.receiveArray(resp.papers, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(resp, e));
                    }
                }
            });
        } else {
            if (parameter.isShowMyUpload) {
                Services.socialFeedService.listMinePapers(
                        startpos,
                        pagesize,
                        nameFilter, eCategoryType.courseware_inst_all, new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                onPapersResponse((PapersResponse) data, e);
                            }

                            public void onPapersResponse(PapersResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                                    receiver.receiveArray(resp.papers, null);
                                } else {
                                    receiver.receiveArray(null, new ServiceResult(resp, e));
                                }
                            }
                        });
            } else {
                Services.socialFeedService.listInstPapers(
                        startpos,
                        pagesize,
                        nameFilter,
                        eCategoryType.courseware_inst_all,
                        new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                onPapersResponse((PapersResponse) data, e);
                            }

                            public void onPapersResponse(PapersResponse resp, Exception e) {
                                // The library listing reports errors through
                                // handleResultInActivity and builds its ServiceResult from the
                                // exception alone.
                                if (ErrorToaster.handleResultInActivity(resp, e, SkinFacade.getSkinString(R.string.description_hqkj))) {
                                    receiver.receiveArray(resp.papers, null);
                                } else {
                                    receiver.receiveArray(null, new ServiceResult(e));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Selection state is kept in selectedPapers and drawn in bindView, so this callback does
     * nothing.
     */
    @Override
    public void updateSelection(View view, boolean value) {

    }

    @Override
    public void onStop() {
        super.onStop();

        // Activity resources are released only when the activity is finishing, not on every stop.
        if (getActivity() != null && getActivity().isFinishing()) {
            getActivity().releaseResources();
        }
    }

    /**
     * AgcShow content is opened directly with no menu. Other content gets a read item and a
     * practice item anchored to the cell.
     */
    private void showShareMenu(final SShare share, View anchorView) {
        if (share.contentType == eContentType.AgcShow) {
            openSharedPaper(share);
        } else {
            FunctionMenuBuilder builder = FunctionMenuBuilder.create(getActivity())
                    .addItem(FunctionMenuBuilder.readItemWithText(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openSharedPaper(share);
                        }
                    }, R.string.button_c_kan))
                    .addItem(FunctionMenuBuilder.practiceItem(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The loading dialog covers the source fetch and is hidden before
                            // branching. A response without error goes to openAgcEditor even when
                            // resp.content is null. Otherwise the error handler prompts.
                            showLoadingDialog();
                            Services.socialReplyService.getContentSource(share.mediaId, share.contentType, new ResponseCallback() {
                                @Override
                                public void onFinish(Object data, Exception e) {
                                    onAgcResponse((AgcResponse) data, e);
                                }

                                public void onAgcResponse(AgcResponse resp, Exception e) {
                                    hideLoadingDialog();
                                    if (e == null && resp != null) {
                                        openAgcEditor(share, resp.content);
                                    } else {
                                        ErrorToaster.handleResultWithPrompt(getActivity(), resp, e);
                                    }
                                }
                            });
                        }
                    }));
            builder.show(anchorView);
        }


    }

    /**
     * Downloads the lesson under a TimeTracker named "downloadStroy" with a delayed progress
     * indicator. It reports the first audio item's URL, or null when there is no lesson, no audio
     * or no items. The callback may be null.
     */
    public void fetchLessonAudio(final BaseActivity activity, final BookOpener.OpenParams params, final FinishListener<String> callback) {
        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy", 30000);
        final ProgressLoadingController progress = new ProgressLoadingController(activity);
        progress.showDelayed();

        AppGlobals.accountManager.downloadLesson(
                params.mediaId,
                params.contentType, timeTracker, progress.getDownloader(), new DownloadCallback2() {

                    @Override
                    public void onFinish(boolean success, Object result) {
                        onLessonLoaded(success, (Lesson) result);
                    }

                    public void onLessonLoaded(final boolean success, final Lesson lesson) {
                        // Posting to the runtime's main handler means hiding the progress and
                        // calling back happen on that handler's thread, not on the download
                        // callback's.
                        AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.hide();
                                if (lesson != null && lesson.hasAudio()) {
                                    if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
                                        callback.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);
                                    } else {
                                        if (callback != null) {
                                            callback.onFinish(null);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFinish(null);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Without existing content, a practice Agc is created: directly when there is no song library,
     * otherwise after fetching audio and capturing a video. With content, the review screen opens
     * as a tutorial when there is a song library, after a content fetch and camera permission.
     * Otherwise it opens as a music score.
     */
    private void openAgcEditor(final SShare share, final SAgcContent content) {
        if (content == null) {
            if (!AppGlobals.subjectConfig.hasSongLibrary) {
                PracticeItem practiceItem = PracticeItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
                // In this branch content is always null, so the practice item starts with empty
                // content.
                practiceItem.content = content;
                CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            } else {
                fetchLessonAudio(getActivity(), new BookOpener.OpenParams(share), new FinishListener<String>() {
                    @Override
                    public void onFinish(String audioUrl) {
                        // Video capture needs the camera permission. If it is denied, nothing
                        // happens.
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    HomeworkMediaPicker picker = new HomeworkMediaPicker();
                                    picker.captureVideoWithCallback(getActivity(),
                                            false,
                                            null,
                                            new FinishListener() {
                                                @Override
                                                public void onFinish(Object result) {
                                                    onPathPicked((String) result);
                                                }

                                                public void onPathPicked(final String path) {
                                                    // Created on the first capture and kept in the field
                                                    // for later captures.
                                                    if (uploadHelper == null) {
                                                        uploadHelper = new ThumbnailLoader();
                                                    }
                                                    // The captured path and the thumbnail result
                                                    // together build the video Agc content passed to the
                                                    // creation screen.
                                                    uploadHelper.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
                                                        @Override
                                                        public void onResult(Boolean success, String result) {
                                                            PracticeItem practiceItem = PracticeItem.createFull(share.title,
                                                                    share.mediaId,
                                                                    share.contentType,
                                                                    eAgcType.practice,
                                                                    true, null, null);
                                                            practiceItem.content = new SAgcContent().createVideoAgc(path, result);

                                                            CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                                                                @Override
                                                                public void onFinish(boolean doOpen) {

                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            },
                                            SkinFacade.getSkinString(R.string.title_upload_course),
                                            false,
                                            eAgcType.tutorial,
                                            null, null);

                                }
                            }
                        });
                    }
                });
            }
        } else {
            // With a song library, the content is fetched first. The review screen opens only
            // after camera permission is granted.
            if (AppGlobals.subjectConfig.hasSongLibrary) {
                // 音乐科目
                Services.socialReplyService.getContentByType(share.contentType, share.mediaId, new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        onAgcResponse((AgcResponse) data, e);
                    }

                    public void onAgcResponse(AgcResponse resp, Exception e) {
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, share.mediaId, share.contentType, eAgcType.tutorial, null, null, true);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without a song library, review opens immediately as a music score.
                CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, share.mediaId, share.contentType, eAgcType.music_score, null, null, true);
            }
        }
    }

    /**
     * Assumes mSelectLessonListener is non-null. Both callers reach this only from inside the
     * listener's own selection callback.
     */
    private void confirmSelectLesson(Paper folderPaper) {
        parameter.mSelectLessonListener.selectLesson(folderPaper.toAgcSimpleLesson(), 0);
    }

    private boolean isContainer(Paper paper) {
        return paper.isFolder() || paper.isCoursewareGroup();
    }

    /**
     * True only while a selection listener is set and it still reports that it can select.
     */
    private boolean isSelectLessonMode() {
        return parameter.mSelectLessonListener != null && parameter.mSelectLessonListener.canSelect();
    }

    /**
     * Selection from "eFromArea" shares to that area and stays open. Any other source hands the
     * result back through the listener's intent and finishes with RESULT_OK, which requires a
     * non-null listener.
     */
    public void confirmSelection() {
        if (!TextUtils.isEmpty(parameter.eFrom) && parameter.eFrom.equals("eFromArea")) {
            sharePapersToArea();

        } else {
            Intent intent = new Intent();
            parameter.mSelectLessonListener.handleIntent(intent);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

    }

    /**
     * Shares to the area in selection order, one ShareParamter per paper built from its contentId,
     * title and content type. An empty selection only shows a toast.
     */
    public void sharePapersToArea() {
        if (selectedPapers.size() == 0) {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> shareParamters = new ArrayList<>();
        for (int i = 0; i < selectedPapers.size(); i++) {
            shareParamters.add(new ShareParamter(selectedPapers.get(i).contentId, selectedPapers.get(i).title, selectedPapers.get(i).contentType));
        }

        ReadAreaShareOption option = new ReadAreaShareOption(shareParamters);
        option.shareAll(parameter.categoryId);
    }

    private void openSharedPaper(final SShare share) {
        // AgcShow opens the review screen, with a flag for class group context. Every other type
        // plays the lesson video without recording.
        if (share.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.launchForShare(getActivity(), share, parameter.mClassGroupInfo != null, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {

                }
            });
        } else {
            BookOpener.playLessonVideo(getActivity(), new BookOpener.OpenParams(share), eLoadStoryType.noRecord, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
        // Any function popup still referenced is dismissed after opening. The field keeps the
        // reference afterwards.
        if (functionDialog != null) {
            functionDialog.dismiss();
        }
    }

    private void createAgcFromPaper(final Paper paper) {
        // Starts Agc creation from the paper as a tutorial source, titled with the paper's title,
        // then dismisses the popup that offered it.
        CreateAgcActivity.startWithAgcSourceTitle(getActivity(), new CreateAgcActivity.AgcSource(paper.contentId, eAgcType.tutorial, paper.contentType), paper.title, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
        if (functionDialog != null) {
            functionDialog.dismiss();
        }
    }

}
