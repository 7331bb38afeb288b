/*
 * Shows folders and books as a paged, pull-to-refresh grid, fetching each page through
 * PaperSearchUtils with the current search type, keyword and filter. A PullListController calls
 * back onRequesterData for data and createView2/bindView for cells. The showType mode decides what
 * a tap does (open, toggle selection, renumber, collect) and which overlay buttons bindView draws;
 * selectedPapers, sharedIds and firstPaperIndex are the state those paths share. Content added
 * elsewhere arrives as an ADD_CONTENT message and is pushed to the server one item at a time,
 * starting from the end of the list. In select mode, taps go to a ShareSelectCallback, and folders
 * open as nested BookListView subviews; release() drops the message registration and the
 * controller.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.SubviewListener;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PaperSearchUtils;
import com.quanevan.tyty.inst.Utils.ViewVisibilityHelper;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绘本列表页面。
 * <p>
 * 使用网格（5/4 列）展示文件夹与绘本，支持搜索、排序、删除、收藏、分享等模式切换，
 * 以及选择模式下的单选/多选。
 */
public class BookListView extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper>, CloseHandler {

    /**
     * 当前的显示模式
     */
    public eShowType showType = eShowType.eNormal;
    // 搜索类型
    public eSearchType searchType = eSearchType.book;
    // 删除是否全部成功
    public boolean allSucceeded = true;
    /**
     * Set to 5 by the header-button constructor and 4 by the category constructor; it is read only
     * in initViews when the grid is created, so changing it afterwards does not reflow an existing
     * grid.
     */
    private int columnCount = 5;
    // 已添加到收藏的绘本/课的ids
    private List<String> sharedIds = new ArrayList<>();
    // 选中的绘本/课
    public List<Paper> selectedPapers = new ArrayList<>();
    /** 第一个"非文件夹"绘本在列表中的下标，用于排序模式的序号计算。-1 时尚未确定。 */
    private int firstPaperIndex = -1;

    /**
     * 是否正在搜索
     */
    public boolean searching;
    /**
     * 搜索关键字
     */
    public String keyword;
    /**
     * Optional; when null, starting a lesson search and resetting search simply skip hiding and
     * restoring the extra views.
     */
    private ViewVisibilityHelper visibilityHelper;
    /**
     * 列表的分页加载与刷新控制
     */
    public PullListController<Paper, GridView> listController;
    /**
     * Created in initViews and set to null in release.
     */
    PullToRefreshGridView gridView;
    /**
     * Created in initViews and set to null in release; every open, delete, renumber and collect
     * action goes through it.
     */
    protected BookActionHelper actionHelper;
    /**
     * Registration for ADD_CONTENT notifications, made in initViews; release cancels it so the
     * listener stops reacting after the view is gone.
     */
    protected MessageHandle messageHandle;

    /**
     * The search/cancel toggle button: its text switches between the search and cancel strings as
     * search state changes. In select mode setupHeader replaces it with a button on the title
     * header.
     */
    public ColorFiltButton headerButton;

    /**
     * Used for the top-level list whose search button lives outside this view; the category is
     * fixed to "0", and a null filter leaves the field unset.
     */
    public BookListView(BaseActivity baseActivity, ColorFiltButton headersearchButton, String filter, boolean simpleSearch) {
        super(baseActivity);
        headerButton = headersearchButton;
        categoryId = "0";
        columnCount = 5;
        if (filter != null) {
            this.filter = filter;
        }
        this.simpleSearch = simpleSearch;
    }

    /**
     * Used for category or selection lists with their own title header; the callbacks stored here
     * drive select-mode taps and let folders open as nested subviews that can close themselves.
     */
    public BookListView(BaseActivity baseActivity, String categoryId, String headerTitle, boolean selectMode, ShareSelectCallback shareSelectCallback, SubviewListener subviewListener, CloseHandler closeHandler) {
        super(baseActivity);
        this.categoryId = categoryId;
        this.title = headerTitle;
        columnCount = 4;
        this.selectMode = selectMode;
        this.shareSelectCallback = shareSelectCallback;
        this.subviewListener = subviewListener;
        this.closeHandler = closeHandler;
    }

    public void setVisibilityHelper(ViewVisibilityHelper helper) {
        visibilityHelper = helper;
    }

