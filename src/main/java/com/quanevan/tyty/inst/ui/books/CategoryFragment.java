/*
 * Shows the books of one category as a paged grid of SShare cells and acts on them according to
 * the current showType: open a book, toggle a selection for sharing or deleting, type a new
 * position, or add the book to a collection. The category comes from the "category" argument in
 * onFragmentReady and must be set before initContentLayout, which reads its id and title. Each
 * page of data is fetched with searchCategoryPapers and every Paper is converted to a share.
 * Adding and removing work one server request at a time: each request starts from the previous
 * one's callback, and the grid is refreshed once the list is done. State shared across these steps
 * includes showType, selectedIds and selectedShares, along with gridLoader and bookAdapter.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.manager.BookCacheManager;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ShareActionHelper;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.books.add.SelectedItems;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CategoryFragment extends BookBaseFragment implements ListCellCallback {
    /**
     * Category whose books are shown; its id is matched against incoming selections and sent with
     * every request made here.
     */
    protected LSCategory category2;

    /* 标题 */
    public final String groupTitle = SkinFacade.getSkinString(R.string.title_gljc);

    public final String className2 = this.getClass().getSimpleName();
    public CategoryFragment() {
        super(false);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();

        // A category set before this point is kept; the argument is read only when none is set
        // yet.
        if (category2 == null) {
            category2 = (LSCategory) getArguments().getSerializable("category");
        }
    }

    @Override
    public void initContentLayout() {
        // Only selections for this category with a non-null item list reach onSharesChosen; other
        // messages, and those for other categories, are dropped. category2 must be non-null here,
        // or the id comparison throws.
        requestHelper = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.ADD_SHARES, new MessageListener() {
            @Override
            public void onNotifyMessage(int sender, Object data) {
                if (!(data instanceof SelectedItems)) return;
                SelectedItems object = ((SelectedItems) data);
                if (!object.categoryId.equals(category2.id)) return;
                if (object.items == null) return;
                onSharesChosen(object.items);
            }
        });

        cellHelper = new ShareActionHelper(getBaseActivity());

        // Registers this fragment as the list callback, so createView2, bindView and
        // onRequesterData below supply the grid's cells and data.
        setListHelper(this);
        setCategory(category2);
        setTitle(category2.title);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The manage menu is made visible before the buttons are reset, and resetToNormal only
        // runs when that menu exists.
        setHeaderEditable(true);
        initHeaderButtons();
        return view;
    }

    // the manage menu shows where the category may be edited (the managing header of teachers and admins has it)
    private void setHeaderEditable(boolean editable) {
        setViewVisible(sheetMenu, editable);
    }

    // the header's buttons start in the normal, not-selecting state
    private void initHeaderButtons() {
        if (sheetMenu != null) {
            resetToNormal();
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public void bindView(final int position, View contentView, Object data) {
        // Grid items are the SShare objects built in onRequesterData.
        bindShareCell(position, contentView, (SShare) data);
    }

    public void bindShareCell(final int position, final View view, final SShare share) {
        // The cell holder is read from the view's tag, which the cast expects to be a
        // BookItemCell.
        BookItemCell cell = (BookItemCell) view.getTag();

        cell.bind(position, share, false);

        // Each mode shows only its own control; INVISIBLE rather than GONE keeps the cell layout
        // the same size in every mode.
        cell.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        cell.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        cell.collectButton.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.INVISIBLE);
        if (showType == eShowType.eCollect) {
            SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_plus_btn);
            // In collect mode the plus icon changes to the sent icon when the share id is in
            // selectedIds, so a book already added this session shows as added.
            for (int i = 0; i < selectedIds.size(); i++) {

                if (share.getID().equals(selectedIds.get(i))) {
                    SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {
            // Share and delete modes both mark membership in selectedShares, each with its own
            // pair of icons.
            if (selectedShares.contains(share)) {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send);
            } else {
                SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.ls_icon_send_n);
            }
        }

        cell.setShareAssessVisible(share);
        if (showType == eShowType.eDelete) {
            if (selectedShares.contains(share)) {
                SkinFacade.setImageViewSrc(cell.deleteButton, R.drawable.ls_icon_material_delete);
            } else {
                SkinFacade.setImageViewSrc(cell.deleteButton, R.drawable.ls_icon_material_delete_n);
            }
        }
        // Shown as 1-based: position 0 displays "1".
        cell.indexView.setText(String.valueOf(position+1));

        if (showType == eShowType.eNormal) {
            // Only normal mode binds the more menu; all other modes hide it.
            cellHelper.bindShareButton(share, view, cell.moreIcon);
        } else {
            cell.moreIcon.setVisibility(View.GONE);
        }


        // The listener is rebound on every bind, so it always holds the share and position of the
        // current row.
        cell.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();

                switch (showType) {
                    case eNormal:
                        openShare(share, view);
                        break;
                    case eShare:
                        toggleSelection(share);
                        break;
                    case eSort:
                        inputSerialNumber(share.shareId, position);
                        break;
                    case eDelete:
                        toggleSelection(share);
                        break;
                    case eCollect:

                        // On success the id is recorded and the grid refreshed, so this cell is
                        // rebound with the sent icon; on failure nothing changes.
                        bookAdapter.addToCollection(share, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    selectedIds.add(share.getID());

                                    gridLoader.refresh();
                                }
                            }
                        });
                        break;

                    default:
                        break;
                }


            }
        });


        // In delete mode the delete button was made visible above, so the more icon ends up
        // disabled; in collect mode its enabled state is left as it was.
        if (showType == eShowType.eMove || showType == eShowType.eShare || showType == eShowType.eSort) {
            ViewUtils.setEnabledWithAlpha(cell.moreIcon, false);
        } else if (showType == eShowType.eDelete) {
            ViewUtils.setEnabledWithAlpha(cell.moreIcon, !(cell.deleteButton.getVisibility() == View.VISIBLE));
        } else if (showType == eShowType.eNormal) {
            ViewUtils.setEnabledWithAlpha(cell.moreIcon, true);
        }
    }

    private void openShare(SShare share, View view) {
        BVStoryBook bv = BookCacheManager.toStoryBook(share);
        // Recording-related options are offered only when the share allows a play record, where
        // the check's flag is true for a teacher whose subject has the speech feature.
        boolean showPlayRecord = share.showPlayRecord(AppGlobals.subjectConfig.isMeHasAgcSpeech() && AppGlobals.userSession.isTeacher());
        boolean allowViewPhoto = showPlayRecord && (!bv.isDownloaded() || bv.hasPictures());

        boolean allowRecorder = showPlayRecord && (!bv.isDownloaded() || bv.canUserRecord());

        boolean allowExam = share.showExam();
        boolean allowDubbing = BookCacheManager.isVideoShareable(share, bv);
        boolean allowSpeechEvaluation = BookCacheManager.isDubbingShareable(share, bv);
        boolean allowPractice = AppGlobals.subjectConfig.hasPractice
                && !AppGlobals.userSession.isStudent();

        if (searchActive && searchType == eSearchType.lesson) {
            // A share with more than one lesson always opens in book mode. For example,
            // lessonCount 3 skips the option checks entirely.
            if (share.lessonCount > 1) {
                bookAdapter.openBookMode(share, false);
            } else if (BookOpener.meetsThreshold(allowViewPhoto, allowRecorder, allowDubbing, allowExam, allowSpeechEvaluation, allowPractice)) {
                if (share.bookType == eBookType.book) {
                    //纯绘本
                    bookAdapter.openBookMode(share, false);
                } else if (!bv.isDownloaded() || bv.hasPictures()) {
                    bookAdapter.openStory(share, eBVShowType.Play, null);
                }
            } else {
                //绘本课
                bookAdapter.openBookMode(share, true);
            }
        } else {
            if (share.lessonCount > 1) {
                bookAdapter.openBookMode(share, false);
            } else if (BookOpener.meetsThreshold(allowViewPhoto, allowRecorder, allowDubbing, allowExam, allowSpeechEvaluation, allowPractice)) {
                if (!bv.isDownloaded() || bv.hasPictures()) {
                    bookAdapter.openStory(share, eBVShowType.Play, null);
                }
            } else {
                bookAdapter.openBookMode(share, true);
            }
        }

    }

    @Override
    public void updateSelection(View cellView, boolean isSelected) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (cellView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) cellView.getTag();
            cell.setSelected(isSelected);
        }
    }

    /**
     * Ids added to a collection in this fragment; bindShareCell reads it to choose the collect
     * icon.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    public boolean onClickItem(int position, Object data) {

        return handleItemClick(position, (SShare) data);
    }


    public boolean handleItemClick(int position, SShare share) {
        // Returns false, so the click is reported as not handled; subclasses can override it to
        // handle the click.
        return false;

    }

    @Override
    public void onRequesterData(int ordinal, int maxcount, final ArrayReceiver resultReceiver) {
        // ordinal and maxcount pass the grid's paging window straight to the server, filtered by
        // the current search type and keyword.
        Services.folderApi.searchCategoryPapers(searchType, category2.id, searchKeyword, ordinal, maxcount, new ResponseCallback() {
            @Override
            public void onFinish(Object data, Exception e) {
                final PapersResponse response = (PapersResponse) data;
                onPapersResponse(response, e);
            }

            public void onPapersResponse(PapersResponse response, Exception e) {
                List<SShare> shares = new ArrayList<>();

                // Success needs both an accepted result and a non-null paper list; an empty list
                // still yields an empty, successful page.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_book)) && response.papers != null) {


                    for (Paper paper : response.papers) {
                        SShare newShare = paper.toShare();

                        shares.add(newShare);
                    }
                    resultReceiver.receiveArray(shares, null);
                } else {
                    // On failure the error comes from the response when one exists, else from the
                    // exception.
                    if (response != null) {
                        resultReceiver.receiveArray(null, new ServiceResult(response));
                    } else {
                        resultReceiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onAddClicked() {
        // The prompt depends on the title: the add-to-category title gets its own message, a
        // dubbing category gets a format filled with a button label and the title, and any other
        // title gets a format filled with the title.
        String promptString = (this.title.equals(SkinFacade.getSkinString(SelectAddToCategory.TITLE_RES)))
                ? SkinFacade.getSkinString(R.string.title_cgljcktjnr)
                : category2.isDubbing
                ? String.format(SkinFacade.getSkinString(R.string.title_czzjcsppy_enq_s), SkinFacade.getSkinString(R.string.button_zzjc), this.title)
                : String.format(SkinFacade.getSkinString(R.string.title_cxyqbnrtj_enq_s), this.title);

        boolean productionFlag = this.title.equals(SkinFacade.getSkinString(R.string.title_cpnr));
        // Without a material library the older selection screen opens and the grid is reset to
        // normal mode and refreshed at once; otherwise the library screen opens and the grid
        // refreshes only when it returns RESULT_OK with data.
        if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
            SelectAddToCategory.SelectBookBundle bundle =
                    new SelectAddToCategory.SelectBookBundle(
                            promptString,
                            this.title.equals(SkinFacade.getSkinString(SelectAddToCategory.TITLE_RES)),
                            productionFlag,
                            category2.id,
                            this.title,
                            category2);
            SelectActivity.start(getActivity(), bundle, this.title);
            showType = eShowType.eNormal;
            gridLoader.refresh();
        } else {
            // 新素材选择页面
            final SelectMusicCourseActivity.Parameter librarySelectParameter =
                    new SelectMusicCourseActivity.Parameter(
                            true,
                            "eFromArea",
                            false,
                            false);
            librarySelectParameter.setCategoryId(category2.id);
            final iActivityListenerCreator viewItem =
                    SelectAgcMusicCourse.createForSource(
                            false,
                            true,
                            "eFromArea");
            SelectMusicCourseActivity.start(getBaseActivity().getResultDispatcher(), viewItem, librarySelectParameter, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            showType = eShowType.eNormal;
                            showDeleteConfirm();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void removeShares(final Iterator<SShare> iterator) {
        // Deletes one share per call and recurses from the callback, so requests never overlap.
        // autoLoad acts as the success flag: for three shares where the second fails, it ends
        // false and the final toast reports partial failure.
        if (iterator.hasNext()) {
            final SShare nextShare = iterator.next();
            AppGlobals.appState.loadingIndicator.onShow();
            // removes one share at a time, then continues with the rest
            bookAdapter.deleteTextbook(category2.id, nextShare, new BookActionHelper.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        autoLoad = false;
                    }
                    AppGlobals.appState.loadingIndicator.onHide();
                    removeShares(iterator);
                }
            });
        } else {
            // Iterator exhausted: the toast reports the result, then the header is reset and the
            // grid reloaded from the start.
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(autoLoad ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed), Toast.LENGTH_SHORT).show();
            resetToNormal();
            setupManageHeader();
        }
    }

    public void showDeleteConfirm() {
        gridLoader.refresh();
    }

    public void onSharesChosen(final List<SShare> shares) {
        if (shares == null)
            return;

        // The textbook group uses the media-to-folder request for each item; other categories use
        // addSharesFromIndex. Both start at the last index and count down, so an empty list gives
        // index -1 and goes straight to the refresh.
        if (category2.title.equals(groupTitle)) {
            addTextbooksFromIndex(shares, shares.size() - 1);
        } else {
            addSharesFromIndex(shares, shares.size() - 1);
        }
    }

    public void setupManageHeader() {
        if (gridLoader != null) {
            gridLoader.refreshFromStart();
        }
    }


    public void inputSerialNumber(final String shareId, final int position) {
        final BaseActivity context = getBaseActivity();
        String message = String.format(SkinFacade.getSkinString(R.string.message_dia_show_now_serialNum_input_new_textbook_num_enq_s), position + 1);
        InputDialog inputDialog = new InputDialog(context, "", message,
                new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String itemText) {
                        // Null or non-numeric input stays 0 and is rejected like 0 or a negative.
                        // Input " 3 " gives 3, sent as order "2" and moved to position 2.
                        int inputNumber = 0;
                        if (itemText != null) {
                            try {
                                inputNumber = Integer.valueOf(itemText.trim());
                            } catch (NumberFormatException ignored) {
                                inputNumber = 0;
                            }
                        }
                        if (inputNumber > 0) {
                            final int orderNumber = inputNumber - 1;
                            Services.shareService.addShareToCategory(category2.id, shareId, String.valueOf(orderNumber), new ResponseCallback() {
                                @Override
                                public void onFinish(Object data, Exception e) {
                                    handleBaseResponse((BaseResponse) data, e);
                                }

                                public void handleBaseResponse(BaseResponse response, Exception e) {
                                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_kbpx))) {
                                        moveItem(position, orderNumber);
                                        if (gridLoader != null) {
                                            gridLoader.refresh();
                                        }
                                        ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_successfully_modified), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        inputDialog.show();
    }

    public void addSharesFromIndex(final List<SShare> shares, final int index) {
        // Without a grid loader nothing is sent and the chain ends.
        if (gridLoader == null) return;
        // Index below 0 means every item has been handled: reload from the start and hide the
        // loading indicator.
        if (index < 0) {
            gridLoader.refreshFromStart();
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
            if (category2.isDubbing) {
                // EduBook and EduBookURL content is shared with type all; any other content is
                // shared with type product_category.
                ShareOption.eShareType oType = (shares.get(index).contentType == eContentType.EduBook || shares.get(index).contentType == eContentType.EduBookURL) ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;
                Services.shareService.shareMediaToFolderWithCategory(shares.get(index).mediaId,
                        category2.id,
                        oType, "0",
                        shares.get(index).contentType, "0",
                        new ResponseCallback() {
                            @Override
                            public void onFinish(Object data, Exception e) {
                                handleBaseResponse((BaseResponse) data, e);
                            }

                            public void handleBaseResponse(BaseResponse response, Exception e) {
                                // The dubbing branch moves on to the next item without checking or
                                // showing the result.
                                addSharesFromIndex(shares, index - 1);
                            }
                        });
            } else {
                Services.shareService.addShareToCategory(category2.id, shares.get(index).shareId, "0", new ResponseCallback() {
                    @Override
                    public void onFinish(Object data, Exception e) {
                        handleBaseResponse((BaseResponse) data, e);
                    }

                    public void handleBaseResponse(BaseResponse response, Exception e) {
                        // A failure shows a toast but does not stop the chain; the next item is
                        // still sent.
                        ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_add_textbook));
                        addSharesFromIndex(shares, index - 1);
                    }
                });
            }

        }

    }

    public void addTextbooksFromIndex(final List<SShare> shares, final int index) {
        if (gridLoader == null) return;
        if (index < 0) {
            gridLoader.refreshFromStart();
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
            SShare newShare = shares.get(index);
            // Unlike the dubbing path, this request passes null where that one passes "0".
            Services.shareService.shareMediaToFolderWithCategory(newShare.mediaId, category2.id, ShareOption.eShareType.all, null, newShare.contentType, "0", new ResponseCallback() {
                @Override
                public void onFinish(Object data, Exception e) {
                    handleBaseResponse((BaseResponse) data, e);
                }

                public void handleBaseResponse(BaseResponse response, Exception e) {
                    ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_add_textbook));
                    addTextbooksFromIndex(shares, index - 1);
                }
            });
        }
    }

    /**
     * Created in initContentLayout and used only when binding cells in normal mode.
     */
    private ShareActionHelper cellHelper;
}
