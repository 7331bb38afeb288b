/*
 * Shows the items of one book in a pull-to-refresh grid, fetched 20 at a time by a
 * PullListController that calls back into this page. The controller asks onRequesterData for a
 * range. That method fetches it with folderApi.listV2Contents (search type book, the stored
 * bookId), turns each Paper into an SShare and passes the list to the ArrayReceiver. Creating,
 * binding and clicking cells is delegated to the ContentHandler, which also picks the empty-list
 * text. In narrow mode a text header's close button reaches the CloseHandler; wide mode has no
 * header and uses five columns.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.adapter.cell.SharedMediaCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupBookListPage extends RightBaseView implements ListCellCallback {

    /**
     * Builds cell views, gives the cell class, binds and handles clicks, and gives the media type.
     * createView2, getCellClass and bindItem use it without a null check, so it must be set for
     * the grid to work. handleItemClick, updateEmptyMessage and release accept null.
     */
    private ContentHandler contentProvider;
    private PullToRefreshGridView refreshGrid;
    /**
     * Default empty-list text. updateEmptyMessage may replace it before initViews passes it to
     * showMessage.
     */
    private String emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_book_list);
    private CloseHandler actionListener;
    /**
     * Created in initViews and set to null in release. onLoad uses it without a check, so it
     * assumes initViews has run and release has not.
     */
    public PullListController<SShare, GridView> gridPager;
    private UmengEventLogger logger;
    private String bookId;
    private ImageView actionIcon;
    private String searchKeyword;
    private String title;
    /**
     * True gives a five-column grid and skips the header; false gives a header with a close
     * button.
     */
    private boolean wideGrid;

    /**
     * Items from the controller must be SShare, or the cast throws ClassCastException.
     */
    @Override
    public void bindView(int position, View view, Object itemData) {
        SShare share = (SShare) itemData;
        bindItem(position, view, share);
    }

    @Override
    public boolean onClickItem(int position, Object itemData) {
        SShare share = (SShare) itemData;
        return handleItemClick(position, share);
    }

    /**
     * Only stores arguments; no views exist until initViews runs.
     */
    public GroupBookListPage(BaseActivity baseActivity, String bookId, ContentHandler contentProvider, CloseHandler actionListener, String title, boolean wideGrid, ImageView actionIcon) {
        super(baseActivity);
        this.bookId = bookId;
        this.contentProvider = contentProvider;
        this.actionListener = actionListener;
        this.title = title;
        this.wideGrid = wideGrid;
        this.actionIcon = actionIcon;
    }

    @Override
    public void initViews() {
        super.initViews();

        if (!wideGrid){
            // A null title is shown as an empty header rather than passed through.
            TextHeader header = new TextHeader(title == null ? "" : title);
            setHeaderLayout(header);
            header.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null)
                        actionListener.onClose();
                }
            });
        }

        refreshGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewUtils.applyTypeface(getActivity(), refreshGrid);
        if (wideGrid){
            GridView gridView = refreshGrid.getRefreshableView();
            gridView.setNumColumns(5);
        }

        // Page size 20. Passing this makes the page the data source and cell binder for the
        // controller.
        gridPager = new PullListController<SShare, GridView>(activity, this, refreshGrid, 20);

        logger = UmengEventLogger.create(getActivity());
        logger.logEvent(UiStrings.textbook);

        gridPager.loadNextPage();
        // Must run before showMessage so the media-type-specific text is the one handed over.
        updateEmptyMessage();
        gridPager.showMessage( R.drawable.ls_default_teaching_material_icon, emptyMessage, "");
        setDefaultBackground(getListContainer());
    }

    /**
     * Always returns false, whether or not a provider is present.
     */
    public boolean handleItemClick(int position, SShare share) {
        if (contentProvider != null)
            contentProvider.onItemClick(share);

        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return contentProvider.createView(parent);
    }

    @Override
    public Class<?> getCellClass() {
        return contentProvider.getCellClass();
    }

    /**
     * The provider binds first and must leave a PhotoWithActionCell as the view tag. That cell's
     * action button is always hidden here.
     */
    public void bindItem(int position, View itemView, SShare share) {
        contentProvider.bindView(position, itemView, share);
        PhotoWithActionCell cell = (PhotoWithActionCell) itemView.getTag();
        cell.actionButton.setVisibility(View.GONE);

        // For lesson content the same tag is also cast to SharedMediaCell. A tap on a folder opens
        // it via onItemClick; any other item shows the provider's action dialog.
        if (contentProvider instanceof LessonContentHandler) {
            LessonContentHandler lessonContentHandler = (LessonContentHandler) contentProvider;

            SharedMediaCell sharedCell = (SharedMediaCell) itemView.getTag();
            sharedCell.childLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (share.isFolder()) {
                        contentProvider.onItemClick(share);
                    } else {
                        lessonContentHandler.showActionDialog(v, share);
                    }
                }
            });
        }
    }

    @Override
    public void updateSelection(View cellView, boolean isSelect) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (cellView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) cellView.getTag();
            cell.setSelected(isSelect);
        }
    }

    /**
     * startPosition and size come from the controller. The keyword argument is the searchKeyword
     * field.
     */
    @Override
    public void onRequesterData(int startPosition, int size, ArrayReceiver arrayReceiver) {
        Services.folderApi.listV2Contents(eSearchType.book,
                bookId, startPosition, size, searchKeyword, new ResponseCallback() {
                    @Override
                    public void onFinish(Object response, Exception e) {
                        _onPapersResponse((PapersResponse) response,e);
                    }

                    void _onPapersResponse(PapersResponse response, Exception e) {
                        // handleResult decides success, with the course-fetch string passed as its
                        // message. On failure the receiver gets null data plus a ServiceResult
                        // built from the exception.
                        if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                            List<SShare> data = new ArrayList<SShare>();
                            // Null or empty papers give an empty list, not null, so the receiver
                            // always gets a list on success.
                            if (response.papers != null && response.papers.size() > 0) {
                                for (Paper paper : response.papers) {
                                    data.add(paper.toShare());
                                }
                            }
                            arrayReceiver.receiveArray(data, null);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(e));
                        }
                    }
                });
    }

    @Override
    public void onLoad(){
        super.onLoad();
        // Reloads from the first page rather than appending.
        gridPager.refreshFromStart();
    }

    /**
     * book and show_lesson_agc both use the default text and examinationPaper has its own. Any
     * other type keeps the current text.
     */
    private void updateEmptyMessage(){
        if (contentProvider != null){
            switch (contentProvider.getMediaType()){
                case book:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_book_list);
                    break;
                case show_lesson_agc:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_book_list);
                    break;
                case examinationPaper:
                    emptyMessage = SkinFacade.getSkinString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;
            }
        }
    }

    @Override
    public void release() {
        // The provider is released first. Then the controller gets onReady and is set to null, so
        // the null checks elsewhere skip it afterwards.
        if (contentProvider != null)
            contentProvider.release();

        if (gridPager != null) {
            gridPager.onReady();
            gridPager = null;
        }
        super.release();
    }
}
