/*
 * Shows a paged grid of music-score papers inside a right-side panel, taking items from one of
 * three sources: a class group's folder, the user's own uploads, or the institution list, as
 * chosen by the Parameter flags. The view is both the data requester and the cell factory of a
 * PullListController, so paging calls onRequesterData and every visible cell goes through
 * bindView. An integer displayMode (browse, delete, share, add to course, sort) controls both what
 * a cell tap does and which buttons each cell shows. In share and add-to-course modes, taps gather
 * papers into selectedPapers, which the action and confirm methods then read. Upload and
 * audio-save flows end by sending message key 27, the same key initViews subscribes to for
 * reloading the list.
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
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.FlaggedResultListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.AppHelper;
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
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.MusicCourseCell;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectLocalAudioDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskEditor;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Holds the list controller, the current mode, the selection and the text filter. initViews must
 * run before the list-dependent methods have any effect, because listAdapter is created there.
 */
public class SchoolCommonMusicSubview extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper>
{
    /**
     * Configuration passed in at construction; setMyUploadMode changes isShowMyUpload on this same
     * object after construction.
     */
    private Parameter parameter;

    /**
     * Null until initViews runs, which is why refresh, mode and filter methods check it before
     * use.
     */
    private PullListController<Paper, GridView> listAdapter;

    public SchoolCommonMusicSubview(BaseActivity activity, Parameter parameter) {
        super(activity);
        this.parameter = parameter;
    }

    /**
     * Flags that decide the data source, cell buttons and click behaviour; the same fields are
     * copied into InnerCoursewareSubview.Parameter when a folder is opened in place.
     */
    public static class Parameter implements Serializable {
        /**
         * When non-null, tapping a folder swaps in a nested InnerCoursewareSubview through this
         * listener instead of launching MusicCourseActivity.
         */
        public SubviewListener mSubviewStock;
        /**
         * Non-null means a class context: sorting goes through the group share service, deleting
         * removes the share, and the uploader line under each cell is hidden. The mShowClassData
         * query dereferences its id.
         */
        public SGroupInfo mClassGroupInfo;
        /**
         * Checked first in onRequesterData, so it takes precedence over isShowMyUpload; it needs
         * mClassGroupInfo to be non-null.
         */
        public boolean mShowClassData;
        public boolean showSearch;
        /**
         * Together with a teacher session and my-upload mode it adds the fixed upload header cell;
         * it also chooses the empty-list message that has an upload button.
         */
        public boolean mShowCreateItem = true;
        /**
         * My-upload mode: read through isMyUploadMode by the query, delete, sort, share and edit
         * paths.
         */
        public boolean isShowMyUpload;
        /**
         * When true, folders and courseware groups tapped in browse mode go down the
         * lesson-selection path instead of opening as a folder.
         */
        public boolean mCanAddFolder;
        /**
         * Non-null puts browse taps into lesson selection; a non-null listener also hides the
         * per-item more icon (see shouldShowItemAction).
         */
        public LessonSelectListener mSelectLessonListener;
        /**
         * Compared against fixed strings such as "eFromListenMusic", "eFromZhibo",
         * "eFromCustomSelect" and "eFromArea" to change share-button visibility, the selection
         * path and onConfirmSelect.
         */
        public String eFrom;
        public boolean mIsFullScreen = true;
        /**
         * Passed to ReadAreaShareOption.shareAll in shareSelected and forwarded to nested folder
         * subviews.
         */
        public String categoryId;//分享到读写专区会用到
    }

    /**
     * Created lazily the first time the practice-video flow in submitWork needs a thumbnail, then
     * reused.
     */
    private ThumbnailLoader uploadHelper;

    /**
     * Created by initLoadingDialog during initViews and passed to the save call in uploadAudioAgc.
     */
    private SpinnerLoadingDialog loadingDialog;

    /**
     * Holds the last popup built by the non-student more-icon menu; share, collect, edit and
     * song-dialog callbacks dismiss it if it is set. The student menu built by showFunctionPopup
     * does not set it.
     */
    private AnchoredPopupDialog functionPopup;

    /**
     * Built on first use in showSongSelector and reused afterwards, so its song list is the one
     * loaded the first time.
     */
    private SelectLocalAudioDialog songSelectDialog;

    /**
     * Passed as the keyword to every list request; null when no filter is active.
     */
    private String filterKeyword;

    /**
     * Decides whether toggleFilter prompts for a keyword or clears it.
     */
    private boolean filterActive;

    /** Read by MusicCourseActivity to reload the course grid; nothing sets it. */
    public boolean dataChanged;

    /**
     * Order is meaningful: in share mode new picks go to the front, so index 0 is the most recent
     * pick.
     */
    private List<Paper> selectedPapers = new ArrayList<>();

    /**
     * Adds the paper if absent and removes it if present, matched by Paper's equals. In mode 2 a
     * new pick is inserted at index 0, otherwise it is appended. The list is refreshed so bindView
     * redraws the selected and unselected icons.
     */
    private void toggleSelected(Paper paper){
        if(selectedPapers==null){
            selectedPapers = new ArrayList<>();
        }
        if(selectedPapers.contains(paper)){
            selectedPapers.remove(paper);
        }
        else{
            if(displayMode==2){
                selectedPapers.add(0,paper);
            }
            else{
                selectedPapers.add(paper);
            }
        }

        if(listAdapter!=null){
            listAdapter.refresh();
        }
    }

