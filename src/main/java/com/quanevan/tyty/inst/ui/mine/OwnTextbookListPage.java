/*
 * Shows a paged four-column grid of one owner's books, fetched through the paper search service,
 * and lets the user open a book, search, or pick several books to share. PullListController drives
 * paging. It calls onRequesterData for each page, and that method turns server papers into
 * BookItems with toBookItems, caching and saving a BookRow for each one. It then calls createView2
 * and bindView for each cell. The fields selectMode and selectedBooks link the title-bar share and
 * confirm buttons, the cell click handlers and shareSelected, and the grid is refreshed after each
 * change so cells redraw their send marks. Every page request reads searching, searchKeyword and
 * searchType, so each change to them is followed by refreshFromStart.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.widget.GridView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.tools.share.ReadAreaShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class OwnTextbookListPage extends RightBaseView implements DataRequester<BookItem>, CellFactory<BookItem> {
    /**
     * Created in initViews and null before that; setSelectMode and the openBook callbacks check
     * for null before using it.
     */
    PullListController pageList;

    private String ownerId;
    private eBookType bookType;
    private String titleText;
    private CloseHandler closeListener;

    /**
     * True only between accepting a non-empty keyword in the search dialog and clearSearch; while
     * true, the search button shows the cancel label and a second press clears the search.
     */
    private boolean searching;
    private String searchKeyword;
    /**
     * Sent with every page request; the dialog's type selector changes it and clearSearch resets
     * it to book.
     */
    private eSearchType searchType = eSearchType.book;
    private ColorFiltButton searchButton, shareButton, confirmButton;

    // 0 = normal browsing, 2 = picking books to share
    private int selectMode;
    /**
     * Books picked in select mode, kept unique by media id through toggleSelection; assigned in
     * initViews, so it is null until the views exist.
     */
    private List<BookItem> selectedBooks;
    /**
     * Both share lists are cleared and rebuilt by the collect methods on each shareSelected;
     * filteredParams always holds a subset of the entries in shareParams.
     */
    private List<ShareParamter> filteredParams = new ArrayList<ShareParamter>();
    private List<ShareParamter> shareParams = new ArrayList<ShareParamter>();

    /**
     * Only stores its arguments; the views that use titleText, bookType and closeListener are
     * built later in initViews.
     */
    public OwnTextbookListPage(BaseActivity activity, String ownerId, eBookType bookType, String titleText, CloseHandler closeListener) {
        super(activity);
        this.ownerId = ownerId;
        this.bookType = bookType;
        this.titleText = titleText;
        this.closeListener = closeListener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A null title is shown as an empty string.
        TitleHeaderBar titleBar = new TitleHeaderBar(titleText != null ? titleText : "");
        setHeaderLayout(titleBar);
        // Buttons are added in the order search, confirm, share.
        searchButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        confirmButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        SkinFacade.setTextViewText(confirmButton, R.string.button_q_ding);
        // Confirm stays hidden until the share button switches to select mode.
        confirmButton.setVisibility(View.GONE);
        shareButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);
        // When the subject config has my-content, hasMyContent is false; otherwise it takes the
        // institution's hasUgc flag. The share button is hidden only when both the book type is
        // book and hasMyContent is true.
        boolean hasMyContent = AppGlobals.subjectConfig.hasMyContent ? false : AppGlobals.userSession.institution.hasUgc;
        setViewVisible(shareButton, !(bookType == eBookType.book && hasMyContent));
        selectedBooks = new ArrayList<BookItem>();

        titleBar.addImageViewWithMargin(R.drawable.ls_close_chat_btn, getActivity().getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null)
                    closeListener.onClose();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering select mode turns the share button into cancel and shows confirm
                // disabled; toggleSelection enables confirm once a book is picked. Cancelling
                // clears the selection first, so the next select mode starts empty.
                if (selectMode == 0) {
                    setSelectMode(2);
                    SkinFacade.setTextViewText(shareButton, R.string.button_q_xiao);
                    confirmButton.setVisibility(View.VISIBLE);
                    ViewUtils.setEnabledWithAlpha(confirmButton, false);
                } else if (selectMode == 2) {
                    selectedBooks.clear();
                    setSelectMode(0);
                    SkinFacade.setTextViewText(shareButton, R.string.button_f_xiang);
                    confirmButton.setVisibility(View.GONE);
                    ViewUtils.setEnabledWithAlpha(confirmButton, false);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelected();
            }
        });


        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        // The grid always shows four columns, whatever the screen width.
        gridView.getRefreshableView().setNumColumns(4);

        // Pages hold 20 items, and this page serves as both the data requester and the cell
        // factory.
        pageList = new PullListController<BookItem, GridView>(getActivity(), this, this, gridView, 20);

        // The first page is requested at once; showMessage sets the icon and texts used for the
        // empty state.
        pageList.loadNextPage();

        pageList.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_book_list),
                SkinFacade.getSkinString(R.string.nodata_message_content_no_own_made_textbook_yet), new String[0]);
    }

    @Override
    public void onRequesterData(final int start, int count, final ArrayReceiver<BookItem> callback) {

        Services.mediaPlayerCore.searchPapers(ownerId, start, count, searchKeyword, searchType, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                    callback.receiveArray(toBookItems(response.papers, start), null);
                } else {
                    // On failure the receiver gets a null list and a ServiceResult wrapping the
                    // exception.
                    callback.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * Returns null for a null list. Each paper is keyed by contentId when parentId is "0" and by
     * parentId otherwise, so child papers share their parent's BookRow and downloads. Every row is
     * refreshed from the paper, numbered, saved to the database and put back in the download
     * manager's cache.
     */
    private ArrayList<BookItem> toBookItems(List<Paper> list, int startOrder) {
        if (list != null) {
            ArrayList<BookItem> bookItems = new ArrayList<>(list.size());

            for (Paper paper : list) {

                String coursewareMediaId;
                // parentId must be non-null here, because equals is called on it.
                if (paper.parentId.equals("0")) {
                    coursewareMediaId = paper.contentId;
                } else {
                    coursewareMediaId = paper.parentId;
                }

                BookRow bookRow = AppGlobals.downloadManager.getBookRows().get(coursewareMediaId);
                if (bookRow == null) {
                    bookRow = new BookRow();
                } else {
                    // A cached version of 0 counts as unknown and keeps the download. For example,
                    // cached 3 against server 4 deletes the user's copy before the row is
                    // refreshed, while cached 0 against 4 keeps it.
                    if (bookRow.book_version != 0 && bookRow.book_version != paper.bookVersion) {
                        AppGlobals.downloadManager.deleteUserBook(coursewareMediaId);
                    }
                }

                // Maps the paper's own content id to the shared key, so later lookups by content
                // id reach the same row.
                AppGlobals.downloadManager.getIdAliases().put(paper.contentId, coursewareMediaId);

                bookRow.fromPaper(paper);

                bookRow.userId = AppGlobals.userSession.profile.userId;
                // Orders follow the page offset: with startOrder 40 and three papers, the rows get
                // 40, 41 and 42.
                bookRow.order_on_server = startOrder;
                bookRow.booktype = paper.bookType;
                startOrder++;

                bookRow.saveToDB();
                AppGlobals.downloadManager.getBookRows().put(coursewareMediaId, bookRow);

                BookItem item = new BookItem(bookRow, paper.contentId);
                bookItems.add(item);
            }

            return bookItems;
        }
        return null;
    }

    //region CellFactory

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, final BookItem item) {
        final BookItemCell tag = (BookItemCell) view.getTag();
        // The test label is shown only when assessment is enabled for the session, the institution
        // supports evaluation, and the book's voice assessment is ok.
        tag.canTestText.setVisibility(AppGlobals.userSession.isAssessEnabled()
                && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT
                && item.getBookRow().voiceAssess == eVoiceAssessType.ok ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(item.getAge())) {
            tag.ageRangeText.setText(String.format(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_sui_enq_s), item.getAge()));
            tag.ageRangeText.setVisibility(View.VISIBLE);
        } else {
            tag.ageRangeText.setVisibility(View.GONE);
        }

        // The image view's tag holds the last cover URL loaded, so a recycled cell that already
        // shows this cover skips the reload; the tag is updated after each load.
        if (tag.imageView.getTag() == null || !tag.imageView.getTag().equals(item.getCoverUrl())) {
            if (item.getFolderType() != null) {
                AppGlobals.contentObserver.showFolderCover(item.getCoverUrl(), tag.imageView);
            } else {
                AppGlobals.contentObserver.showBookCoverFlag(item.getCoverUrl(), tag.imageView, false);
            }
            tag.imageView.setTag(item.getCoverUrl());
        }

        tag.bottomTitle.setText(item.getBookRow().title);

        // In select mode every cell shows the send icon, and cells whose media id matches a
        // selected book switch to the filled icon.
        if (selectMode == 2) {
            tag.collectButton.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(tag.collectButton, com.quanevan.tyty.common.R.drawable.ls_icon_send_n);

            boolean selected = false;
            for (BookItem i : selectedBooks) {
                if (i.getMediaId().equals(item.getMediaId())) {
                    selected = true;
                }
            }

            if (selected) {
                SkinFacade.setImageViewSrc(tag.collectButton  , com.quanevan.tyty.common.R.drawable.ls_icon_send);
            }
        } else {
            tag.collectButton.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture the current item, because grid
        // views are recycled across positions.
        tag.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(item);
                // Refreshing redraws the visible cells so the send icon matches the new selection.
                pageList.refresh();
            }
        });

        tag.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cell opens the book in browse mode and toggles its selection in
                // select mode.
                if (selectMode == 0) {
                    onBookClicked(tag.childLayout, item);
                } else if (selectMode == 2) {
                    toggleSelection(item);
                    pageList.refresh();
                }
            }
        });
    }

    /**
     * Removes every entry with the item's media id, or adds the item if none matched, then enables
     * confirm only when the list is non-empty. For example, empty plus tap A gives [A] with
     * confirm enabled; tapping A again gives [] with confirm disabled.
     */
    private void toggleSelection(BookItem item) {
        boolean selected = false;
        for (int i = 0; i < selectedBooks.size(); i++) {
            BookItem b = selectedBooks.get(i);
            if (item.getMediaId().equals(b.getMediaId())) {
                selectedBooks.remove(i);
                selected = true;
            }
        }

        if (!selected) {
            selectedBooks.add(item);
        }

        if (selectedBooks.size() > 0) {
            ViewUtils.setEnabledWithAlpha(confirmButton, true);
        } else {
            ViewUtils.setEnabledWithAlpha(confirmButton, false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    /**
     * Selection marks are drawn in bindView instead, so this has no work to do.
     */
    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    //endregion

    //region Search

    public void toggleSearch() {
        // Before initViews the buttons don't exist, so the call does nothing.
        if (searchButton == null) {
            return;
        }

        // A press while a search is active cancels it: the label goes back to search and
        // clearSearch reloads the full list.
        if (searching == true) {
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            clearSearch();
            return;
        }

        SearchTypeDialog searchDialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String inputString) {
                // Empty input is ignored and leaves the search state as it was.
                if (TextUtils.isEmpty(inputString)) {
                    return;
                }

                searching = true;
                searchKeyword = inputString;
                SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                // A lesson search hides the share button; clearSearch shows it again.
                if (searchType == eSearchType.lesson) {
                    shareButton.setVisibility(View.GONE);
                }
                // Reloads from the first page so the new keyword and type apply to every page.
                pageList.refreshFromStart();
            }
        });
        // The type picked in the dialog is stored at once, so the accept handler above already
        // sees it.
        searchDialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
            @Override
            public void onSearchTypeChanged(eSearchType type) {
                searchType = type;
            }
        });

        searchDialog.show();
    }

    /**
     * Needs initViews to have run, since it uses shareButton and pageList; it restores the default
     * search state, re-enables pull and reloads from the start.
     */
    public void clearSearch() {
        searchKeyword = null;
        searching = false;
        shareButton.setVisibility(View.VISIBLE);
        searchType = eSearchType.book;
        pageList.setPullEnabled(true);
        pageList.refreshFromStart();
    }

    //endregion

    private void onBookClicked(View view, final BookItem item) {
        // These flags decide which entries the function menu offers; they stay false when the
        // item's extra value is above 1.
        boolean showRead = false;
        boolean showRecord = false;
        boolean showVideo = false;
        boolean showDubbing = false;
        boolean showExtra = false;

        // Practice is offered only when the subject has practice and the session has no practice
        // restriction.
        boolean canTestStudent = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeRestricted();

        if (item.getExtraValue() <= 1) {
            switch (bookType) {
                case slide: {
                    // For slides that aren't ready, read and record default to shown and video to
                    // hidden; for ready slides all three come from the first cover's content.
                    showRead = item.isReady() ? item.getFirstCover().hasPictures() : true;
                    showRecord = item.isReady() ? item.getFirstCover().hasPictures() : true;
                    showVideo = item.isReady() ? item.getFirstCover().hasVideo() : false;
                    showExtra = item.hasExtraFlag();
                    break;
                }

                case video:
                case audio:
                    showVideo = true;
                    showExtra = item.hasExtraFlag();
                    break;
                case dubbing_video:
                    showDubbing = true;
                    showVideo = true;
                    showExtra = item.hasExtraFlag();
                    break;
            }
        }

        // A lesson search and normal browsing go through the same steps: extra value above 1 opens
        // with no show or open type; otherwise BookOpener.meetsThreshold picks between opening
        // straight into play and showing the menu.
        if (searching && searchType == eSearchType.lesson) {

            if (item.getExtraValue() > 1) {
                openBook(item, null, null);
            } else {
                if (!BookOpener.meetsThreshold(showRead, showRecord, showVideo, showExtra, showDubbing, canTestStudent)) {
                    openBook(item, eBVShowType.Play, eOpenType.play);
                } else {
                    showSelectDialog(view, item, showRead, showRecord, showExtra, showVideo, showDubbing);
                }
            }

        } else {
            if (item.getExtraValue() > 1) {
                openBook(item, null, null);
            } else {
                if (!BookOpener.meetsThreshold(showRead, showRecord, showVideo, showExtra, showDubbing, canTestStudent)) {
                    openBook(item, eBVShowType.Play, eOpenType.play);
                } else {
                    showSelectDialog(view, item, showRead, showRecord, showExtra, showVideo, showDubbing);
                }
            }
        }
    }


    /**
     * The menu is placed at the tapped cell's position in the window, sized 250 by 367 scaled to
     * the screen; the showExam parameter receives onBookClicked's showExtra flag. Each entry opens
     * the book with its own show and open type and then closes the menu.
     */
    private void showSelectDialog(View view, final BookItem item, boolean showRead, boolean showRecord, boolean showExam, boolean showVideo, boolean showDubbing) {
        int[] position = new int[2];
        view.getLocationInWindow(position);

        final FunctionMenuPanel panel = new FunctionMenuPanel(showRead, showRecord, showExam, showVideo, showDubbing);

        panel.createDialog(getActivity(), R.layout.dialog_select_function, position[0], position[1], AppGlobals.runtimeConfig.screenLayout.scaleX(250), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(item, eBVShowType.Play, null);
                panel.dismissDialog();
            }
        }).setRecordListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(item, eBVShowType.Record, null);
                panel.dismissDialog();
            }
        }).setExamListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(item, eBVShowType.Exam, eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(item, eBVShowType.Exam, eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBook(item, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBook(item, eBVShowType.Practise, null);
                panel.dismissDialog();
            }
        }).showDialog();
    }

    private void openBook(BookItem item, eBVShowType openShowType, eOpenType openType) {
        // Books with a lesson id open at that lesson; both paths reload the list from the start
        // when opening finishes, whether or not it failed.
        if (item.getBookRow().lessonId != null) {
            BookOpener.openBookAtLesson(getActivity(), item.getBookMediaId(), item.getExtraValue(), eLoadStoryType.noRecord, openShowType, openType, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isFailed) {
                    if (pageList != null) {
                        pageList.refreshFromStart();
                    }
                }
            }, item.getBookRow().lessonId);
        } else {
            BookOpener.openBook(getActivity(), item.getBookMediaId(), item.getExtraValue(), eLoadStoryType.noRecord, openShowType, openType, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isFailed) {
                    if (pageList != null) {
                        pageList.refreshFromStart();
                    }
                }
            });
        }
    }


    //region Mark and Share

    public void setSelectMode(int mode) {
        // The mode is stored only once pageList exists, so calls made before initViews are
        // ignored.
        if (pageList != null) {
            selectMode = mode;
            pageList.refresh();
        }
    }

    public void shareSelected() {
        // With nothing selected there is nothing to share, so the call returns early.
        if (selectedBooks.size() == 0) {
            return;
        }

        ShareParamListShare shareParamsFragmentListener = new ShareParamListShare(shareParams);

        // For a dubbing list, filteredParams keeps only the dubbing videos. If some selected books
        // are not dubbing, the option is flagged with setNoDubbing: for example, three selected
        // with two dubbing gives 3 against 2, so the flag is set.
        if (bookType == eBookType.dubbing_video) {
            collectDubbingShares();

            DubbingShareOption dubbingOption = new DubbingShareOption(bookType, filteredParams);
            if (shareParams.size() > filteredParams.size()) {
                dubbingOption.setNoDubbing(true);
            }

            shareParamsFragmentListener.addContentOption(eContentType.EduBook, eBookType.all);
            if (AppGlobals.subjectConfig.hasShareToOther) {
                shareParamsFragmentListener.addShareToOtherOption(eBookType.all, true);
            }
            // The dubbing option is added only for teachers or admins, and only when dubbing is
            // enabled in both the subject config and the institution.
            if ((AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isAdmin()) && AppGlobals.subjectConfig.hasDubbing && AppGlobals.userSession.institution.hasDubbing) {
                shareParamsFragmentListener.addOption(dubbingOption);
            }
        } else if (bookType != eBookType.dubbing_video) {
            collectNonDubbingShares();

            ReadAreaShareOption readAreaShareOption = new ReadAreaShareOption(filteredParams);
            // Here filteredParams drops the dubbing videos. For example, three selected with one
            // dubbing gives 3 against 2, so setDebbingOnly is called.
            if (shareParams.size() > filteredParams.size()) {
                readAreaShareOption.setDebbingOnly(true);
            }

            shareParamsFragmentListener.addContentOption(eContentType.EduBook, eBookType.all);
            if (AppGlobals.subjectConfig.hasShareToOther) {
                shareParamsFragmentListener.addShareToOtherOption(eBookType.all, true);
            }
            // The read-area option is added only for teachers or admins whose subject has read
            // content or shares to all material.
            if ((AppGlobals.userSession.isTeacher() || AppGlobals.userSession.isAdmin()) && (AppGlobals.subjectConfig.hasReadContent || AppGlobals.subjectConfig.isShareToAllMaterical())) {
                shareParamsFragmentListener.addOption(readAreaShareOption);
            }
        }

        ShareHelper.shareParamList(getActivity(), shareParamsFragmentListener);
    }

    /**
     * Returns true only when every selected book is a dubbing video, which includes an empty
     * selection.
     */
    private boolean collectDubbingShares() {
        shareParams.clear();
        filteredParams.clear();

        boolean contains = true;

        for (BookItem book : selectedBooks) {
            ShareParamter param = new ShareParamter(book);
            shareParams.add(param);

            if (book.getBookType() != eBookType.dubbing_video) {
                contains = false;
            } else {
                filteredParams.add(param);
            }
        }

        return contains;
    }

    /**
     * Returns true when at least one selected book is a dubbing video, and false for an empty
     * selection.
     */
    private boolean collectNonDubbingShares() {
        shareParams.clear();
        filteredParams.clear();

        boolean contains = false;

        for (BookItem book : selectedBooks) {
            ShareParamter param = new ShareParamter(book);
            shareParams.add(param);

            if (book.getBookType() == eBookType.dubbing_video) {
                contains = true;
            } else {
                filteredParams.add(param);
            }
        }

        return contains;
    }

//endregion

}
