/*
 * Shows one owner's shares as a pull-to-refresh grid and lets the user open, collect, share,
 * delete, reorder or add items. The list controller asks onRequesterData for pages, which searches
 * by ownerId and filterKeyword, and draws each item through bindView. The mode field drives both
 * what bindView shows on each cell and what a cell tap does. Title bar buttons and the manager
 * sheet menu change mode and then call setMode, which refreshes the grid so every cell is redrawn.
 * Deletes and additions run one request at a time, each started from the previous callback, and
 * end by reloading the list from the start.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vod.common.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamListShare;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MineShareListPage extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    /**
     * Mode values are only compared with each other in setMode callers and in the two switches in
     * bindView; the numbers carry no other meaning here.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT_DELETE = 1;
    private static final int MODE_EDIT_SHARE = 2;
    private static final int MODE_COLLECT = 4;
    private static final int MODE_SHOW_SERIAL_NUMBER = 6;

    /**
     * Created only for managers and owners, in showMoreMenu; stays null otherwise.
     */
    public SheetMenuControllerView sheetMenu;
    /**
     * Shared confirm button: it runs a delete or a share of selectedShares depending on the mode
     * at the time of the click, and is hidden outside those modes.
     */
    public ColorFiltButton confirmButton;
    /**
     * Handle returned when registering for SELECTED_ITEMS messages in initViews.
     */
    protected MessageHandle messageSubscription;
    protected BookActionHelper bookManager;
    private PullListController<SShare, GridView> listController;
    /**
     * Current display mode; read by bindView and by every cell click listener, so it must be set
     * before setMode triggers the redraw.
     */
    private int mode;

    /**
     * Items picked in delete or share mode; membership is tested with contains, so matching
     * depends on SShare equality.
     */
    private List<SShare> selectedShares = new ArrayList<>();

    private ColorFiltButton lockButton;
    /**
     * True while a keyword filter is applied; the lock button then acts as a cancel button.
     */
    private boolean filterActive = false;
    /**
     * Passed as the search keyword on every page request; an empty string is sent when no filter
     * is active.
     */
    public String filterKeyword = "";

    /**
     * Owner whose shares are searched in onRequesterData.
     */
    private String ownerId;

    public String categoryKey;
    /**
     * Supplies the category id for add, delete and reorder calls, and the category type and
     * dubbing flag that choose which menu items and service calls are used.
     */
    public LSCategory categoryInfo;

    /**
     * Ids collected during this page's lifetime; bindView compares them case-insensitively to show
     * the sent icon in collect mode.
     */
    ArrayList<String> collectedIds = new ArrayList<>();

    /**
     * Cleared by any failed delete in deleteSharesFrom and read at the end of the chain to pick
     * the success or partial-failure toast.
     */
    public boolean deleteAllSucceeded = true;

    private TitleHeaderBar titleBar;
    private ColorFiltButton collectButton;

    private boolean selectMode;
    private SpinnerLoadingDialog loadingDialog;
    private ColorFiltButton shareButton;
    private TextView howMakeButton;

    /**
     * Only stores arguments; views are built later in initViews, which reads categoryInfo
     * directly, so info must not be null.
     */
    public MineShareListPage( BaseActivity context,String ownerId,String key,LSCategory info,boolean isSelectMode ) {
        super(context);
        this.ownerId = ownerId;
        this.categoryKey = key;
        this.categoryInfo = info;
        this.selectMode = isSelectMode;
    }

    @Override
    protected void initViews() {
        super.initViews();

        //标题栏
        titleBar = new TitleHeaderBar("", selectMode);
        this.setHeaderLayout(titleBar);

        // In select mode the title bar gets a title and a back handler that forwards to the
        // activity's back press.
        if( selectMode ) {
            titleBar.setTitle(SkinFacade.getSkinString(R.string.video_debbing_select_title));
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The how-to-make button exists only for dubbing_inst categories and only for managers or
        // owners outside mode code 11.
        if( categoryInfo.categoryType == eCategoryType.dubbing_inst ) {
            if( canShowHowMakeButton() ) {
                howMakeButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_title_how_make));
                //部分模式下隐藏“如何配音”按钮
                howMakeButton.setVisibility( AppGlobals.isModeCode11() ? View.GONE : View.VISIBLE );

                howMakeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tip text is built by formatting one skin string into the other's
                        // placeholder, then shown in a single-button confirm dialog.
                        String message = String.format(SkinFacade.getSkinString(R.string.how_make_dub_tips_s), SkinFacade.getSkinString(R.string.button_zzjc));
                        ConfirmDialog.show5(getActivity(), message, "", SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_zdl),null);
                    }
                });
            }
        }

        // The lock button is added before the action buttons, so it sits first among the
        // right-hand title bar buttons.
        lockButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        bookManager = new BookActionHelper(getActivity());

        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        if( selectMode ) {
            setDefaultBackground(getListContainer());
        }

        // The controller calls back into this page both as data requester and as cell factory, so
        // onRequesterData and bindView are driven by it.
        listController = new PullListController<>(getActivity(), this, this, gridView, 20);

        GridView actualGv = gridView.getRefreshableView();
        // Select mode packs five columns per row instead of four.
        actualGv.setNumColumns(selectMode ? 5 : 4);

        listController.showDetailedMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_for_this_category), "", SkinFacade.getSkinColorId(R.color.ls_color_white), R.dimen.font_text_t2);

        // Requests the first page immediately, which goes through onRequesterData.
        listController.loadNextPage();

        // Must run after listController exists, because its listeners call refreshFromStart and
        // setMode.
        setupActionButtons();

        // Selection results are delivered as SELECTED_ITEMS messages; only those whose categoryId
        // equals this category's id are applied, so results meant for other categories are
        // ignored.
        this.messageSubscription = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.SELECTED_ITEMS, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object message) {
                if (message instanceof SelectedItems && ((SelectedItems) message).categoryId.equals(categoryInfo.id)) {
                    SelectedItems selectedItems = (SelectedItems) message;
                    if (selectedItems.items != null) {
                        addBooksToCategory(selectedItems.items);
                    }
                }
            }
        });

        applyDefaultPadding();
    }

    /**
     * True only for a manager or owner when mode code 11 is off.
     */
    private boolean canShowHowMakeButton() {
        return (AppGlobals.userSession.isManager() || AppGlobals.userSession.isOwner()) && !AppGlobals.isModeCode11() ? true: false;
    }

    /**
     * Adds the book if absent and removes it if present, then enables the confirm button only
     * while at least one item is selected. setMode is called with the unchanged mode purely to
     * refresh the grid so the cell's selected icon updates.
     */
    private void toggleSelection(SShare book) {
        if (selectedShares.contains(book)) {
            selectedShares.remove(book);
        } else {
            selectedShares.add(book);
        }
        if (confirmButton != null) {
            ViewUtils.setEnabledWithAlpha(confirmButton, (selectedShares.size() > 0));
        }
        setMode(mode);
    }

    /**
     * The lock button toggles a keyword filter. When active, a click clears the keyword, restores
     * the label and reloads from the first page; otherwise an input dialog collects a keyword, and
     * empty input leaves everything unchanged.
     */
    private void setupActionButtons() {
        lockButton.setSelected(false);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterActive) {
                    filterActive = false;
                    SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
                    filterKeyword = "";
                    listController.refreshFromStart();
                } else {
                    new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_please_input_content_name), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String text) {
                            if (!TextUtils.isEmpty(text)) {
                                filterActive = true;
                                filterKeyword = text;
                                SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                                listController.refreshFromStart();
                            }
                        }
                    }).show();
                }
            }
        });

        // Managers and owners get the confirm button plus the sheet menu. Other users get collect,
        // an optional share button, and confirm. setupCollectButton must come before
        // setupShareButton because the share listener changes collectButton's visibility and
        // label.
        if (AppGlobals.userSession.isManager() || AppGlobals.userSession.isOwner()) {
            setupConfirmButton();
            showMoreMenu();
        } else {
            setupCollectButton();
            // Share button appears only when book sharing is enabled and the user holds the share
            // right.
            if (SubjectModelFactory.isShareBooksEnabled() && AppGlobals.userSession.hasShareRight()) {
                setupShareButton();
            }
            setupConfirmButton();
        }
    }

    /**
     * The button starts hidden; share mode and the sheet menu make it visible when needed.
     */
    private void setupConfirmButton() {
        confirmButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding));
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking with nothing selected shows a toast and does nothing else.
                if (selectedShares != null && selectedShares.size() == 0) {
                    ToastUtil.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_please_choose_textbook_first));
                    return;
                }
                // Delete only opens a confirmation dialog here; the actual deletes run after the
                // user confirms, while the refresh below happens right away.
                if (MODE_EDIT_DELETE == mode) {
                    confirmDeleteSelected();
                } else if (MODE_EDIT_SHARE == mode) {
                    shareSelected(selectedShares);
                }
                listController.refresh();
            }
        });
    }

    /**
     * Toggles between normal and share mode. Entering share mode shows confirm disabled until
     * toggleSelection picks an item, and hides collect. Leaving it shows collect again, resets its
     * label and empties the selection.
     */
    private void setupShareButton() {
        shareButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_f_xiang));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = ((mode == MODE_EDIT_SHARE) ? MODE_NORMAL: MODE_EDIT_SHARE);

                //设置分享按钮（多选）
                applyTextSkin(shareButton, (mode == MODE_EDIT_SHARE) ? R.string.button_q_xiao : R.string.button_f_xiang);
                //设置确定按钮
                confirmButton.setVisibility((mode == MODE_EDIT_SHARE) ? View.VISIBLE : View.GONE);
                // Confirm starts disabled on every toggle, even if items were selected earlier.
                ViewUtils.setEnabledWithAlpha(confirmButton, false);
                //设置收藏按钮
                collectButton.setVisibility((mode == MODE_EDIT_SHARE) ? View.GONE: View.VISIBLE);
                if (collectButton.getVisibility() == View.VISIBLE) {
                    SkinFacade.setTextViewText(collectButton, R.string.button_s_cang);
                    if (null != selectedShares) {
                        selectedShares.clear();
                    }
                }

                setMode(mode);
            }
        });
    }

    /**
     * Toggles between normal and collect mode and swaps the button label between cancel and
     * collect.
     */
    private void setupCollectButton() {
        collectButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_cang));
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = ((mode == MODE_COLLECT) ? MODE_NORMAL: MODE_COLLECT);
                //设置收藏按钮（多选）
                applyTextSkin(collectButton, (mode == MODE_COLLECT) ? R.string.button_q_xiao : R.string.button_s_cang);
                setMode(mode);
            }
        });
    }

    /**
     * Builds the manager/owner sheet menu. Dubbing_inst categories get add (when sharing is
     * enabled), delete and sort entries; every category gets collect, plus share when sharing is
     * enabled.
     */
    private void showMoreMenu() {
        sheetMenu = titleBar.addMenuController(ViewUtils.getResourceSizePx(getActivity(), R.dimen.spinner_4_length_w));
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        if(categoryInfo.categoryType == eCategoryType.dubbing_inst ) {
            if(SubjectModelFactory.isShareBooksEnabled()){
                builder.addItem(SkinFacade.getSkinString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the selection screen also resets mode to normal inside
                        // openSelectActivity; the added items come back later through the
                        // SELECTED_ITEMS subscription.
                        openSelectActivity();
                        setViewVisible(confirmButton, false);
                        setMode(mode);
                    }
                });
            }

            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_chu), true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete mode shows the confirm button and hides the lock button so filtering
                    // cannot change the list while items are being picked.
                    mode = MODE_EDIT_DELETE;
                    setViewVisible(confirmButton, true);
                    setViewVisible(lockButton, false);
                    setMode(mode);
                }
            }).addItemWithCheck(SkinFacade.getSkinString(R.string.button_p_xu), true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sort mode shows position numbers on cells; tapping a cell then asks for a
                    // new position via showEditSerialNumDialog.
                    mode = MODE_SHOW_SERIAL_NUMBER;
                    setViewVisible(confirmButton, false);
                    setViewVisible(lockButton, false);
                    setMode(mode);
                }
            });
        }

        builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_s_cang), true,  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterCollectMode();
            }
        });

        if(SubjectModelFactory.isShareBooksEnabled()) {
            builder.addItemWithCheck(SkinFacade.getSkinString(R.string.button_f_xiang),true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mode = MODE_EDIT_SHARE;
                    setMode(mode);
                    setViewVisible(lockButton, false);
                    setViewVisible(confirmButton, true);
                }
            });
        }


        // Builder-level listener that restores the lock button, hides confirm and returns to
        // normal mode with an empty selection.
        builder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewVisible(lockButton, true);
                setViewVisible(confirmButton, false);
                resetSelection();
            }
        }).setOffset(AppGlobals.runtimeConfig.screenLayout.scaleY(5)).setTitle(SkinFacade.getSkinString(R.string.button_c_zuo)).setWidth(150).setAnchor(getActivity(), sheetMenu).build();

    }

    /**
     * Used by the sheet menu; unlike the collect button it does not change any button label.
     */
    private void enterCollectMode() {
        mode = MODE_COLLECT;
        setMode(mode);
    }

    /**
     * Wraps each selected share in a ShareParamter and hands the whole list to ShareHelper as a
     * single share action; a null or empty list does nothing.
     */
    private void shareSelected(List<SShare> shares) {
        if (shares == null || shares.size() <= 0) {
            return;
        }
        List<ShareParamter> list = new ArrayList<>();
        for (SShare book : shares) {
            list.add(new ShareParamter(book));
        }
        ShareParamListShare share = new ShareParamListShare(list);
        share.addContentOption(eContentType.EduBook, eBookType.all).addShareToOtherOption(eBookType.all, true);
        ShareHelper.shareParamList(getActivity(), share);
    }

    /**
     * Confirm starts the delete chain with an iterator over selectedShares; cancel closes the
     * dialog without deleting.
     */
    private void confirmDeleteSelected() {
        final CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_select_content));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                Iterator<SShare> iterator = selectedShares.iterator();
                deleteSharesFrom(iterator);
            }
        });
        dialog.show();
    }

    /**
     * Deletes one share per call and recurses from the callback, so requests run strictly one
     * after another. For example, three selected items make three delete calls and then one final
     * pass that shows the toast. The selection is cleared only once the iterator is exhausted, so
     * the list is not changed while it is being iterated.
     */
    public void deleteSharesFrom(final Iterator<SShare> iterator) {
        if (iterator.hasNext()) {
            final SShare book = iterator.next();
            // The loading indicator is shown before each delete and hidden in its callback,
            // whatever the result.
            AppGlobals.appState.loadingIndicator.onShow();
            bookManager.deleteTextbook(categoryInfo.id, book, new BookActionHelper.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        deleteAllSucceeded = false;
                    }
                    AppGlobals.appState.loadingIndicator.onHide();
                    deleteSharesFrom(iterator);
                }
            });
        } else {
            // Final step: toast success or partial failure depending on deleteAllSucceeded, return
            // to normal mode, and reload from the first page.
            ToastUtils.makeToast((Context) getActivity(), (CharSequence) SkinFacade.getSkinString((deleteAllSucceeded ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed)), Toast.LENGTH_SHORT).show();
            resetSelection();
            refreshList();
        }
    }

    /**
     * Asks for a 1-based position and sends it as a 0-based index. For example, input "3" gives
     * posNum 2, sent as the string "2" to addShareToCategory with this category and the share id.
     * On success the item is moved locally too, so the grid matches before the next reload.
     */
    public void showEditSerialNumDialog(final String textbookId, final int position){
        new InputDialog(getActivity(), "", String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_input_new_textbook_num_enq_s),(position + 1)), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String text) {
                // Only positive numbers are accepted; zero, negative values or null input show the
                // "enter a correct number" toast instead.
                if(null != text && Integer.valueOf(text.trim()) > 0){
                    final int posNum = Integer.valueOf(text.trim()) - 1;
                    Services.shareService.addShareToCategory(MineShareListPage.this.categoryInfo.id,textbookId,String.valueOf(posNum),new ResponseCallback<BaseResponse>(){
                        @Override
                        public void onFinish(BaseResponse o, Exception e) {
                            if(ErrorToaster.handleResult(getActivity(), o, e, SkinFacade.getSkinString(R.string.description_kbpx))){
                                moveItem(position,posNum);
                                if(MineShareListPage.this.listController != null){
                                    MineShareListPage.this.listController.refresh();
                                }
                                ToastUtils.makeToast((Context) getActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_successfully_modified), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    ToastUtils.makeToast((Context) getActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }
    /**
     * Moves the item at index from to index to in the controller's list. The target is clamped
     * after the item is removed: a negative target becomes 0, and a target above the new size
     * becomes listController.getCount(). For example, with five items, from=4 and to=0 puts the
     * last item first.
     */
    public void moveItem(int from,int to){
        SShare item = listController.getItems().get(from);
        listController.getItems().remove(from);
        int finalTo = to;
        if (to < 0){
            finalTo = 0;
        }else if ((to > listController.getItems().size())){
            finalTo = listController.getCount();
        }
        listController.getItems().add(finalTo, item);
        listController.refresh();
    }
    /**
     * Empties the selection and returns to normal mode, redrawing the grid.
     */
    private void resetSelection() {
        if (selectedShares != null) {
            selectedShares.clear();
        }
        mode = MODE_NORMAL;
        setMode(mode);
    }

    /**
     * Reloads from the first page; skipped if the controller has not been built yet.
     */
    private void refreshList() {
        if (listController != null) {
            listController.refreshFromStart();
        }
    }

    /**
     * After confirmation, asks the media service to transfer the book's media. On success the book
     * id is remembered so its cell shows the sent icon, the grid is redrawn, and a
     * FAVORITES_CHANGED message is broadcast for other listeners.
     */
    private void confirmCollect(final SShare book) {
        CommonDialog2 myTextbooksSelectDlg = new CommonDialog2(getActivity());
        myTextbooksSelectDlg.setMessageText(SkinFacade.getSkinString(R.string.collect_ts));
        myTextbooksSelectDlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        myTextbooksSelectDlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                Services.mediaPlayerCore.transferMedia(book.mediaId, "0", new ResponseCallback<CreateMediaResponse>() {
                    @Override
                    public void onFinish(CreateMediaResponse response, Exception ex) {
                        if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_collect), true)) {
                            collectedIds.add(book.getID());
                            listController.refresh();
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.FAVORITES_CHANGED, null);
                        }
                    }
                });
            }
        });
        myTextbooksSelectDlg.show();
    }

    /**
     * The mode is stored and the grid redrawn only when listController exists, so calls made
     * before initViews leave the field unchanged. Callers that assign mode themselves are not
     * affected by this.
     */
    public void setMode(int mode) {
        if (listController != null) {
            this.mode = mode;
            listController.refresh();
        }
    }

    /**
     * Fetches one page of the owner's shares matching filterKeyword. On error ErrorToaster handles
     * the result and the receiver is never called for that request.
     */
    @Override
    public void onRequesterData(int offset, int limit, final ArrayReceiver<SShare> receiver) {
        Services.shareService.searchCategoryShares(ownerId, filterKeyword, offset, limit, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception ex) {
                boolean hasValue = ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.video_debbing_select_title));
                if (hasValue) {
                    receiver.receiveArray(response.shares, null);
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getInflater(), parent);
    }

    /**
     * Redraws a cell for the current mode; views whose tag is not a BookItemCell are left
     * untouched. Title styling is reapplied on every bind because the grid reuses views across
     * items.
     */
    @Override
    public void bindView(final int position, final View convertView, final SShare book) {
        if (convertView.getTag() instanceof BookItemCell) {
            final BookItemCell bookItemCell = (BookItemCell) convertView.getTag();

            boolean enableFlag = false;
            bookItemCell.bind(position, book, enableFlag);
            bookItemCell.loadImage(book.snapshotUrl);
            bookItemCell.topTitle.setVisibility(View.VISIBLE);
            bookItemCell.topTitle.setSingleLine(false);
            bookItemCell.topTitle.setMaxLines(2);

            AutoLinearLayout.LayoutParams topTittleLayoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topTittleLayoutParams.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(8);
            topTittleLayoutParams.rightMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(8);
            topTittleLayoutParams.gravity = Gravity.CENTER;
            bookItemCell.topTitle.setLayoutParams(topTittleLayoutParams);

            SkinFacade.setTextViewColor(bookItemCell.topTitle,R.color.ls_color_gray);
            bookItemCell.topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), R.dimen.text_additional_desc_font));
            bookItemCell.topTitle.setText(book.title);

            // Position numbers are visible only in sort mode; INVISIBLE keeps their space in the
            // layout.
            bookItemCell.indexView.setVisibility(mode == MODE_SHOW_SERIAL_NUMBER? View.VISIBLE : View.INVISIBLE);

            // The more icon appears only in normal mode and only when hasAvailableActions finds
            // enough actions for the function menu.
            boolean show = mode == MODE_NORMAL && hasAvailableActions(book);
            bookItemCell.moreIcon.setVisibility( show ? View.VISIBLE : View.GONE );
            bookItemCell.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFunctionMenu(convertView, book);
                }
            });

            switch (mode) {
                case MODE_NORMAL: {
                    bookItemCell.collectButton.setVisibility(View.GONE);
                    bookItemCell.deleteButton.setVisibility(View.GONE);
                } break;
                // Collect mode shows a plus icon by default, swapped for the sent icon when the
                // book's id is already in collectedIds.
                case MODE_COLLECT: {
                    bookItemCell.collectButton.setVisibility(View.VISIBLE);
                    bookItemCell.deleteButton.setVisibility(View.GONE);
                    SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_plus_btn);
                    for (String id : collectedIds) {
                        if (id.equalsIgnoreCase(book.getID())) {
                            SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send);
                        }
                    }
                } break;
                // Delete mode shows the delete toggle, using the filled icon when the book is in
                // selectedShares and the outlined one otherwise.
                case MODE_EDIT_DELETE: {
                    bookItemCell.collectButton.setVisibility(View.GONE);
                    bookItemCell.deleteButton.setVisibility(View.VISIBLE);
                    if (selectedShares.contains(book)) {
                        SkinFacade.setImageViewSrc(bookItemCell.deleteButton, R.drawable.ls_icon_material_delete);
                    } else {
                        SkinFacade.setImageViewSrc(bookItemCell.deleteButton, R.drawable.ls_icon_material_delete_n);
                    }
                }
                break;
                // Share mode reuses the collect button slot as a send toggle, filled when the book
                // is selected.
                case MODE_EDIT_SHARE: {
                    bookItemCell.collectButton.setVisibility(View.VISIBLE);
                    bookItemCell.deleteButton.setVisibility(View.GONE);
                    SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send_n);
                    if (selectedShares.contains(book)) {
                        SkinFacade.setImageViewSrc(bookItemCell.collectButton, R.drawable.ls_icon_send);
                    }
                } break;
                // Shows the 1-based position, so the first cell reads 1.
                case MODE_SHOW_SERIAL_NUMBER: {
                    bookItemCell.indexView.setText(String.valueOf(position + 1));
                } break;
            }

            bookItemCell.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cell tap is resolved by mode at click time, not at bind time, so a mode
                    // change applies even before the grid has been redrawn.
                    switch (mode) {
                        case MODE_NORMAL:
                            // In normal mode a book with available actions opens straight into
                            // exam/play. Otherwise showItemMenu recomputes the flags itself and
                            // either opens the book directly or shows the function panel.
                            if (hasAvailableActions(book)) {
                                bookManager.openStory(book, eBVShowType.Exam, eOpenType.play);
                            } else {
                                showItemMenu(book, convertView);
                            }
                            break;
                        case MODE_EDIT_DELETE:
                        case MODE_EDIT_SHARE:
                            toggleSelection(book);
                            break;
                        case MODE_COLLECT:
                            confirmCollect(book);
                            break;
                        case MODE_SHOW_SERIAL_NUMBER:
                            showEditSerialNumDialog(book.shareId, position);
                            break;
                    }
                }
            });

        }
    }

    /**
     * Computes the same action flags that the function menu uses and asks
     * BookOpener.meetsThreshold whether they justify a menu. A downloaded book counts for play
     * only if it has pictures, and for record only if the user can record. Speech classes exclude
     * recording for Agc content.
     */
    public boolean hasAvailableActions(SShare book) {
        // 以下几个状态用来判定下拉菜单是否需要显示了。在没有一个条目可以显示的情况下，下拉菜单需要隐藏
        // 判断条件和具体的操作里已经检测的条件是对应的，如果修改请同步一下。否则还是会总是显示的
        BVStoryBook bvBook = BookCacheManager.toStoryBook(book);
        boolean canPlay = book.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.hasPictures());
        boolean canRecord = book.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.canUserRecord()) && !(AppGlobals.subjectConfig.isSpeechClass() && book.contentType == eContentType.Agc);
        boolean canVideoShare = BookCacheManager.isVideoShareable(book, bvBook);
        boolean showExam = book.showExam();
        boolean canDubbingShare = BookCacheManager.isDubbingShareable(book, bvBook);
        boolean canPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        return BookOpener.meetsThreshold(canPlay, canRecord, canVideoShare, showExam, canDubbingShare, canPractice);
    }

    /**
     * Builds the action panel from the book's flags, anchors it at the view's window position and
     * sizes it by scaling 227 by 367. Read and record recheck the download conditions before
     * opening, and each listener shown here dismisses the panel except practice.
     */
    public void showFunctionMenu(View view, SShare book) {
        final SShare textbook = book;
        final BVStoryBook bvBook = BookCacheManager.toStoryBook(book);
        boolean canPlay = textbook.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.hasPictures());
        boolean canRecord = textbook.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.canUserRecord()) && !(AppGlobals.subjectConfig.isSpeechClass() && textbook.contentType == eContentType.Agc);
        boolean showExam = textbook.showExam();
        boolean canVideoShare = BookCacheManager.isVideoShareable(textbook, bvBook);
        boolean canDubbingShare = BookCacheManager.isDubbingShareable(textbook, bvBook);
        boolean canPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        final int[] location = new int[2];
        view.getLocationInWindow(location);

        final FunctionMenuPanel panel = new FunctionMenuPanel(canPlay, canRecord, showExam, canVideoShare, canDubbingShare);
        panel.createDialog(getActivity(), R.layout.dialog_select_function,
                location[0], location[1], AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!bvBook.isDownloaded() || bvBook.hasPictures()) {
                            bookManager.openStory(textbook, eBVShowType.Play, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setRecordListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!bvBook.isDownloaded() || bvBook.canUserRecord()) {
                            bookManager.openLessonRecord(textbook, eBVShowType.Record, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setExamListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.Exam, eOpenType.exam);
                        panel.dismissDialog();
                    }
                })
                .setVideoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.Exam, eOpenType.play);
                        panel.dismissDialog();
                    }
                })
                .setDubbingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.VideoDubbing, null);
                        panel.dismissDialog();
                    }
                })
                .setPracticeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the cached book cannot judge completion, a fresh BVStoryBook is
                        // built from a LessonCover with load type noRecord, and canQuitRecord is
                        // passed on as false.
                        BVStoryBook actualBook = bvBook;
                        boolean canQuitRecord = actualBook.canJudgeSmtDone();
                        if (!canQuitRecord) {
                            LessonCover cover = new LessonCover(textbook);
                            actualBook = new BVStoryBook(cover, textbook.contentType, null, eLoadStoryType.noRecord, null, false);
                        }

                        BookActionHelper.openStoryRecord(getActivity(), actualBook, textbook.mediaId, textbook.lessonId, canQuitRecord, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                        }
                    });
                    }
                })
                .showDialog();
    }

    /**
     * Picks the selection screen's title and the isMyNR flag by category kind, then starts
     * SelectActivity. A category whose key equals SelectAddToCategory's title string is treated as
     * the shaidan directory. In every branch isMyNR is true only when the key equals the
     * title_cpnr string.
     */
    public void openSelectActivity() {
        String title;
        boolean isMyNR;
        boolean isShaidanDir = categoryKey.equals(SkinFacade.getSkinString(SelectAddToCategory.TITLE_RES));

        if (isShaidanDir) {
            title = SkinFacade.getSkinString(R.string.title_cgljcktjnr);
            isMyNR = categoryKey.equals(SkinFacade.getSkinString(R.string.title_cpnr));
        } else if(categoryInfo.isDubbing){
            title = String.format(SkinFacade.getSkinString(R.string.title_czzjcsppy_enq_s), SkinFacade.getSkinString(R.string.button_zzjc),categoryKey);
            isMyNR = categoryKey.equals(SkinFacade.getSkinString(R.string.title_cpnr));
        } else {
            title = String.format(SkinFacade.getSkinString(R.string.title_cxyqbnrtj_enq_s), categoryKey);
            isMyNR = categoryKey.equals(SkinFacade.getSkinString(R.string.title_cpnr));
        }

        SelectAddToCategory.SelectBookBundle bundle = new SelectAddToCategory.SelectBookBundle(title, isShaidanDir, isMyNR, categoryInfo.id, this.categoryKey, categoryInfo);
        SelectActivity.start(getActivity(), bundle, categoryKey);

        // Returns to normal mode so no edit state is left when the user comes back from selection.
        mode = MODE_NORMAL;
        setMode(mode);
    }

    /**
     * Selection state is drawn in bindView from selectedShares, so nothing is done here.
     */
    @Override
    public void updateSelection(View itemView, boolean selected) {

    }

    /**
     * Starts the add chain from the last item; a null list does nothing.
     */
    public void addBooksToCategory(List<SShare> selectedItems) {
        if (selectedItems == null) {
            return;
        }
        addBooksFromIndex(selectedItems, (selectedItems.size() - 1));
    }

    /**
     * Adds one item per call, walking the index down, and recurses from each callback, so requests
     * run one at a time. For example, three items send index 2, then 1, then 0; the call with -1
     * reloads the list and hides the spinner. Failures do not stop the chain. Nothing happens if
     * listController is null.
     */
    public void addBooksFromIndex(final List<SShare> selectedItems, final int index) {
        if (listController != null) {
            if (index < 0) {
                listController.refreshFromStart();
                showLoading(false);
            } else {
                showLoading(true);
                if(categoryInfo.isDubbing){
                    // EduBook and EduBookURL items are shared with type all; every other content
                    // type uses product_category.
                    ShareOption.eShareType shareType = (selectedItems.get(index).contentType == eContentType.EduBook ) || (selectedItems.get(index).contentType == eContentType.EduBookURL) ? ShareOption.eShareType.all : ShareOption.eShareType.product_category ;
                    Services.shareService.shareMediaToFolderWithCategory(selectedItems.get(index).mediaId, categoryInfo.id, shareType,"0", selectedItems.get(index).contentType,"0", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception ex) {
                            addBooksFromIndex(selectedItems, (index - 1));
                        }
                    });
                } else {
                    // Non-dubbing categories add the existing share by id at position "0" and
                    // toast the result of each request.
                    Services.shareService.addShareToCategory(categoryInfo.id, selectedItems.get(index).shareId,"0", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception ex) {
                            ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_add_textbook));
                            addBooksFromIndex(selectedItems, (index - 1));
                        }
                    });
                }
            }
        }
    }

    /**
     * The spinner dialog is created on first use and reused afterwards; show is skipped while it
     * is already visible.
     */
    public void showLoading(boolean toShow) {
        if (loadingDialog == null) {
            loadingDialog = new SpinnerLoadingDialog(getActivity());
        }
        if (toShow) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Like showFunctionMenu, but canRecord here has no speech-class Agc exclusion. When the flags
     * fall below the BookOpener threshold, the book is opened directly and no panel is shown.
     */
    private void showItemMenu(SShare book, View view) {
        // 以下几个状态用来判定下拉菜单是否需要显示了。在没有一个条目可以显示的情况下，下拉菜单需要隐藏
        // 判断条件和具体的操作里已经检测的条件是对应的，如果修改请同步一下。否则还是会总是显示的
        final SShare textbook = book;
        final BVStoryBook bvBook = BookCacheManager.toStoryBook(book);
        boolean canPlay = textbook.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.hasPictures());
        boolean canRecord = textbook.showPlayRecord() && (!bvBook.isDownloaded() || bvBook.canUserRecord());
        boolean showExam = textbook.showExam();
        boolean canVideoShare = BookCacheManager.isVideoShareable(textbook, bvBook);
        boolean canDubbingShare = BookCacheManager.isDubbingShareable(textbook, bvBook);
        boolean canPractice = AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isPracticeDisabled();

        boolean show = BookOpener.meetsThreshold(canPlay, canRecord, canVideoShare, showExam, canDubbingShare, canPractice);
        if (! show) {
            bookManager.openBook(book);
            return;
        }

        final int[] location = new int[2];
        view.getLocationInWindow(location);

        final FunctionMenuPanel panel = new FunctionMenuPanel(canPlay, canRecord, showExam, canVideoShare, canDubbingShare);
        panel.createDialog(getActivity(), R.layout.dialog_select_function,
                location[0], location[1], AppGlobals.runtimeConfig.screenLayout.scaleX(227), AppGlobals.runtimeConfig.screenLayout.scaleY(367));
        panel.setReadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!bvBook.isDownloaded() || bvBook.hasPictures()) {
                            bookManager.openStory(textbook, eBVShowType.Play, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setRecordListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!bvBook.isDownloaded() || bvBook.canUserRecord()) {
                            bookManager.openLessonRecord(textbook, eBVShowType.Record, null);
                        }
                        panel.dismissDialog();
                    }
                })
                .setExamListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.Exam, eOpenType.exam);
                        panel.dismissDialog();
                    }
                })
                .setVideoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.Exam, eOpenType.play);
                        panel.dismissDialog();
                    }
                })
                .setDubbingListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookManager.openStory(textbook, eBVShowType.VideoDubbing, null);
                        panel.dismissDialog();
                    }
                })
                .setPracticeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same fallback as in showFunctionMenu: without completion judging, a
                        // noRecord BVStoryBook is built from the lesson cover.
                        BVStoryBook actualBook = bvBook;
                        boolean canQuitRecord = actualBook.canJudgeSmtDone();
                        if (!canQuitRecord) {
                            LessonCover cover = new LessonCover(textbook);
                            actualBook = new BVStoryBook(cover, textbook.contentType, null, eLoadStoryType.noRecord, null, false);
                        }

                        BookActionHelper.openStoryRecord(getActivity(), actualBook, textbook.mediaId, textbook.lessonId, canQuitRecord, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {
                            }
                        });
                    }
                })
                .showDialog();
    }

    /**
     * Adds nothing beyond the base class release.
     */
    @Override
    public void release() {
        super.release();
    }
}