    /**
     * With exactly one selected paper that is neither a folder nor a courseware group, it shares
     * that item alone with its own content type. Any other non-empty selection goes to the batch
     * share, for example one folder alone, or two scores. An empty selection only shows a toast.
     */
    private void shareSelectedPapers(){
        // Scores are hidden in shares only when the subject config is the dance model.
        boolean showScore = !(AppGlobals.subjectConfig instanceof DanceSubjectModel);
        if(selectedPapers.size()>0){
            if(selectedPapers.size()==1&&!selectedPapers.get(0).isCoursewareGroup()&&!selectedPapers.get(0).isFolder()){//分享单个
                Paper selectedOne = selectedPapers.get(0);

                ShareHelper.shareContent(getActivity(), selectedOne.user.nickname, selectedOne.contentType, selectedOne.contentId
                        , selectedOne.title,
                        selectedOne.snapshotUrl, false, true, AppGlobals.subjectConfig.isHasAchievement(), selectedOne.hasVideo,
                        true, showScore, eAgcType.music_score, selectedOne.contentType!= eContentType.AgcShow, isMyUploadMode(), isMyUploadMode() ? eShareGroupType.myFolder : eShareGroupType.schoolFolder);
            }
            else{//分享多个
                // The batch path always passes eContentType.Agc, whatever the types of the
                // selected items, and uses the my-upload flag to pick the source side.
                ShareHelper.sharePapers(getActivity(), eContentType.Agc, selectedPapers, true, true, showScore, eAgcType.music_score, isMyUploadMode());
            }
        }
        else{
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    /**
     * Converts each selected paper to an SCoursewares entry in selection order, then lets
     * BookCoursewareActions fetch the course groups and show the picker. An empty selection only
     * shows a toast.
     */
    private void addSelectedToCourse(){
        if(selectedPapers.size()>0){
            List<SCoursewares> coursewareList = new ArrayList<>();
            for (Paper paper : selectedPapers) {
                SCoursewares coursewares = new SCoursewares().fromPaper(paper);
                coursewareList.add(coursewares);
            }

            BookCoursewareActions dynamicCoursewareActions = new BookCoursewareActions();
            dynamicCoursewareActions.fetchGroupsAndShow(activity, "", coursewareList, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean fromPlanDeployment) {
                    // Only a true result from the picker clears the selection and reloads from the
                    // first page. A false result keeps the selection so the user can try again.
                    if (fromPlanDeployment){
                        selectedPapers.clear();
                        refreshList();
                    }
                }
            }, eCategoryType.music_inst_all,isMyUploadMode());
        }
        else{
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
        }
    }

    /**
     * Scans only the items the controller has loaded so far. It returns true at the first item
     * that is neither a folder nor a courseware group, and false for an empty list or a list of
     * folders only; it is also false before initViews.
     */
    private boolean hasMovableMusicScore() {
        if (null!=listAdapter){
            List<Paper> items = listAdapter.getItems();
            for (Paper paper: items){

                if (!paper.isFolder() && !paper.isCoursewareGroup()){
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Runs the action that matches the current mode: share for mode 2, add to course for mode 5.
     * In any other mode it does nothing.
     */
    public void onActionButtonClick(){
        if(displayMode ==2){
            shareSelectedPapers();
        }
        else if(displayMode ==5){
            addSelectedToCourse();
        }
    }

    /**
     * Works as a toggle: with no active filter it asks for a keyword, otherwise it clears the
     * current one. In both paths finishListener receives the new filterActive value.
     */
    public void toggleFilter(final ColorFiltButton button, final BooleanFinishListener finishListener){
        if(!filterActive){
            promptFilterName(button,finishListener);
        }
        else{
            resetFilter(button,finishListener);
        }
    }

    /**
     * Accepts a null button, but finishListener must be non-null. The list restarts from the first
     * page without a keyword, and the listener receives false.
     */
    private void resetFilter(final ColorFiltButton button, final BooleanFinishListener finishListener){
        filterKeyword = null;
        filterActive = false;
        if(button!=null){
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
            button.refreshColorFilter();
        }
        refreshList();
        finishListener.onFinish(filterActive);
    }

    /**
     * Restarts paging from the first page, so the new keyword or cleared selection applies to
     * every page; does nothing before initViews.
     */
    private void refreshList(){
        if(listAdapter!=null){
            listAdapter.refreshFromStart();
        }
    }


    /**
     * State changes only when the dialog is accepted, so cancelling keeps the previous filter.
     * Unlike resetFilter, this path dereferences button, so button must be non-null.
     */
    private void promptFilterName(final ColorFiltButton button,final BooleanFinishListener finishListener){
        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.message_tst_input_name), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String userInput) {
                filterKeyword = userInput;
                filterActive = true;
                SkinFacade.setTextViewText(button,R.string.button_q_xiao);
                refreshList();
                button.refreshColorFilter();
                finishListener.onFinish(filterActive);
            }
        }).show();
    }

