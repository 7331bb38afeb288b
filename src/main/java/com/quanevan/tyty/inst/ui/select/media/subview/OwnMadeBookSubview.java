/*
 * Shows the papers of one folder in a four-column pull-to-refresh grid and lets the user pick
 * papers or search within the folder. initViews builds a header with a search button and a close
 * button, then creates a PullListController with this view as both data requester
 * (onRequesterData) and cell factory (createView2, bindView). A click goes through selectListener
 * when it allows multi-select, and a confirmed paper is then kept in selectedPapers and the grid
 * is redrawn. Otherwise lessons go to selectListener and other papers to itemClickListener.
 * searchKeyword, searchType and searchCleared are shared by the search dialogs, resetSearch and
 * every page request.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class OwnMadeBookSubview extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {

    /**
     * Filled only on the multi-select path, and only after the callback reports success. bindView
     * checks it to decide which cells show the plus marker.
     */
    public List<Paper> selectedPapers = new ArrayList<>();
    PullListController listAdapter;
    private String folderId;
    private String title;
    /**
     * Null means no keyword filter. It is set by an accepted dialog and cleared by resetSearch.
     */
    private String searchKeyword;
    private eSearchType searchType = eSearchType.book;
    private boolean searchByInput;
    private ColorFiltButton searchButton;
    /**
     * True while a keyword search is applied. The search button passes it to toggleSearch, so the
     * same button either starts a search or clears one.
     */
    private boolean searchCleared;
    private CloseHandler ownerPanel;
    private MediaSelectListener itemClickListener;
    private ShareSelectCallback selectListener;
    /**
     * Becomes eShare on the first multi-select click and is never set back. bindView shows
     * selection markers only in that mode.
     */
    private eShowType showType = eShowType.eNormal;

    /**
     * The searchButton given here is replaced in initViews by the button the header creates.
     * byInput chooses the plain InputDialog over SearchTypeDialog in toggleSearch.
     */
    public OwnMadeBookSubview(BaseActivity activity, String folderId, String title, ColorFiltButton searchButton, boolean byInput) {
        super(activity);
        this.folderId = folderId;
        this.title = title;
        this.searchButton = searchButton;
        this.searchByInput = byInput;
    }

    /**
     * Any of the three may be null, because every use checks for null first.
     */
    public void setListeners(ShareSelectCallback selectListener, MediaSelectListener itemClickListener, CloseHandler ownerPanel) {
        this.selectListener = selectListener;
        this.ownerPanel = ownerPanel;
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void initViews() {
        super.initViews();


        // TitleHeaderBar gets an empty string instead of null when no title was given.
        String allTitle = title == null ? "" : title;
        TitleHeaderBar titleBar = new TitleHeaderBar(allTitle);
        setHeaderLayout(titleBar);

        // Replaces the constructor's button, so toggleSearch relabels the button that is shown in
        // this header.
        searchButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a search is active (searchCleared true) the click cancels it; otherwise it
                // opens a search dialog.
                OwnMadeBookSubview.this.toggleSearch(searchCleared);
            }
        });

        titleBar.addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The close icon does nothing unless setListeners supplied a panel.
                if (ownerPanel != null){
                    ownerPanel.onClose();
                }
            }
        });
        PullToRefreshGridView view = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView refreshableView = view.getRefreshableView();
        refreshableView.setNumColumns(4);
        listAdapter = new PullListController<>(getActivity(), this, this, view, 20);
        // Requests the first page right away, before the click adapter below is attached.
        listAdapter.loadNextPage();


        listAdapter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object object) {

                // Clicks are ignored until setListeners provides an item listener, and items that
                // are not a Paper are ignored too.
                if (itemClickListener != null && object instanceof Paper) {
                    final Paper paper = (Paper) object;

                    // Multi-select: the callback decides. On success the paper is added only if it
                    // is not already there, and the grid is refreshed so its marker appears.
                    if (selectListener != null && selectListener.isMultiSelect()) {
                        showType = eShowType.eShare;
                        selectListener.selectShare(paper.toShare(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // A paper is added once and never removed.
                                    if (!selectedPapers.contains(paper)) {
                                        selectedPapers.add(paper);
                                    }
                                    listAdapter.refresh();
                                }
                            }
                        });
                    } else {
                        // Single select: lessons are sent as shares through selectListener, and
                        // everything else is sent as media to itemClickListener. Both finish
                        // callbacks ignore the result.
                        if (paper.contentType == eContentType.EduLesson) {
                            if (selectListener != null) {
                                selectListener.selectShare(paper.toShare(), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                    }
                                });
                            }
                        } else {
                            itemClickListener.onSelectMedia(paper.toMedia(), new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {

                                }
                            });
                        }

                    }
                }

                return false;
            }
        });
        // Registers the icon and the two texts used when the folder yields no papers.
        listAdapter.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_own_made_textbook_yet), SkinFacade.getSkinString(R.string.nodata_message_content_no_own_made_textbook_yet));
    }

    @Override
    public void onRequesterData(int start, int limit, final ArrayReceiver<Paper> listener) {
        // Each request reads the current folderId, searchKeyword and searchType. A search change
        // followed by refreshFromStart therefore reloads with the new filter.
        Services.mediaPlayerCore.searchPapers(folderId, start, limit, searchKeyword, searchType, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse data, Exception e) {
                handlePapers(data, e);
            }

            void handlePapers(PapersResponse data, Exception e) {
                String errorMessage = SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_get_book);
                // handleResult decides success and may show the error text. On success the raw
                // paper list goes to the receiver; otherwise it gets a ServiceResult built from
                // the exception.
                if (ErrorToaster.handleResult(getActivity(), data, e, errorMessage, false, true)) {
                    listener.receiveArray(data.papers, null);
                } else {
                    listener.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        // If inflation fails, the stack trace is printed and null is returned instead of a view.
        try {
            return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int position, View convertView, Paper paper) {
        // Only views tagged with a MediaGridCell are bound; any other view is left untouched.
        if (convertView.getTag() instanceof MediaGridCell) {
            MediaGridCell mediaCell = (MediaGridCell) convertView.getTag();
            SMedia item = paper.toMedia();
            // Folders show the paper's own snapshot through the content observer. Other items load
            // the snapshot of the converted media.
            if (paper.isFolder()) {
                AppGlobals.contentObserver.showOriginalPlain(paper.snapshotUrl, mediaCell.imageView);
            } else {
                mediaCell.loadImage(item.snapshotUrl);
            }
            mediaCell.setMediaAssessVisible(item);
            // The exam badge is set only when hideForExam returns true for the callback's select
            // type and the assess badge.
            if (selectListener != null && (SelectBookActivity.hideForExam(selectListener.getShowSelectType(), mediaCell.assessBadge))) {
                mediaCell.setMediaExamVisible(item);
            }


            mediaCell.topTitle.setText(item.title);
            if (item.hasAgeDesc()) {
                // The age text gets a leading space before it is formatted, e.g. ageDesc "3-6" is
                // inserted as " 3-6".
                mediaCell.ageRangeText.setText(String.format(SkinFacade.getSkinString(R.string.description_sui_enq_s), " " + item.ageDesc));
                mediaCell.ageRangeText.setVisibility(View.VISIBLE);
            } else {
                mediaCell.ageRangeText.setVisibility(View.GONE);
            }

            // Markers appear only after a multi-select click has set eShare. Picked papers show
            // the plus icon; the rest hide the button but keep its space (INVISIBLE, not GONE).
            if (showType == eShowType.eShare) {
                if (selectListener != null && selectListener.isMultiSelect()) {
                    if (selectedPapers.contains(paper)) {
                        SkinFacade.setImageViewSrc(mediaCell.actionButton, R.drawable.ls_plus_btn);
                        mediaCell.actionButton.setVisibility(View.VISIBLE);
                    } else {
                        mediaCell.actionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            mediaCell.setFolderOrBookTag(item.bookType, item.isFolder());
        }
    }


    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    /**
     * With searching true, the current search is cleared. Otherwise a dialog opens, and an
     * accepted non-empty keyword starts a new search from the first page.
     */
    public void toggleSearch(boolean searching) {
        // With no button, nothing opens and no reset runs.
        if (searchButton == null) {
            return;
        }

        if (searching) {

            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            resetSearch();

        } else {
            if (searchByInput) {
                InputDialog inputDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_srkbmc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String newKeyword) {

                        if (!TextUtils.isEmpty(newKeyword)) {
                            searchKeyword = newKeyword;
                            // Marks the search as active, so the next click on the button clears
                            // it instead of opening a dialog.
                            searchCleared = true;
                            SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);

                            listAdapter.refreshFromStart();
                        }
                    }
                });
                inputDialog.setCheckLength(false);
                inputDialog.show();
            } else {
                SearchTypeDialog searchDialog = new SearchTypeDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_srkbmc), new InputDialog.InputAcceptListener() {
                    @Override
                    public void OnAcceptClick(String newKeyword) {
                        if (!TextUtils.isEmpty(newKeyword)) {
                            searchKeyword = newKeyword;
                            searchCleared = true;
                            SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                            listAdapter.refreshFromStart();
                        }
                    }
                });
                // The chosen type is stored as soon as it changes, even before a keyword is
                // accepted, and applies to the next request.
                searchDialog.setCancelListener(new SearchTypeDialog.SearchTypeListener() {
                    @Override
                    public void onSearchTypeChanged(eSearchType newSearchType) {
                        searchType = newSearchType;
                    }
                });
                searchDialog.setCheckLength(false);
                searchDialog.show();
            }
        }
    }

    /**
     * Restores the defaults (no keyword, book type), enables pulling and reloads from the first
     * item. It uses listAdapter, so initViews must have run first.
     */
    public void resetSearch() {
        searchCleared = false;
        searchKeyword = null;
        searchType = eSearchType.book;
        listAdapter.setPullEnabled(true);
        listAdapter.refreshFromStart();
    }
}