    @Override
    protected void initViews() {
        // setupHeader runs before the click listener is attached below, because in select mode it
        // creates the headerButton that listener is bound to.
        super.initViews();
        setupHeader();

        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView.getRefreshableView().setNumColumns(columnCount);
        // This view serves as both data requester and cell factory, with a page size of 20; the
        // controller must exist before the first load and before the message listener, which
        // checks it for null.
        listController = new PullListController<>(getActivity(), this, this, gridView, 20);

        listController.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list), "");
        setDefaultBackground(getListContainer());

        actionHelper = new BookActionHelper(getActivity());

        if (headerButton != null)
            headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchButtonClick();
                }
            });

        // Starts the initial load, which arrives through onRequesterData.
        listController.loadNextPage();

        // The listener returns early once release has nulled listController, and it ignores
        // additions aimed at any category other than "0" as well as null or empty item lists.
        messageHandle = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.ADD_CONTENT, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object detail) {
                if (listController == null)
                    return;

                if (detail instanceof SelectedItems) {
                    SelectedItems selectedItems = (SelectedItems) detail;
                    if (!selectedItems.categoryId.equals("0"))
                        return;

                    if (selectedItems.items == null || selectedItems.items.size() == 0) // 列表为空
                        return;

                    // The type of the first element picks the handler for the whole list; each
                    // handler begins at the last index and walks backwards.
                    if (selectedItems.items.get(0) instanceof SMedia) {
                        addMediaAt(selectedItems.items, selectedItems.items.size() - 1);
                    } else if (selectedItems.items.get(0) instanceof SShare) {
                        addShares(selectedItems.items);
                    } else if (selectedItems.items.get(0) instanceof SOpus) {
                        addOpusAt(selectedItems.items, selectedItems.items.size() - 1);
                    }

                }
            }
        });
    }

    /**
     * The shown add, delete and renumber calls pass the literal "0" rather than reading
     * categoryId.
     */
    private String categoryId;
    /**
     * A non-empty filter turns on filtered paging in onRequesterData and, in select mode, adds a
     * close icon to the header; nested folder views receive the folder's contentId here.
     */
    private String filter;
    /**
     * True opens a plain keyword dialog on search, false opens the dialog that also picks the
     * search type.
     */
    private boolean simpleSearch;

    private void setupHeader() {
        // A title header is built only in standalone code7 mode or in select mode; otherwise no
        // header is set here.
        if (AppGlobals.isStandaloneModeCode7() || selectMode) {
            titleHeader = new TitleHeaderBar(title);
            setHeaderLayout(titleHeader);

            if (selectMode) {
                headerButton = titleHeader.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
                // The close icon appears only when there is a close handler and a non-empty
                // filter, the combination bindView uses when it opens a folder as a nested list.
                if (closeHandler != null && !TextUtils.isEmpty(filter)) {
                    titleHeader.addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (closeHandler != null) {
                                closeHandler.onClose();
                            }
                        }
                    });
                }
            }
        }
    }

    private TitleHeaderBar titleHeader;
    private String title;
    private boolean selectMode;
    protected ShareSelectCallback shareSelectCallback;
    private SubviewListener subviewListener;
    private CloseHandler closeHandler;

    public BookListView(BaseActivity baseActivity, ColorFiltButton headerButton) {
        this(baseActivity, headerButton, null, false);
    }

    public BookListView(BaseActivity baseActivity, ColorFiltButton headerButton, String filter) {
        this(baseActivity, headerButton, filter, false);
    }

    public BookListView(BaseActivity baseActivity, String categoryId, String headerTitle, boolean selectMode, boolean simpleSearch, ShareSelectCallback shareSelectCallback, SubviewListener subviewListener, CloseHandler closeHandler) {
        this(baseActivity, categoryId, headerTitle, selectMode, shareSelectCallback, subviewListener, closeHandler);
        this.simpleSearch = simpleSearch;
    }

    /**
     * The last argument is stored as the filter; bindView passes a folder's contentId here when it
     * opens that folder inside select mode.
     */
    public BookListView(BaseActivity baseActivity, String categoryId, String headerTitle, boolean selectMode, boolean simpleSearch, ShareSelectCallback shareSelectCallback, SubviewListener subviewListener, CloseHandler closeHandler, String isCollectAssess) {
        this(baseActivity, categoryId, headerTitle, selectMode, simpleSearch, shareSelectCallback, subviewListener, closeHandler);
        filter = isCollectAssess;
    }

    /**
     * 点击绘本条目：
     * - 普通模式（eNormal）：文件夹跳转到文件夹内容页面，否则打开绘本。
     * - 删除（eDelete）/ 分享（eShare）模式：切换多选选中状态。
     * - 排序（eSort）模式：按点击的位置调整排序。
     * - 收藏（eCollect）模式：添加到收藏，成功后记录为已添加。
     * 除普通模式外，文件夹不响应点击。
     */
    public void onPaperAction(View itemView, int index, final Paper paper) {
        switch (showType) {
            case eNormal: {
                if (paper.isFolder()) {
                    openFolder(paper);
                    return;
                }
                SShare share = paper.toShare();
                openShare(share, itemView);
                break;
            }
            case eDelete: {
                if (paper.isFolder()) {
                    return;
                }

                toggleSelect(paper);
                break;
            }
            case eShare: {
                if (paper.isFolder()) {
                    return;
                }
                toggleSelect(paper);
                break;
            }
            case eSort: {
                if (paper.isFolder()) {
                    return;
                }

                // The grid position goes to renumberItem unchanged; renumberItem turns it into a
                // position counted from the first non-folder item.
                renumberItem(paper.shareId, index);
                break;
            }
            case eCollect: {
                if (paper.isFolder()) {
                    return;
                }

                // On success the share id is recorded and the list is redrawn so bindView swaps
                // the plus icon for the sent icon; on failure nothing changes.
                actionHelper.addToCollection(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            sharedIds.add(paper.getShareId());
                            if (listController != null)
                                listController.refresh();
                        }
                    }
                });
            }
        }
    }

    private void openFolder(Paper paper) {
        // Opens the folder's contents in a separate activity, keyed by the folder's contentId and
        // titled with its title.
        AllMetrialsActivity.launchInFolder(getActivity(), paper.contentId, paper.title);
    }

    /**
     * 根据实际可用功能弹出 {@link FunctionMenuPanel}，让用户选择阅读、录制、考试、视频配音或练习。
     *
     * @param actionView 触发的视图，取其在窗口中的坐标来定位菜单
     */
    public void showFunctionMenu(final SShare share, View actionView) {
        // hasBookRole comes from share.showPlayRecord, given whether speech is both available and
        // enabled for the user. Reading also needs the book to be either not downloaded or to have
        // pictures, and recording needs it to be either not downloaded or to allow user recording.
        // For example, a downloaded book with no pictures yields canReadStory false.
        final BVStoryBook book = BookCacheManager.toStoryBook(share);

        boolean hasBookRole = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isSpeechEnabled());
        boolean canReadStory = hasBookRole && (!book.isDownloaded() || book.hasPictures());
        boolean canLessonRecord = hasBookRole && (!book.isDownloaded() || book.canUserRecord());
        boolean canExamStory = share.showExam();
        boolean canVideo = BookCacheManager.isVideoShareable(share, book);
        boolean canDubbing = BookCacheManager.isDubbingShareable(share, book);
        final boolean canEasyReciting = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        showFunctionDialog(share, actionView, book, canReadStory, canLessonRecord, canExamStory, canVideo, canDubbing);
    }

    private void showFunctionDialog(final SShare share, View actionView, final BVStoryBook book, boolean canReadStory, boolean canLessonRecord, boolean canExamStory, boolean canVideo, boolean canDubbing) {
        // The menu is positioned at the window coordinates of the anchor view, with a size of 227
        // by 367 scaled to the screen layout.
        int[] location = new int[2];
        actionView.getLocationInWindow(location);
        final FunctionMenuPanel panel = new FunctionMenuPanel(canReadStory, canLessonRecord, canExamStory, canVideo, canDubbing);
        panel.createDialog(getActivity(), R.layout.dialog_select_function, location[0], location[1],
                AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read and record entries re-check the download conditions at click time and
                // only dismiss the panel when the book cannot be opened.
                if (!book.isDownloaded() || book.hasPictures()) {
                    actionHelper.openStory(share, eBVShowType.Play, null);
                }
                panel.dismissDialog();
            }
        }).setRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!book.isDownloaded() || book.canUserRecord()) {
                    actionHelper.openLessonRecord(share, eBVShowType.Record, null);
                }
                panel.dismissDialog();
            }
        }).setExamListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.openStory(share, eBVShowType.Exam, eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video entry uses the Exam show type combined with eOpenType.play, unlike the
                // exam entry, which uses eOpenType.exam.
                actionHelper.openStory(share, eBVShowType.Exam, eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.openStory(share, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the cached book cannot judge completion, a fresh book is built from a
                // LessonCover with eLoadStoryType.noRecord; the canJudgeSmtDone flag is passed on
                // so the lesson opens in the matching mode.
                BVStoryBook practiceBook = book;
                boolean canJudgeSmtDone = practiceBook.canJudgeSmtDone();
                if (!canJudgeSmtDone) {
                    LessonCover cover = new LessonCover(share);
                    practiceBook = new BVStoryBook(cover, share.contentType, null, eLoadStoryType.noRecord, null, false);
                }
                BookActionHelper.openStoryLesson(getActivity(), practiceBook, share.mediaId, share.lessonId, canJudgeSmtDone,
                        new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {
                                // 不处理返回结果
                            }
                        });
            }
        }).showDialog();
    }

    /**
     * 点击绘本条目时直接打开：可进课模式的进入课模式，绘本进入绘本模式，
     * 其它在可阅读时直接播放。
     */
    private void openShare(final SShare share, View actionView) {
        // Cases are checked in this order: more than one lesson opens book mode with false,
        // otherwise a book type opens book mode with true, and anything else plays directly. For
        // example, lessonCount 3 opens book mode whatever the bookType is. A downloaded item
        // without pictures returns without doing anything.
        final BVStoryBook book = BookCacheManager.toStoryBook(share);

        boolean hasBookRole = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isSpeechEnabled());
        boolean canReadStory = hasBookRole && (!book.isDownloaded() || book.hasPictures());
        boolean canLessonRecord = hasBookRole && (!book.isDownloaded() || book.canUserRecord());
        boolean canExamStory = share.showExam();
        boolean canVideo = BookCacheManager.isVideoShareable(share, book);
        boolean canDubbing = BookCacheManager.isDubbingShareable(share, book);
        final boolean canEasyReciting = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        // While a lesson search is active the same three-way choice is made, and then the method
        // returns.
        if (searching & searchType == eSearchType.lesson) {
            if (share.lessonCount > 1) // 可以进课模式
            {
                actionHelper.openBookMode(share, false);
            } else if (share.bookType == eBookType.book) // 绘本
            {
                actionHelper.openBookMode(share, true);
            } else // 直接阅读
            {
                if (book.isDownloaded() && book.hasPictures() == false) {
                    return;
                }

                actionHelper.openStory(share, eBVShowType.Play, null);
            }
            return;
        }

        if (share.lessonCount > 1) // 可以进课模式
        {
            actionHelper.openBookMode(share, false);
        } else if (share.bookType == eBookType.book) // 绘本
        {
            actionHelper.openBookMode(share, true);
        } else // 直接阅读
        {
            if (book.isDownloaded() && book.hasPictures() == false) {
                return;
            }

            actionHelper.openStory(share, eBVShowType.Play, null);
        }
    }

    /// 判断是否应该显示功能菜单入口
    public boolean shouldShowFunctionMenu(final SShare share, View actionView) {
        // Computes the same capability flags as the menu, including practice availability, and
        // asks BookOpener.meetsThreshold whether enough entries exist; bindView uses the result to
        // show or hide the more icon.
        final BVStoryBook book = BookCacheManager.toStoryBook(share);

        boolean hasBookRole = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isSpeechEnabled());
        boolean canReadStory = hasBookRole && (!book.isDownloaded() || book.hasPictures());
        boolean canLessonRecord = hasBookRole && (!book.isDownloaded() || book.canUserRecord());
        boolean canExamStory = share.showExam();
        boolean canVideo = BookCacheManager.isVideoShareable(share, book);
        boolean canDubbing = BookCacheManager.isDubbingShareable(share, book);
        final boolean canEasyReciting = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        return BookOpener.meetsThreshold(canReadStory, canLessonRecord, canVideo, canExamStory, canDubbing, canEasyReciting);
    }

    public void onActionButtonClick() {
        // An empty selection shows a prompt and stops. Past that check, only the delete and share
        // modes do anything.
        if (selectedPapers != null && selectedPapers.size() == 0) {
            ToastUtil.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        if (eShowType.eDelete == showType) {
            confirmDelete();
        } else if (eShowType.eShare == showType) {
            shareSelected(selectedPapers);
        }
    }

    /**
     * "搜"按钮点击：已处于搜索态时点击直接清空搜索；否则按 simpleSearch 标识弹单一输入框
     * 或搜索类型选择对话框。
     */
    protected void onSearchButtonClick() {
        // The button acts as a toggle: while searching it cancels the search instead of opening a
        // dialog.
        if (searching == true) { // 搜索状态
            // 清空搜索
            resetSearch();
            return;
        }

        if (simpleSearch) {
            showSimpleSearchDialog();
        } else {
            showSearchTypeDialog();
        }
    }

    private void showSimpleSearchDialog() {
        InputDialog dialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputMsg) {
                // Empty input leaves the search state unchanged; otherwise the button turns into
                // cancel and the list reloads with the keyword.
                if (!TextUtils.isEmpty(inputMsg)) {
                    searching = true;
                    SkinFacade.setTextViewText(headerButton, R.string.button_q_xiao);
                    searchBooks(inputMsg);
                }
            }
        });
        dialog.show();
    }

    private void showSearchTypeDialog() {
        SearchTypeDialog dialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputMsg) {
                if (!TextUtils.isEmpty(inputMsg)) {
                    searching = true;
                    // A lesson search hides the extra views, which resetSearch later restores;
                    // searchType has already been updated through the type listener by the time
                    // input is accepted.
                    if (visibilityHelper != null && searchType == eSearchType.lesson) {
                        visibilityHelper.hideViews();
                    }
                    SkinFacade.setTextViewText(headerButton, R.string.button_q_xiao);
                    searchBooks(inputMsg);
                }
            }
        });

        // Each type change is stored in searchType, which onRequesterData reads on every page
        // request.
        dialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType type) {
                // 记录所选的搜索类型
                searchType = type;
            }
        });
        dialog.show();
    }

    private void resetSearch() {
        // The type returns to book before the reload, so the reload fetches unfiltered books.
        searchType = eSearchType.book; // 置为默认 绘本
        if (searching) {
            // Clears the keyword and reloads from the first page. The searching flag is cleared
            // afterwards, but the request reads only keyword and searchType, so the order does not
            // affect what is fetched.
            searchBooks(null);
        } else {
            if (listController != null) {
                listController.refresh();
            }
        }

        searching = false;
        if (visibilityHelper != null) {
            visibilityHelper.restoreViews();
        }

        if (headerButton != null) {
            SkinFacade.setTextViewText(headerButton, R.string.button_s_suo);
        }
    }

    public void searchBooks(String keyWord) {
        // A null keyword means no keyword. Reloading from the start makes the list fetch pages
        // again, and a request for page 0 resets firstPaperIndex.
        this.keyword = keyWord;
        listController.refreshFromStart();
    }

    /**
     * 触发分享：
     * - 若只选中 1 条且是 Agc 内容，按单个内容分享。
     * - 否则把所有选中项转为 {@link ShareParamter} 一起分享。
     */
    protected void shareSelected(List<Paper> papers) {
        // A single Agc item is shared on its own using the paper's fields, which dereferences
        // paper.user; any other selection is wrapped item by item into ShareParamter objects and
        // shared as one list.
        if (papers != null && papers.size() == 1 && papers.get(0).contentType == eContentType.Agc) {
            Paper paper = papers.get(0);
            ShareHelper.shareContent(getActivity(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl, false, true,
                    AppGlobals.subjectConfig.hasShareToOther, false, paper.hasVideo, true, null);
            return;
        }

        List<ShareParamter> items = new ArrayList<>();
        for (Paper paper : papers) {
            ShareParamter item = new ShareParamter(paper.toShare());
            items.add(item);
        }

        ShareHelper.shareParamList(getActivity(), null, null, false, items, null);
    }

    public void renumberItem(String id, int index) {
        String categoryId = "0";
        // The position is relative to the first non-folder item. For example, with two folders at
        // the top, firstPaperIndex is 2, so tapping grid index 5 sends 3. A successful renumber
        // reloads from the start so the new order shows.
        actionHelper.renumberBook(categoryId, id, index - firstPaperIndex, new BookActionHelper.Callback() {
            @Override
            public void onResult(boolean succeeded) {
                if (succeeded && listController != null) {
                    listController.refreshFromStart();
                }
            }
        });
    }

    public void toggleSelect(Paper paper) {
        // Membership uses Paper.equals, and the refresh redraws the selected and unselected icons.
        if (selectedPapers.contains(paper)) {
            selectedPapers.remove(paper);
        } else {
            selectedPapers.add(paper);
        }
        listController.refresh();
    }

    public eShowType getShowType() {
        return showType;
    }

    public void setShowType(eShowType showType) {
        // Ignored before initViews and after release (listController null) or when given null;
        // otherwise refresh rebinds every cell so the per-mode buttons appear.
        if (this.listController == null || showType == null)
            return;

        this.showType = showType;
        listController.refresh();
    }

    public void resetToNormal() {
        // Order matters: the selection is cleared and the mode is set first, resetSearch reloads
        // and restores the header, then setShowType forces a rebind in normal mode.
        if (selectedPapers != null) {
            selectedPapers.clear();
        }
        showType = eShowType.eNormal;
        resetSearch();// 确保不在搜索状态
        setShowType(showType);
    }

    public void refreshList() {
        if (listController == null) {
            return;
        }
        listController.refreshFromStart();
    }

    private void confirmDelete() {
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_select_book));
        // Cancel only closes the dialog; confirming starts the sequential delete over the current
        // selection.
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<Paper> iterator = selectedPapers.iterator();
                deleteNext(iterator);
            }
        });
        dialog.show();
    }

    /**
     * Deletes one paper at a time, starting the next request only from the previous callback, and
     * marks allSucceeded false on any failure. When the iterator runs out, one toast reports full
     * success or partial failure, then the flag and mode are reset and the list reloads. For
     * example, with three selected and the second failing, all three are tried and the
     * partial-failure toast appears.
     */
    public void deleteNext(final Iterator<Paper> iterator) {
        if (iterator.hasNext()) {
            Paper paper = iterator.next();

            // The loading indicator is shown and hidden around each item rather than once for the
            // whole batch.
            AppGlobals.appState.loadingIndicator.onShow();
            actionHelper.deleteTextbook("0", paper.toShare(), new BookActionHelper.Callback() {
                @Override
                public void onResult(boolean succeeded) {
                    if (succeeded == false) {
                        allSucceeded = false;
                    }

                    AppGlobals.appState.loadingIndicator.onHide();
                    deleteNext(iterator);
                }
            });
        } else {
            ToastUtils.makeToast(getActivity(), allSucceeded ? SkinFacade.getSkinString(R.string.message_alt_delete_book_success) : SkinFacade.getSkinString(R.string.message_alt_delete_some_book_failed), Toast.LENGTH_SHORT).show();
            // 为下一次删除重置结果
            allSucceeded = true;

            resetToNormal();
            refreshList();
        }
    }

    /**
     * 从后往前逐个添加媒体
     */
    public void addMediaAt(final List<SMedia> medias, final int index) {
        if (listController == null) {
            return;
        }

        if (index < 0) {
            listController.refreshFromStart();
            return;
        }

        AppGlobals.appState.loadingIndicator.onShow();
        SMedia media = medias.get(index);
        Services.shareService.shareMediaToFolderWithCategory(media.mediaId, "0", ShareOption.eShareType.all, null, media.contentType, "0", new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse response = (BaseResponse) o;
                handleResponse(response, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();

                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_add_content))) {
                    // 添加下一个
                    addMediaAt(medias, index - 1);
                } else {
                    ToastUtils.makeToast(getActivity(), String.format(SkinFacade.getSkinString(R.string.message_tst_add_contents_fail_enqs), medias.get(index).title),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 从后往前逐个添加作品
     */
    public void addOpusAt(final List<SOpus> opus, final int index) {
        if (listController == null)
            return;

        if (index < 0) {
            listController.refreshFromStart();
            return;
        }

        AppGlobals.appState.loadingIndicator.onShow();
        SOpus o = opus.get(index);
        Services.shareService.shareMediaToFolderWithCategory(o.id, "0", ShareOption.eShareType.product_category, null, o.contentType, "0", new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse response = (BaseResponse) o;
                handleResponse(response, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();

                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_add_content))) {
                    // 添加下一个
                    addOpusAt(opus, index - 1);
                } else {
                    ToastUtils.makeToast(getActivity(), String.format(SkinFacade.getSkinString(R.string.message_tst_add_contents_fail_enqs), opus.get(index).title),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A null list is ignored; an empty list starts at index -1 and so just reloads from the start.
     */
    public void addShares(List<SShare> shares) {
        if (shares == null)
            return;

        addShareAt(shares, shares.size() - 1);
    }

    /**
     * 从后往前逐个添加绘本
     */
    public void addShareAt(final List<SShare> shares, final int index) {
        if (listController == null) {
            return;
        }

        if (index < 0) {
            listController.refreshFromStart();
            return;
        }

        AppGlobals.appState.loadingIndicator.onShow();
        SShare share = shares.get(index);
        Services.shareService.shareMediaToFolderWithCategory(share.mediaId, "0", ShareOption.eShareType.all, null, share.contentType, "0", new ResponseCallback() {
            @Override
            public void onFinish(Object o, Exception e) {
                BaseResponse response = (BaseResponse) o;
                handleResponse(response, e);
            }

            public void handleResponse(BaseResponse response, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();

                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_add_content))) {
                    // 添加下一个
                    addShareAt(shares, index - 1);
                } else {
                    ToastUtils.makeToast(getActivity(), String.format(SkinFacade.getSkinString(R.string.message_tst_add_contents_fail_enqs), shares.get(index).title),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequesterData(final int pageIndex, int pagesize, final ArrayReceiver<Paper> receiver) {
        // Page 0 means a fresh load, so the first-book position is forgotten and found again from
        // the new items.
        if (pageIndex == 0) {
            firstPaperIndex = -1;
        }

        // A non-empty filter turns on filtered search and is passed with the current type and
        // keyword.
        PaperSearchUtils.searchPapers(searchType, pageIndex, pagesize, keyword, !TextUtils.isEmpty(filter), filter, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse response, Exception e) {
                // On success the papers are handed to the receiver, and then findFirstPaperIndex
                // scans the controller's items. On failure the receiver gets no items and a
                // ServiceResult wrapping the exception.
                if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                    receiver.receiveArray(response.papers, null);
                    findFirstPaperIndex();
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    // 查找第一个非文件夹在列表中的下标
    private void findFirstPaperIndex() {
        // Scans only while the value is still -1, so it is set once per fresh load. If every
        // loaded item is a folder it stays -1, and a later page can set it. For example, items
        // [folder, folder, book] give 2.
        if (firstPaperIndex == -1 && listController.getItems() != null && listController.getItems().size() > 0) {
            for (int i = 0; i < listController.getItems().size(); i++) {
                if (listController.getItems().get(i).isFolder() == false) { // 不是文件夹
                    firstPaperIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void bindView(final int index, final View contentView, final Paper paper) {
        // The tag holds the BookItemCell created in createView2.
        final BookItemCell cell = (BookItemCell) contentView.getTag();
        cell.bind(index, paper, false);
        cell.setPaperAssessVisible(paper);
        // 课的测试状态
        if (shareSelectCallback != null && SelectBookActivity.hideForExam(shareSelectCallback.getShowSelectType(), cell.canTestText)) {
            cell.exerciseLock.setVisibility(paper.hasExam ? View.VISIBLE : View.INVISIBLE);
        }
        if (paper.isFolder() == false) {
            cell.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
            // The sequence number shows only in sort mode, and only once a first book has been
            // found, because it is computed from firstPaperIndex.
            cell.indexView.setVisibility(showType == eShowType.eSort && firstPaperIndex != -1 ? View.VISIBLE : View.INVISIBLE);
            cell.collectButton.setVisibility(showType == eShowType.eCollect || showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);

            // Collect mode shows a plus icon unless the share id is already in sharedIds, in which
            // case it shows the sent icon.
            if (showType == eShowType.eCollect) {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
                // 已添加的显示为已发送图标
                for (int i = 0; i < sharedIds.size(); i++) {
                    if (paper.getShareId().equals(sharedIds.get(i))) {
                        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                    }
                }
            } else if (showType == eShowType.eShare) {
                // In multi-select the button appears only on selected papers; in single-select
                // every paper shows the unsent icon and selected ones show the sent icon.
                if (shareSelectCallback != null && shareSelectCallback.isMultiSelect()) {
                    if (selectedPapers.contains(paper)) {
                        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
                        cell.collectButton.setVisibility(View.VISIBLE);
                    } else { // 没有选中的隐藏
                        cell.collectButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send_n);
                    if (selectedPapers.contains(paper)) {
                        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                    }
                }
            }

            if (showType == eShowType.eDelete) {
                if (selectedPapers.contains(paper)) {
                    SkinFacade.setImageViewSrc(cell.deleteButton, R.drawable.ls_icon_material_delete);
                } else {
                    SkinFacade.setImageViewSrc(cell.deleteButton, R.drawable.ls_icon_material_delete_n);
                }
            }

            // The label is 1-based relative to the first book; with firstPaperIndex 2, grid index
            // 2 reads "1".
            cell.indexView.setText(String.valueOf(index - firstPaperIndex + 1));
        } else {
            // Folders take no overlay buttons, and GONE removes them from the layout entirely.
            cell.deleteButton.setVisibility(View.GONE);
            cell.indexView.setVisibility(View.GONE);
            cell.collectButton.setVisibility(View.GONE);
        }


        // The more icon appears only in normal mode outside selection, and only when the function
        // menu has enough entries.
        if (showType == eShowType.eNormal && shareSelectCallback == null && shouldShowFunctionMenu(paper.toShare(), cell.childLayout)) {
            cell.moreIcon.setVisibility(View.VISIBLE);
        } else {
            cell.moreIcon.setVisibility(View.GONE);
        }

        // The listener is attached even when the icon is hidden, because cells are reused and
        // rebound.
        cell.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionMenu(paper.toShare(), cell.childLayout);
            }
        });

        cell.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();
                // With a select callback, a folder opens as a nested list that uses the folder's
                // contentId as its filter and this view as its close handler. A multi-select tap
                // switches to share mode and records the paper only after the callback reports
                // success, while a single-select tap hands the share over with no listener.
                // Without a select callback the tap follows the current showType.
                if (shareSelectCallback != null) {
                    if (paper.isFolder()) {
                        BookListView view = new BookListView(getActivity(), "0", SkinFacade.getSkinString(R.string.title_qbnr), true, simpleSearch, shareSelectCallback, subviewListener, BookListView.this, paper.contentId);
                        subviewListener.onSubviewChanged(view);
                    } else {
                        if (shareSelectCallback.isMultiSelect()) {
                            showType = eShowType.eShare;
                            shareSelectCallback.selectShare(paper.toShare(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean succeeded) {
                                    if (succeeded) {
                                        if (!selectedPapers.contains(paper)) {
                                            selectedPapers.add(paper);
                                        }
                                        listController.refresh();
                                    }
                                }
                            });
                        } else {
                            shareSelectCallback.selectShare(paper.toShare(), null);
                        }
                    }
                } else {
                    onPaperAction(contentView, index, paper);
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Cells are inflated by BookItemCell, which stores itself as the view tag that bindView
        // reads back.
        return BookItemCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void updateSelection(View contentView, boolean selected) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (contentView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) contentView.getTag();
            cell.setSelected(selected);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public void release() {
        super.release();
        if (messageHandle != null) {
            messageHandle.cancel();
            messageHandle = null;
        }
        if (listController != null) {
            listController.onReady();
            listController = null;
        }
        if (gridView != null) {
            gridView = null;
        }
        if (actionHelper != null) {
            actionHelper = null;
        }

    }


    @Override
    public void onClose() {
        if (subviewListener != null) {
            subviewListener.onChanged();
        }
    }
}