    /**
     * Shows the current sortWeight in the prompt and sends the new position to one of three
     * backends. A class context uses the group share sort by shareId, my-upload uses the category
     * sort by shareId, and otherwise it sorts within music_inst_all by content id and type. A
     * successful reply reloads the list while keeping its loaded count.
     */
    private void changeSortWeight(final Paper paper){
        new InputDialog(getActivity(), "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String userInput) {

                // The input is valid only if it is non-null, its trimmed form is all digits, and
                // parseSerialNum gives a value above zero. For example "3" passes, while "0" or
                // "3a" fall to the invalid-number toast without any request.
                if (null != userInput && CommonUtils2.isDigitsOnly(userInput.trim())  && CommonUtils2.parseSerialNum(userInput)>0) {

                    // The branch order gives the class context priority over my-upload mode when
                    // both are set.
                    if (parameter.mClassGroupInfo != null){
                        Services.shareService.sortGroupShares(parameter.mClassGroupInfo.id, paper.shareId, userInput.trim(), eQueryMeidaType.show_music, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(),resp,e,SkinFacade.getSkinString(R.string.description_p_xu))){
                                    listAdapter.reloadKeepingCount();
                                }else
                                {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else if (isMyUploadMode()){

                        Services.socialFeedService.listCategorySorted(paper.shareId, userInput.trim(), new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse resp, Exception e) {
                                if (ErrorToaster.handleResult(getActivity(),resp,e,SkinFacade.getSkinString(R.string.description_p_xu))){
                                    listAdapter.reloadKeepingCount();
                                }else
                                {
                                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else{
                        Services.socialFeedService.listCategoryFiltered(paper.contentId,paper.contentType, userInput.trim(), eCategoryType.music_inst_all, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse resp, Exception e) {
                                    if (ErrorToaster.handleResult(getActivity(),resp,e,SkinFacade.getSkinString(R.string.description_p_xu))){
                                        listAdapter.reloadKeepingCount();
                                    }else
                                    {
                                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    }



                }else{
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();

                }
            }
        }).show();
    }

    /*pull data*/
    @Override
    public void onRequesterData(int startIndex, int pageSize, final ArrayReceiver<Paper> receiver) {

        if (parameter.mShowClassData){
            Services.folderApi.listFolderGroupContents(parameter.mClassGroupInfo.id, eQueryMeidaType.show_music, startIndex, pageSize, filterKeyword, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse resp, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(),resp,e,SkinFacade.getSkinString(R.string.message_tst_get_create_product)))
                    {
                        receiver.receiveArray(resp.papers, null);
                    }
                    else{
                        receiver.receiveArray(null, new ServiceResult(resp, e));
                    }
                }
            });
        }else if (parameter.isShowMyUpload){
            Services.socialFeedService.listMinePapers(startIndex, pageSize,filterKeyword, eCategoryType.music_inst_all, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse resp, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(),resp,e,SkinFacade.getSkinString(R.string.message_tst_get_create_product)))
                    {
                        receiver.receiveArray(resp.papers, null);
                    }
                    else{
                        receiver.receiveArray(null, new ServiceResult(resp, e));
                    }
                }
            });
        }
        else{
            Services.socialFeedService.listInstPapers(startIndex, pageSize, filterKeyword, eCategoryType.music_inst_all, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse resp, Exception e) {
                    // The institution branch uses the activity-level error handler, and its
                    // ServiceResult is built from the exception only, not from the response.
                    if (ErrorToaster.handleResultInActivity(resp,e,SkinFacade.getSkinString(R.string.description_hqkj)))
                    {
                        receiver.receiveArray(resp.papers, null);
                    }
                    else{
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }


    }
    /**
     * Tells the controller which cell type this factory produces; it matches the MusicCourseCell
     * built in createView2.
     */
    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    /**
     * Each new cell uses the default book drawable as its cover placeholder until bindView loads
     * the snapshot.
     */
    @Override
    public View createView2(ViewGroup parent) {
        return new MusicCourseCell(R.drawable.ls_book_default).inflate(getInflater(), parent);
    }

    /**
     * Binds only when the view's tag is a MusicCourseCell. Besides the title and cover, it sets
     * the visibility of every button from displayMode, the Parameter flags and selectedPapers.
     * Every view is set on each bind, so a recycled cell does not keep another paper's state,
     * except for the enabled state of the more icon (see below).
     */
    @Override
    public void bindView(int index, View itemView, final Paper paper) {

        if (itemView.getTag() instanceof MusicCourseCell){
            MusicCourseCell tag = (MusicCourseCell) itemView.getTag();
            tag.titleView.setText(paper.title);

            // Folders and courseware groups get the plain original cover, an empty uploader line
            // and the collection tag. Plain scores load the snapshot normally and hide the tag.
            if (paper.isCoursewareGroup() || paper.isFolder()){//如果是教材或者文件夹
                AppGlobals.contentObserver.showOriginalPlain(paper.snapshotUrl, tag.coverView);
                tag.bottomTitleView.setText("");
                tag.labelView.setImageDrawable(SkinFacade.getSkinDrawable(R.drawable.ls_tag_collection));
                setViewVisible(tag.labelView,true);
            }else{
                setViewVisible(tag.labelView,false);
                AppGlobals.contentObserver.loadImage(paper.snapshotUrl, tag.coverView,false);
                if (!AppGlobals.userSession.isStudent()){//孩子端课程不显示上传者姓名
                    tag.bottomTitleView.setText(String.format(SkinFacade.getSkinString(R.string.description_upload_music_or_course), paper.user.nickname));
                }else{
                    tag.bottomTitleView.setText("");
                }
            }

            // In a class context the uploader line is hidden entirely, whatever text was set
            // above.
            setViewVisible(tag.bottomTitleView, parameter.mClassGroupInfo == null);
            setViewVisible(tag.deleteButton, 1 == displayMode);
            // && binds tighter than ||, so the share button shows for non-group items in mode 5,
            // for every item in mode 2, or for non-folder items when the lesson listener allows
            // selection. For example, a courseware group in mode 5 outside selection mode gets no
            // button.
            setViewVisible(tag.shareButton, 5==displayMode && !paper.isCoursewareGroup() ||
                                            2==displayMode ||
                                            (isSelectLessonMode() && !isFolderItem(paper)));
            setViewVisible(tag.sortIndexView, 6 == displayMode);
            setViewVisible(tag.flagView, paper.contentType == eContentType.AgcShow);
            // shouldShowItemAction starts from cell.hasVisibleActions(), which is evaluated here
            // after the delete, share and sort views above have been set.
            setViewVisible(tag.moreIconView, shouldShowItemAction(tag, paper));
            // The icon reflects selection in every mode; the lines below may still hide or replace
            // the button.
            SkinFacade.setImageViewSrc(tag.shareButton,selectedPapers.contains(paper)?R.drawable.ls_icon_send:R.drawable.ls_icon_send_n);

            // For the listen-music source, audio availability alone decides the share button and
            // replaces the rule above.
            if ("eFromListenMusic".equals(parameter.eFrom)){
                tag.shareButton.setVisibility(paper.hasAudio?View.VISIBLE:View.GONE);
            }

            // In browse mode with a class group, other than the three listed sources, the share
            // button becomes a plus marker shown only on papers already added to selectedPapers,
            // such as those added through selectLessonByType.
            if (displayMode == 0 && parameter.mClassGroupInfo != null && !"eFromListenMusic".equals(parameter.eFrom) && !"eFromLetureBooks".equals(parameter.eFrom) && !"eFromPractiseSelect".equals(parameter.eFrom)){
                boolean contains = selectedPapers.contains(paper);
                if (contains){
                    SkinFacade.setImageViewSrc(tag.shareButton,R.drawable.ls_plus_btn);
                    tag.shareButton.setVisibility(View.VISIBLE);
                }else{
                    tag.shareButton.setVisibility(View.GONE);
                }
            }

            tag.sortIndexView.setTextSize(24);
            // sortWeight is passed straight to setText; the view is visible only in sort mode 6.
            tag.sortIndexView.setText(paper.sortWeight);

            // Students get a FunctionMenuBuilder menu anchored at the cell. Other users get a
            // FunctionMenuPanel placed at the cell's window position with a scaled 227 by 367
            // size, and it is stored in functionPopup so later callbacks can dismiss it. The
            // collect and edit listeners may be null for this paper.
            tag.moreIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppGlobals.userSession.isStudent()){
                        showFunctionPopup(paper, itemView);
                    }else{
                        FunctionMenuPanel functionMenuPanel = new FunctionMenuPanel();
                        int []location = new int[2];
                        itemView.getLocationInWindow(location);
                        functionPopup = functionMenuPanel.createDialogWithListeners(activity, R.layout.dialog_music_course_select_funtion, location[0], location[1] ,
                                AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367), true, eAgcType.music_score, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareItem(paper);
                                    }
                                }, createCollectListener(paper),createEditListener(paper));

                        functionPopup.show();
                    }
                }
            });

            // In share and add modes the more icon is disabled whenever the share button is
            // visible, and in delete mode whenever the delete button is visible. In browse mode it
            // is always enabled. Mode 6 leaves the icon's enabled state as the last bind set it.
            if (2 == displayMode || 5 == displayMode) {
                // 分享或添加到课程
                ViewUtils.setEnabledWithAlpha(tag.moreIconView,tag.shareButton.getVisibility()!=View.VISIBLE);
            } else if (1 == displayMode) {
                // 删除
                ViewUtils.setEnabledWithAlpha(tag.moreIconView,tag.deleteButton.getVisibility()!=View.VISIBLE);
            } else if (0 == displayMode) {
                // 课程库内单击跳二级目录，不设置特殊效果
                ViewUtils.setEnabledWithAlpha(tag.moreIconView,true);
            }
        }
    }

    /**
     * The icon shows only when the cell has no visible action buttons, no lesson listener is set,
     * the item is a plain score with at least one item action, and the context is a class, a
     * subject without a song library, or a non-student user. For example, a student in a
     * song-library subject outside a class never sees it.
     */
    private boolean shouldShowItemAction(MusicCourseCell cell, Paper paper) {
        if (cell.hasVisibleActions()){
            return false;
        }

        return (null == parameter.mSelectLessonListener)
                && (!paper.isCoursewareGroup())
                && (!paper.isFolder())
                && (hasItemAction(paper))
                && (null != parameter.mClassGroupInfo   // 从班级进来
                || (!AppGlobals.subjectConfig.hasSongLibrary) // 不是音乐
                || !AppGlobals.userSession.isStudent());  // 不是孩子
    }

    /**
     * Returns null, meaning no collect option, for song-library subjects and for non-teachers.
     * Only teachers in other subjects get a listener that opens the item through collectItem.
     */
    private View.OnClickListener createCollectListener(final Paper paper) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectItem(paper);
            }
        };

        // 如果是音乐类型，不允许收藏
        if (AppGlobals.subjectConfig.hasSongLibrary){
            return null;
        }

        if (AppGlobals.userSession.isTeacher()){
            return listener;
        }

        return null;
    }

    /**
     * True when an edit or a collect listener exists for this paper, or when a material library is
     * configured and a student views it inside a class.
     */
    private boolean hasItemAction(Paper paper){
        return (null != createEditListener(paper))
                || (null != createCollectListener(paper))
                || ((null != AppGlobals.subjectConfig.myMaterialLibrary)
                    && (null != parameter.mClassGroupInfo && AppGlobals.userSession.isStudent()));
    }

    /**
     * The listener exists only outside a class, in my-upload mode, for a teacher, when the paper's
     * uploader id equals the session profile's user id. Song-library subjects edit by reselecting
     * the audio; other subjects reopen the create-and-edit screen.
     */
    private View.OnClickListener createEditListener(final Paper paper){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.subjectConfig.hasSongLibrary){
                    showSongSelector(true, paper);
                }else{
                    editItem(paper);
                }
            }
        };
        // 我的上传，可以编辑,并且是自己的上传,
        if (null == parameter.mClassGroupInfo && parameter.isShowMyUpload && AppGlobals.userSession.isTeacher() && paper.user.userId.equals(AppGlobals.userSession.profile.userId)) {
            return listener;
        }
        return null;
    }

    /**
     * Values handled here: 0 browse, 1 delete, 2 share, 5 add to course, 6 sort. Any other value
     * makes cell taps do nothing.
     */
    private int displayMode = 0;

    /**
     * Ignored before initViews: the new mode is not even stored while listAdapter is null.
     * Returning to mode 0 clears the selection. Mode 5 still switches when there is nothing
     * movable, but warns with a toast first. The refresh rebinds cells so their buttons match the
     * new mode.
     */
    public void setDisplayMode(int newMode){
        if(listAdapter !=null) {
            displayMode = newMode;
            if (displayMode == 0) {
                selectedPapers.clear();
            }
            else if (displayMode==5&&!hasMovableMusicScore()){
                ToastUtils.showLongToastRes(getActivity(),R.string.message_tst_no_movable_musicscore);
            }
            listAdapter.refresh();
        }
    }


    /**
     * Reloads while keeping the loaded count, so returning to this content updates the items
     * without collapsing the list to one page. This assumes initViews has already created
     * listAdapter.
     */
    @Override
    public void onCreateContent() {
        super.onCreateContent();
        listAdapter.reloadKeepingCount();
    }

    public int getDisplayMode(){
        return displayMode;
    }

    /**
     * Order matters: the grid and controller are built first, then the optional header cell is
     * attached, the first page is requested, the click handler is set, the empty-state message is
     * chosen, and the reload subscription is added.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // Captured once as a final local so the header-cell listener below can read it.
        final boolean isStandalone = AppGlobals.isStandaloneModeCode7();

        initLoadingDialog();

        // UI
        PullToRefreshGridView listView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // Full-screen panels use five columns; nested or half-width panels use four.
        listView.getRefreshableView().setNumColumns(parameter.mIsFullScreen ? 5 : 4);

        setDefaultBackground(getListContainer());

        // list & data
        listAdapter = new PullListController<>(getActivity(), this, this, listView, 20);

        // The upload header cell appears only for teachers viewing their own uploads with
        // mShowCreateItem set.
        if (parameter.mShowCreateItem && AppGlobals.userSession.isTeacher() && parameter.isShowMyUpload) {
            listAdapter.attachCells(FixHeaderAddCell.create(R.string.button_s_chuan), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int idx, Object item) {
                    AppGlobals.uiManager.playClick();
                    // In standalone mode creation is capped. For example, with maxCreatCount 10
                    // and a current count of 10 the limit toast shows; with a count of 9 the
                    // create screen opens.
                    if (isStandalone) {
                        int currentCount = listAdapter.getCount();
                        if (currentCount < AppGlobals.kidsSetting.maxCreatCount) {
                            CreateAgcActivity.startCreateAgc(activity, null, null, null,false,null);
                        } else {
                            showToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {
                        // A material library in debug mode uploads by picking a local song;
                        // otherwise the image, camera and board menu opens.
                        if (null != AppGlobals.subjectConfig.myMaterialLibrary && AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()) {
                            showSongSelector(false, null);
                        } else {
                            showUploadMenu();
                        }
                    }

                    return false;
                }
            });
        }

        // 先请求数据
        listAdapter.loadNextPage();

        // Each tap is routed by displayMode. Only browse mode opens items or folders; the other
        // modes select, delete or re-sort.
        listAdapter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int idx, Object item) {
                final Paper selectedPaper = (Paper) item;
                switch (displayMode){
                    case 0:{//浏览模式
                        // && binds first: plain scores always take this branch, while folders and
                        // groups take it only when mCanAddFolder is set. Otherwise they open as a
                        // nested folder view.
                        if(!selectedPaper.isCoursewareGroup()&&!selectedPaper.isFolder() || parameter.mCanAddFolder){
                            if (null != parameter.mSelectLessonListener){
                                // On a successful async select, a listener that allows
                                // multi-select toggles the paper locally and tells the listener to
                                // deselect it. Otherwise the lesson is handed over directly or,
                                // inside a class for other sources, selected by type.
                                parameter.mSelectLessonListener.selectLessonAsync(selectedPaper.toAgcSimpleLesson(), 0, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            if (parameter.mSelectLessonListener.canSelect()) {
                                                toggleSelected(selectedPaper);
                                                parameter.mSelectLessonListener.deselectLesson(selectedPaper.toAgcSimpleLesson(),0);
                                            } else {
                                                if (parameter.mClassGroupInfo != null) {
                                                    if (!TextUtils.isEmpty(parameter.eFrom) && (parameter.eFrom.equals("eFromZhibo") || parameter.eFrom.equals("eFromCustomSelect"))) {
                                                        notifySelectLesson(selectedPaper);
                                                    } else {
                                                        parameter.mSelectLessonListener.selectLessonByType(selectedPaper.toAgcSimpleLesson(), SelectType.Def, 0, 0, new BooleanFinishListener() {
                                                            @Override
                                                            public void onFinish(boolean success) {
                                                                // Adds the paper without toggling and skips
                                                                // duplicates; the callback's success flag is not
                                                                // checked.
                                                                if (selectedPapers == null) {
                                                                    selectedPapers = new ArrayList<Paper>();
                                                                }
                                                                if (!selectedPapers.contains(selectedPaper)) {
                                                                    selectedPapers.add(selectedPaper);
                                                                }
                                                                if (listAdapter != null) {
                                                                    listAdapter.refresh();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    notifySelectLesson(selectedPaper);
                                                }
                                            }
                                        }
                                    }
                                });
                            }else{
                                // Without a lesson listener, a tap simply opens the item.
                                shareItem(selectedPaper);
                            }
                        }else{
                            if(parameter.mSubviewStock!=null) {
                                // The nested view inherits the class, listener, source, category
                                // and my-upload state, but is always non-full-screen, so it shows
                                // four columns.
                                InnerCoursewareSubview.Parameter parameter2 = new InnerCoursewareSubview.Parameter();
                                parameter2.folderPaper = selectedPaper;
                                parameter2.mAgcType=eAgcType.music_score;
                                parameter2.mClassGroupInfo = SchoolCommonMusicSubview.this.parameter.mClassGroupInfo;
                                parameter2.mIsFullScreen = false;
                                parameter2.mSubviewStock = SchoolCommonMusicSubview.this.parameter.mSubviewStock;
                                parameter2.mSelectLessonListener = SchoolCommonMusicSubview.this.parameter.mSelectLessonListener;
                                parameter2.eFrom = SchoolCommonMusicSubview.this.parameter.eFrom;
                                parameter2.categoryId = SchoolCommonMusicSubview.this.parameter.categoryId;
                                parameter2.isShowMyUpload = isMyUploadMode();
                                InnerCoursewareSubview simpleCoursewareSubview = new InnerCoursewareSubview(activity, parameter2);
                                parameter.mSubviewStock.onSubviewChanged(simpleCoursewareSubview);
                            }
                            else{
                                MusicCourseActivity.launchInnerCourseware(activity, true, selectedPaper.title, selectedPaper.contentId, eAgcType.music_score, selectedPaper.snapshotUrl, parameter.mShowCreateItem, parameter.showSearch, parameter.mClassGroupInfo, isMyUploadMode(), selectedPaper);
                            }
                        }
                        break;
                    }
                    // Class items remove the group share, own uploads delete the paper, and
                    // institution items have their category updated with 0. After a success the
                    // list reloads, and pull-to-refresh is turned off if the count then reads
                    // zero.
                    case 1: {// 删除模式
                        if (parameter.mClassGroupInfo != null) {//班级文件，删除
                            Services.shareService.removeShare(selectedPaper.shareId, new ResponseCallback<BaseResponse>() {
                                @Override
                                public void onFinish(BaseResponse resp, Exception e) {
                                    if (ErrorToaster.handleResultInActivity(resp,e,"") ){
                                        if (listAdapter != null) {
                                            listAdapter.reloadKeepingCount();
                                            if (listAdapter.getCount() == 0) {
                                                listAdapter.setRefreshEnabled(false);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            if (isMyUploadMode()){//我的上传
                                BookCoursewareActions actions = new BookCoursewareActions();
                                actions.deletePaper(getActivity(), selectedPaper, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if(success){
                                            if (listAdapter != null) {
                                                listAdapter.reloadKeepingCount();
                                                if (listAdapter.getCount() == 0) {
                                                    listAdapter.setRefreshEnabled(false);
                                                }
                                            }
                                        }else{
                                            // A failed delete still reloads, so the grid matches
                                            // the server.
                                            if (listAdapter != null) {
                                                listAdapter.reloadKeepingCount();
                                            }
                                        }
                                    }
                                });
                            } else {//学校修改状态
                                BookCoursewareActions actions = new BookCoursewareActions();
                                actions.updatePaperCategory(getActivity(),selectedPaper,0, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if(success){
                                            if (listAdapter != null) {
                                                listAdapter.reloadKeepingCount();
                                                if (listAdapter.getCount() == 0) {
                                                    listAdapter.setRefreshEnabled(false);
                                                }
                                            }
                                        }else{
                                            if (listAdapter != null) {
                                                listAdapter.reloadKeepingCount();
                                            }
                                        }
                                    }
                                });

                            }
                        }

                        break;
                    }
                    case 2: {//分享
                        toggleSelected(selectedPaper);
                        break;
                    }
                    case 5: {//添加到课程
                        // Courseware groups cannot be picked for a course, but folders can still
                        // be toggled.
                        if (!selectedPaper.isCoursewareGroup()) {
                            toggleSelected(selectedPaper);
                        }
                        break;
                    }
                    case 6: {//排序
                        // Re-sorting from a tap is not offered in my-upload mode.
                        if (!isMyUploadMode()){
                            changeSortWeight(selectedPaper);
                        }

                        break;
                    }
                }

                // Returns false from every branch.
                return false;
            }
        });

        // The upload tips line shows only in my-upload mode, and never for students in a
        // song-library subject. The button array gives the upload label when mShowCreateItem is
        // set and is empty otherwise.
        if (parameter.mShowCreateItem) {
            boolean hideTips;
            if (AppGlobals.subjectConfig.hasSongLibrary && AppGlobals.userSession.isStudent()) {
                hideTips = true;
            } else {
                hideTips = !isMyUploadMode();
            }
            listAdapter.showMessage(R.drawable.ls_default_works_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score),
                    hideTips ? null : SkinFacade.getSkinString(R.string.nodata_message_content_no_music_score_tips),
                    new String[]{SkinFacade.getSkinString(R.string.button_s_chuan)});
        } else {
            listAdapter.showMessage(R.drawable.ls_default_works_icon,
                    SkinFacade.getSkinString(R.string.nodata_message_header_no_music_score),
                    null,
                    new String[]{});
        }

        // Reloads in place whenever key 27 is notified; uploadAudioAgc sends this same key after a
        // successful save.
        addSubscription(27, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageKey, Object params) {
                if (listAdapter != null) {
                    listAdapter.reloadKeepingCount();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Resources are released only when the activity is actually finishing, not on every stop.
        if (getActivity() != null && getActivity().isFinishing()) {
            getActivity().releaseResources();
        }
    }

    /**
     * Offers three sources: gallery images, a camera photo after the camera permission is granted,
     * and a hand-writing board drawing. Each builds photo or drawing content and opens the create
     * screen as a music score with the upload-music title.
     */
    private void showUploadMenu() {
        SelectAgcTypeDialog dlg = new SelectAgcTypeDialog(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(700));
        dlg.addGroup(SkinFacade.getSkinString(R.string.description_hbms_sub))
                .addOption(R.string.description_t_pian, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSelectorBuilder.create()
                        .setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios())
                        .pickImages(getActivity(), new FinishListener<List<String>>() {
                            @Override
                            public void onFinish(List<String> photoPaths) {
                                // A null or empty pick is treated as a cancel, and nothing is
                                // created.
                                boolean cancel = photoPaths == null || photoPaths.size() == 0;
                                if (cancel) return;

                                SAgcContent content = new SAgcContent().createPhotoAgc(photoPaths);
                                CreateAgcActivity.startCreateAgcWithOptions(getActivity(), content, null, null,false,null,false,SkinFacade.getSkinString(R.string.title_upload_music), eAgcType.music_score);
                            }
                        });
            }
        }).addOption(R.string.description_p_zhao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            MediaSelectorBuilder.create()
                                    .captureImage(getActivity(), new FinishListener<String>() {
                                        @Override
                                        public void onFinish(String path) {
                                            // An empty capture path means the camera was
                                            // cancelled.
                                            boolean cancel = TextUtils.isEmpty(path);
                                            if (cancel) return;

                                            List<String> pathList = new ArrayList<>();
                                            pathList.add(path);
                                            SAgcContent content = new SAgcContent().createPhotoAgc(pathList);
                                            CreateAgcActivity.startCreateAgcWithOptions(getActivity(), content, null, null,false,null,false,SkinFacade.getSkinString(R.string.title_upload_music), eAgcType.music_score);
                                        }
                                    });
                        }
                    }
                });
            }
        }).addOption(R.string.description_h_ban, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先创建画布
                HandWritingBoardActivity.startFromActivity(getActivity(), new HandWritingBoardActivity.BoardArgs(null, null),
                        new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
                            @Override
                            public void onResult(int errorCode, HandWritingBoardActivity.BoardArgs result) {
                                // Content is created only when the board returns a result; its
                                // title, subtitle and tag become the drawing content.
                                if (null != result) {
                                    List<String> pathList = new ArrayList<>();
                                    pathList.add(result.tag);
                                    SAgcContent content = new SAgcContent().createDrawAgc(result.title, result.subtitle, result.tag);
                                    CreateAgcActivity.startCreateAgcWithOptions(getActivity(), content, null, null,false,null,false,SkinFacade.getSkinString(R.string.title_upload_music), eAgcType.music_score);
                                }
                            }
                        });
            }
        }).setShowTitle(false);

        dlg.show();
        dlg.setTitleText(SkinFacade.getSkinString(R.string.title_select_music_image));
    }

    /**
     * The dialog and its song list are built only once, but the callback is replaced on each call,
     * so isModify and paper always come from the latest call. A null paper creates a new audio
     * work; a non-null paper fetches the existing content and saves over it.
     */
    private void showSongSelector(final boolean isModify, final Paper paper) {
        if (null == songSelectDialog) {
            MediaSelectorBuilder mediaSelectorBuilder = MediaSelectorBuilder.create();
            List<SongModel> songList = mediaSelectorBuilder.loadSongs(getActivity());

            songSelectDialog = new SelectLocalAudioDialog(getActivity(), songList);
        }

        songSelectDialog.setCallback(new SelectLocalAudioDialog.LocalAudioSelectListener() {
            @Override
            public void onConfirm(SongModel song) {
                // A song whose file no longer exists on disk is ignored without any message.
                boolean fileValid = new File(song.getFileUrl()).exists();
                if (!fileValid) return;

                if (null == paper) {
                    SAgcContent content = new SAgcContent();
                    // A new work gets one audio-only page from the song file and uses the song's
                    // title.
                    content.pages = new SContentPage().createOnlyAudio(song.getFileUrl());
                    content.title = song.getTitle();

                    uploadAudioAgc(isModify, paper, content, song);
                } else {
                    Services.socialReplyService.getContentByType(paper.contentType, paper.contentId, new ResponseCallback<AgcResponse>() {
                        @Override
                        public void onFinish(AgcResponse resp, Exception e) {
                            // Stops when the error handler reports a failure or the response is
                            // null, so uploadAudioAgc never receives missing content.
                            if (!ErrorToaster.handleResultWithPrompt(getActivity(), resp, e) || resp == null) return;
                            SAgcContent content = resp.content;
                            uploadAudioAgc(isModify, paper, content, song);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                if (null != functionPopup) {
                    functionPopup.dismiss();
                }
            }

            @Override
            public void onNoSelection() {
                if (null != functionPopup) {
                    functionPopup.dismiss();
                }
            }
        });
        songSelectDialog.show();
    }

    /**
     * Sets page 0's range from 0 to the audio duration, replaces its audio with the song file and
     * sets the voice cover. It then saves under the song title using the shared loading dialog.
     */
    private void uploadAudioAgc(final boolean isModify, final Paper paper, SAgcContent content, SongModel song) {
        DoTaskEditor support = DoTaskEditor.createForActivity(false, content, eContentType.Agc, getActivity());
        int audioDuration = AppHelper.getAudioDuration(song.getFileUrl());

        support.setPageRange(0, audioDuration);
        support.replacePageItem(0, eFileType.PageAudio, song.getFileUrl());
        support.setVoiceCover();

        // 保存
        support.saveNamedWorkWithLoading(false, eAgcType.music_score, loadingDialog, getActivity(), song.getTitle(),
            new FlaggedResultListener<String>() {
                @Override
                public void onResult(boolean success, String contentId) {
                    // Success needs both the flag and a non-null content id. It then dismisses the
                    // popup, shows a modified or saved toast, invalidates the cached lesson, and
                    // sends key 27 so subscribed lists reload.
                    if (success && null != contentId) {
                        if (null != functionPopup) {
                            functionPopup.dismiss();
                        }

                        if (isModify) {
                            showToast(SkinFacade.getSkinString(R.string.message_tst_successfully_modified));
                        } else {
                            showToast(SkinFacade.getSkinString(R.string.message_tst_save_success));
                        }

                        AppGlobals.accountManager.invalidateLesson(contentId, eContentType.Agc);

                        AppGlobals.runtimeConfig.httpClient.send(27, null);
                    }
                }
            }, new InputDialog.InputCancelListener() {
                // Cancelling the name dialog reopens the song selector so the user can pick again.
                @Override
                public void onCancel() {
                    if (null != songSelectDialog) {
                        songSelectDialog.show();
                    }
                }
            });
    }

    /**
     * Required by the interface; selection drawing is done in bindView instead.
     */
    @Override
    public void updateSelection(View view, boolean selected) {

    }

    /**
     * Reads the flag live from parameter, so setMyUploadMode takes effect on the next query or
     * tap.
     */
    public boolean isMyUploadMode() {
        return parameter.isShowMyUpload;
    }

    public void setMyUploadMode(boolean myUploadMode) {
        parameter.isShowMyUpload = myUploadMode;
    }

    /**
     * Hands the paper to the listener as a simple lesson at index 0; mSelectLessonListener must be
     * non-null.
     */
    private void notifySelectLesson(final Paper paper) {
        parameter.mSelectLessonListener.selectLesson(paper.toAgcSimpleLesson(),0);
    }

    /**
     * True only when a listener exists and currently allows selection; bindView uses it to show
     * the share button on non-folder items.
     */
    private boolean isSelectLessonMode() {
        return null != parameter.mSelectLessonListener && parameter.mSelectLessonListener.canSelect();
    }

    private boolean isFolderItem(Paper paper) {
        return (paper.isFolder() || paper.isCoursewareGroup());
    }

    /**
     * The "eFromArea" source shares the selection to the category and stays open. Any other source
     * lets the listener fill the result intent, then finishes the activity with RESULT_OK, which
     * requires a non-null mSelectLessonListener.
     */
    public void onConfirmSelect() {
        if(!TextUtils.isEmpty(parameter.eFrom)&&parameter.eFrom.equals("eFromArea")){
            shareSelected();
            return;
        }
        Intent data = new Intent();
        parameter.mSelectLessonListener.handleIntent(data);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Builds one ShareParamter per selected paper from its content id, title and type, in
     * selection order. An empty selection only shows a toast.
     */
    public void shareSelected() {
        if (selectedPapers.size() == 0) {
            ToastUtils.showShortToast(getActivity(), SkinFacade.getSkinString(R.string.description_please_select_content));
            return;
        }

        List<ShareParamter> list = new ArrayList<>();
        for (int i = 0; i < selectedPapers.size(); i++) {
            // This local variable named parameter hides the field only inside the loop; the
            // shareAll call below reads the field's categoryId.
            ShareParamter parameter = new ShareParamter(selectedPapers.get(i).contentId, selectedPapers.get(i).title,selectedPapers.get(i).contentType);
            list.add(parameter);
        }

        ReadAreaShareOption option = new ReadAreaShareOption(list);
        option.shareAll(parameter.categoryId);
    }

    /**
     * Song-library subjects play the lesson video; other subjects open it as a shared lesson. Both
     * paths dismiss the teacher popup when they finish.
     */
    private void shareItem(Paper paper) {
        if (AppGlobals.subjectConfig.hasSongLibrary) {
            BookOpener.playLessonVideo(getActivity(), new BookOpener.OpenParams(paper.toShare()), eLoadStoryType.noRecord, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSucceed) {
                    if (null != functionPopup) {
                        functionPopup.dismiss();
                    }
                }
            });
        } else {
            BookOpener.openSharedLesson(getActivity(), new BookOpener.OpenParams(paper.toShare()), eLoadStoryType.noRecord, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSucceed) {
                    if (null != functionPopup) {
                        functionPopup.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Public flag set to true by collectItem once the shared show opens.
     */
    public boolean shouldRefresh;

    /**
     * Opens the paper as a shared show, then sets shouldRefresh and dismisses the popup.
     */
    private void collectItem(Paper paper) {
        BookOpener.openSharedShow(getActivity(), new BookOpener.OpenParams(paper.toShare()), eLoadStoryType.noRecord, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSucceed) {
                shouldRefresh = true;
                if (null != functionPopup) {
                    functionPopup.dismiss();
                }
            }
        });
    }

    /**
     * Opens the create screen on the existing work as a music score with its title, and dismisses
     * the popup when the screen reports back.
     */
    private void editItem(final Paper paper) {
        CreateAgcActivity.startWithAgcSourceTitle(getActivity(), new CreateAgcActivity.AgcSource(paper.contentId, eAgcType.music_score, paper.contentType)
                , paper.title, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isModified) {
                if (null != functionPopup) {
                    functionPopup.dismiss();
                }
            }
        });
    }

    /**
     * Builds the student menu with a read item that opens the lesson and a practice item. The
     * practice item fetches the paper's content behind the loading dialog before going to
     * submitWork.
     */
    private void showFunctionPopup(final Paper paper, final View itemView) {
        FunctionMenuBuilder.create(getActivity())
                .addItem(FunctionMenuBuilder.readItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareItem(paper);
                    }
                }))
                .addItem(FunctionMenuBuilder.practiceItem(false,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        Services.socialReplyService.getContentByType(paper.contentType, paper.contentId, new ResponseCallback<AgcResponse>() {
                            @Override
                            public void onFinish(AgcResponse resp, Exception e) {
                                hideLoadingDialog();
                                // Success here means no exception and a non-null response. The
                                // content inside may still be null, and submitWork treats that as
                                // a new practice.
                                if(e==null&&resp!=null){
                                    submitWork(paper,resp.content);
                                }
                                else{
                                    ErrorToaster.handleResultWithPrompt(getActivity(),resp,e);
                                }
                            }
                        });
                    }
                }))
                .show(itemView);
    }

    /**
     * Downloads the lesson with a 30000 ms tracker and a delayed progress display. The result is
     * handled on the main handler, which hides the progress and passes the first AGC audio item's
     * URL to the listener. The listener gets null when the lesson is missing, has no audio or has
     * no audio items; a null listener is allowed.
     */
    public void downloadLesson(BaseActivity activity, BookOpener.OpenParams params,final FinishListener<String> listener) {

        TimeTracker timeTracker = new TimeTracker(activity, "downloadStroy",30000);//30秒超时
        final ProgressLoadingController progress = new ProgressLoadingController(activity);
        progress.showDelayed();
        AppGlobals.accountManager.downloadLesson(params.mediaId, params.contentType,timeTracker,progress.getDownloader(), new DownloadCallback2<Lesson>() {
            @Override
            public void onFinish(boolean success, Lesson lesson) {
                handleLesson(success, lesson);
            }

            private void handleLesson(boolean success, final Lesson lesson) {
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.hide();
                        if (lesson != null && lesson.hasAudio()) {
                            if(lesson.getAgcAudioItems().size()>0&&listener!=null)listener.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);
                            else if(listener!=null){
                                listener.onFinish(null);
                            }
                        } else {
                            if(listener!=null)listener.onFinish(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Four paths. With no content, song-library subjects download the lesson audio, ask for the
     * camera, record a video and build a full practice item, while other subjects build a plain
     * practice item. With content, both kinds open the homework review, and song-library subjects
     * first fetch the audio and ask for the camera.
     */
    private void submitWork(final Paper paper, final SAgcContent content) {
        if (null == content) {

            if (AppGlobals.subjectConfig.hasSongLibrary) {

                downloadLesson(getActivity(), new BookOpener.OpenParams(paper.toShare()), new FinishListener() {
                    @Override
                    public void onFinish(final Object result) {
                        // May be null when the lesson had no audio; it is passed on as the
                        // reference audio as it is.
                        final String lessonAudio = (String) result;

                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    new HomeworkMediaPicker().captureVideoWithCallback(getActivity(), false, null, new FinishListener() {
                                        @Override
                                        public void onFinish(Object result) {
                                            final String videoPath = (String) result;
                                            if (uploadHelper == null) {
                                                uploadHelper = new ThumbnailLoader();
                                            }

                                            uploadHelper.fetchThumbnail(videoPath, new PairResultListener<Boolean, String>() {
                                                @Override
                                                public void onResult(Boolean success, String snapPath) {
                                                    // The practice item is built whatever the thumbnail
                                                    // success flag says, using the recorded video and
                                                    // the returned snapshot path as content.
                                                    PracticeItem practiceItem = PracticeItem.createFull(paper.title, paper.contentId,
                                                            paper.contentType,eAgcType.practice, true, lessonAudio, paper.title);

                                                    practiceItem.content = new SAgcContent().createVideoAgc(videoPath, snapPath);

                                                    CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                                                        @Override
                                                        public void onFinish(boolean isModified) {

                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }, SkinFacade.getSkinString(R.string.title_upload_music), false,eAgcType.music_score, lessonAudio, paper.title);
                                }
                            }
                        });
                    }
                });

            } else {
                // Here content is null, so the practice item starts with no content.
                PracticeItem practiceItem = PracticeItem.create(paper.title,paper.contentId,paper.contentType, eAgcType.practice);
                practiceItem.content = content;
                CreateAgcActivity.startWithAgcSource(getActivity(), new CreateAgcActivity.AgcSource(practiceItem), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isModified) {

                    }
                });
            }
        } else {
            if (AppGlobals.subjectConfig.hasSongLibrary) {
                downloadLesson(getActivity(), new BookOpener.OpenParams(paper.toShare()), new FinishListener() {
                    @Override
                    public void onFinish(Object result) {
                        final String lessonAudio = (String) result;
                        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // Opens the review only when the camera permission is granted;
                                    // the lesson audio and paper title go along as the reference.
                                    CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, paper.contentId,paper.contentType, eAgcType.music_score, lessonAudio, paper.title, true);
                                }
                            }
                        });
                    }
                });
            } else {
                CustomeHomeworkReviewActivity.launchForAgc(getActivity(), content.id, content.title, paper.contentId,paper.contentType, eAgcType.music_score, null, null, true);
            }
        }
    }

    // 初始化加载对话框
    public void initLoadingDialog() {
        // Creating the dialog only once makes repeated calls harmless; it cannot be dismissed by
        // tapping outside or by the back key.
        if (null == loadingDialog) {
            loadingDialog = new SpinnerLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Lets the host choose the filter button's label and state to match the current filter.
     */
    public boolean isFilterActive(){
        return filterActive;
    }
}
