/*
 * Shows the signed-in user's usage records as a pull-to-refresh list inside a right-side panel,
 * with a title bar whose button toggles an edit mode and shows a clear-all button.
 * PullListController drives the list: it asks onRequesterData for pages from socialPostService,
 * builds and fills ReadHistoryCell rows through createView2 and bindView, and calls onClickItem
 * when a row is tapped. The editMode flag is shared by the title bar handlers and bindRecordView,
 * which passes it to each cell. Tapping a record picks an opener from its openType and
 * paidBookType. Message 25, per-row delete clicks and clear-all all reload the list after they
 * complete.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.ReadHistoryCell;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.ngbook.NGBookPresenter;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class BookmarkListPanel extends RightBaseView implements ListCellCallback {

    private UmengEventLogger pageHelper;

    /**
     * Created in initViews and set to null in release, so the asynchronous callbacks test it for
     * null before use.
     */
    private PullListController<SUserUsageRecord, ListView> listController;
    private TitleHeaderBar topBar;
    private ColorFiltButton editButton;

    /**
     * True while rows are shown in their delete state; bindRecordView passes it to each cell, and
     * it is reset after a clear-all response.
     */
    private boolean editMode;
    private ColorFiltButton clearAllButton;

    public BookmarkListPanel(BaseActivity activity) {
        super(activity);
    }

    /**
     * Any notification with id 25 reloads the list while keeping the number of rows already
     * loaded.
     */
    private void registerRefreshListener() {
        addSubscription(25, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object obj) {
                if (listController != null) {
                    listController.reloadKeepingCount();
                }
            }
        });
    }


    @Override
    protected void initViews() {
        super.initViews();

        setupHints();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);

        // This panel is passed as the ListCellCallback, so the controller calls back into
        // onRequesterData, createView2, bindView and onClickItem.
        listController = new PullListController<>(getActivity(), this, pullToRefreshListView, 20);
        // Starts the first page request, which arrives in onRequesterData.
        listController.loadNextPage();

        applyDefaultPadding();

        setupTopBar();

        // The null check creates the logger and logs the page event only once, even if initViews
        // runs again.
        if (pageHelper == null) {
            pageHelper = UmengEventLogger.create(getActivity());
            pageHelper.logEvent(UiStrings.myRecordings);
        }
        registerRefreshListener();
        // Gives the controller the empty-state icon and the texts from EmptyStateText and the skin
        // resources.
        listController.showMessage(R.drawable.ls_default_bookmark_icon,
                EmptyStateText.getEmptyReadHistoryHeader(),
                EmptyStateText.getEmptyReadHistoryContent(),
                EmptyStateText.getContentManageHintAdmin(),
                SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx));
    }

    private void setupTopBar() {
        topBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_ydsq));

        setHeaderLayout(topBar);

        clearAllButton = topBar.addButton(SkinFacade.getSkinString(R.string.button_q_kong));
        // The clear-all button stays hidden until edit mode is switched on.
        clearAllButton.setVisibility(View.GONE);

        editButton = topBar.addButton(SkinFacade.getSkinString(R.string.button_s_chu));
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips editMode, shows or hides clear-all and swaps the label between
                // the two string resources; refresh then rebinds the rows so every cell gets the
                // new flag.
                if (editMode) {
                    editMode = false;
                    clearAllButton.setVisibility(View.GONE);
                    SkinFacade.setTextViewText(editButton, R.string.button_s_chu);
                } else {
                    editMode = true;
                    clearAllButton.setVisibility(View.VISIBLE);
                    SkinFacade.setTextViewText(editButton, R.string.button_q_xiao);
                }
                listController.refresh();
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
    }

    private void showClearDialog() {
        // The cancel button has no action, and only the confirm button sends a request.
        CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qkydsq));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_clear_all_bookmark));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up until the response handler dismisses it.
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getActivity());
                loadingDialog.show();
                // do request
                Services.socialPostService.getUsageRecords(AppGlobals.userSession.profile.userId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception exception) {
                        handleResponse(response, exception);
                    }

                    public void handleResponse(BaseResponse response, Exception exception) {
                        // The spinner is dismissed first, whatever the result, and ErrorToaster
                        // reports any failure.
                        loadingDialog.dismiss();
                        ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_qkqbydjl));

                        // reset edit mode
                        if (listController != null) {
                            // On success and on failure alike, the list reloads from the first
                            // page and edit mode is turned off, as a second edit-button click
                            // would do.
                            listController.refreshFromStart();
                        }
                        clearAllButton.setVisibility(View.GONE);
                        editMode = false;
                        SkinFacade.setTextViewText(editButton, R.string.button_s_chu);
                    }
                });
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void setupHints() {
        // Four header columns with widths 7, 8, 5 and 2; the last one has empty text.
        addHeaderText(SkinFacade.getSkinString(R.string.description_sskb), 7);
        addHeaderText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_k_wen), 8);
        addHeaderText(SkinFacade.getSkinString(R.string.description_ydsj), 5);
        addHeaderText("", 2);
    }


    /**
     * Requests dataCount records starting at dataIndex for the session user and hands the result
     * to receiver.
     */
    @Override
    public void onRequesterData(int dataIndex, int dataCount, final ArrayReceiver receiver) {
        Services.socialPostService.getUsageRecordPage(AppGlobals.userSession.profile.userId,
                dataIndex, dataCount, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onFinish(UserRecordResponse response, Exception exception) {
                handleResponse(response, exception);
            }

            public void handleResponse(UserRecordResponse response, Exception exception) {
                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_hqydjl))) {
                    receiver.receiveArray(response.records, null);
                } else {
                    // A failure with an exception passes a ServiceResult that wraps it. A failure
                    // without one passes null for both arguments, so the receiver gets neither
                    // data nor an error.
                    if (exception != null) {
                        receiver.receiveArray(null, new ServiceResult(exception));
                    } else {
                        receiver.receiveArray(null, null);
                    }
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup viewGroup) {
        // bindRecordView casts the returned view's tag to ReadHistoryCell, so the view must carry
        // that holder as its tag.
        return ReadHistoryCell.create(getActivity().getLayoutInflater(), viewGroup);
    }

    @Override
    public Class<?> getCellClass() {
        return ReadHistoryCell.class;
    }

    @Override
    public void bindView(int index, View view, Object obj) {
        bindRecordView(index, view, (SUserUsageRecord) obj);
    }

    /**
     * Rows are recycled, so the delete listener is set again on every bind and always acts on the
     * record bound last.
     */
    public void bindRecordView(int index, View view, final SUserUsageRecord record) {
        ReadHistoryCell holder = (ReadHistoryCell) view.getTag();
        holder.bindRecord(index, record, false, editMode);

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete this one
                Services.socialPostService.getUsageRecordByContent(AppGlobals.userSession.profile.userId, record.mediaId,
                        record.contentType, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception exception) {
                        handleResponse(response, exception);
                    }

                    public void handleResponse(BaseResponse response, Exception exception) {
                        // The list is reloaded, keeping the loaded row count, only when
                        // ErrorToaster reports success.
                        if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.description_scmtydjl))) {
                            if (listController != null) {
                                listController.reloadKeepingCount();
                            }
                        }
                    }
                });
            }
        });

        // click action, update the background
        SkinFacade.setViewBackground(view, R.drawable.bg_btn_press);
    }

    @Override
    public void updateSelection(View v, boolean selected) {
        Object tag = v.getTag();
        // Only views tagged with an AdapterCell keep selection state; any other view is left
        // unchanged.
        if (tag instanceof AdapterCell) {
            ((AdapterCell) tag).setSelected(selected);
        }
    }

    @Override
    public boolean onClickItem(int index, Object object) {
        return onItemClick(index, (SUserUsageRecord) object);
    }

    /**
     * Example: a record with openType open_2 and paidBookType Champion_Book goes to openPaidBook
     * with eBindType.Champion_Book when the config reports champion or Hulala access, and shows a
     * failure toast otherwise.
     */
    public boolean onItemClick(int index, SUserUsageRecord record) {
        // National Geographic books open in NGMainActivity at the record's lesson, marked as
        // coming from a bookmark.
        if (record.openType == eOpenType.open_2
                && record.paidBookType == ePaidBookType.NationalGeographic) { //如果是国家图书
            NGMainActivity.launchForContent(
                    getActivity(),
                    record.mediaId,
                    eContentType.EduBook,
                    record.lessonId,
                    eActiveOrigin.bookMark,
                    null);
        } else if (record.openType == eOpenType.open_2
                && (record.paidBookType == ePaidBookType.Champion_Book
                || record.paidBookType == ePaidBookType.Hulala_Book)) { //如果是冠军或呼啦啦图书
            // Either config flag is enough here, for both the Champion and the Hulala type.
            if (AppGlobals.subjectConfig.hasChampionBook()
                    || AppGlobals.subjectConfig.isHasHulala()) {//如果用户有权限
                BookOpener.openPaidBook(getActivity(), record.mediaId, 0, eLoadStoryType.noRecord,
                        null, null, true,
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        }, record.paidBookType,
                        record.paidBookType == ePaidBookType.Champion_Book ?
                                eBindType.Champion_Book : eBindType.Hulala_Book);

            } else {
                ToastUtils.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_open_fail_content_error), Toast.LENGTH_LONG);
            }
        } else if (record.openType == eOpenType.open_2 && record.paidBookType == ePaidBookType.Hmketang_Book) {
            // 海马课堂
            Paper paper = new Paper();
            // The record's mediaId fills both mediaId and contentId of the Paper handed to the
            // presenter.
            paper.mediaId = record.mediaId;
            paper.contentId = record.mediaId;
            paper.contentType = eContentType.EduBook;
            paper.openType = eOpenType.open_2;
            // The book is loaded first, and the result decides in openBookAfterDownload whether
            // HaiMaBookActivity starts.
            new NGBookPresenter(getActivity()).loadBook(paper, (success, bookItem) -> {
                openBookAfterDownload(paper, success, bookItem);
            });
        } else {
            // Every other record opens through openBook with its lesson count.
            BookOpener.openBook(getActivity(), record.mediaId, record.lessonCount, eLoadStoryType.noRecord, null, null, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // The shelf red dot refreshes after every attempt, but the list refreshes only
                    // after a successful open.
                    AppGlobals.runtimeConfig.redDots.shelfDot.refresh();
                    if (success) {
                        listController.refresh();
                    }
                }
            });
        }

        // Every branch returns true to the controller.
        return true;
    }

    /**
     * A successful load starts HaiMaBookActivity with the paidBook origin; a failed one shows a
     * long retry toast.
     */
    private void openBookAfterDownload(Paper book, boolean downloadOk, BookItem bookItem) {
        if (downloadOk) {
            HaiMaBookActivity.start(activity, book, eActiveOrigin.paidBook, BookmarkListPanel::onEmptyAction);
        } else {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passed as the callback to HaiMaBookActivity.start; it does nothing with the flag.
     */
    private static void onEmptyAction(boolean empty) {

    }

    @Override
    public void release() {
        super.release();
        // The controller gets onReady and is then set to null, so later callbacks that test for
        // null skip it.
        if (listController != null) {
            listController.onReady();
            listController = null;
        }
    }

}
