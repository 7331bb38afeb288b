/*
 * Shows one owner's shared works in a four-column pull-to-refresh grid that loads its pages from a
 * DataRequester. The page is its own CellFactory: it hands cell creation and binding to a
 * ShareCellFactory and adds a check mark that follows edit mode. A tap either opens the share in a
 * screen chosen by its content type or, in edit mode, asks for confirmation and calls the share
 * service to delete it. After a successful delete the grid reloads from the start. The Builder
 * sets the data source, media type, owner name and deletable flag, and setupGrid reads the data
 * source and owner name when initViews runs.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.ShareCellFactory;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareGridPage extends RightBaseView implements CellFactory<SShare> {

    private PullListController<SShare, GridView> gridPager;
    private DataRequester<SShare> dataSource;
    private eQueryMeidaType mediaType;
    private String ownerName;
    private boolean deletable;
    /**
     * When true, taps delete instead of open and each bound cell shows its check mark.
     * toggleEditMode flips it, and onCreateContent resets it to false.
     */
    private boolean editMode = false;

    private boolean showDescriptions = false;
    /**
     * Field initializers run after super(activity) returns, so getActivity() can be called here.
     * All cell work in this class is passed on to this object.
     */
    private ShareCellFactory cellAdapter = new ShareCellFactory(getActivity(), false);

    public ShareGridPage( BaseActivity activity) {
        super(activity);
    }

    /**
     * Read once by setupGrid when the controller is created. Setting it later does not change the
     * requester the controller already holds.
     */
    public void setDataSource(DataRequester<SShare> dataSource) {
        this.dataSource = dataSource;
    }

    public void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Formatted into both empty-grid messages in setupGrid, so it must be set before initViews
     * runs.
     */
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupGrid();

        if (showDescriptions) {
            addDescriptions();
        }
    }

    private void addDescriptions() {
        // Three header labels with the values 1, 3 and 3; added only while showDescriptions is
        // true.
        addHeaderText(SkinFacade.getSkinString(R.string.description_z_pin), 1.0f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_zpmc), 3.0f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_scsj), 3.0f);
    }

    private void setupGrid() {

        PullToRefreshGridView gridview = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        GridView grid = gridview.getRefreshableView();
        // The grid is fixed at four columns, whatever the screen width.
        grid.setNumColumns(4);

        // This page is passed as the CellFactory, so the controller calls createView2 and bindView
        // here, which pass them on to cellAdapter.
        gridPager = new PullListController<>(getActivity(), dataSource, this, gridview, 20);
        gridPager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {

                return onShareClicked(position, (SShare) data);
            }

            public boolean onShareClicked(int position, SShare requestShare) {

                // editMode is read at tap time, so toggling it changes what the next tap does
                // without rebuilding the adapter.
                if (editMode){
                    confirmDelete(requestShare);
                } else {
                    openShare(requestShare);
                }

                return false;

            }
        });
        // The first page is requested only after the click adapter is attached.
        gridPager.loadNextPage();

        // Sets the empty-state icon plus a header and content message, both with ownerName
        // substituted into the skin string.
        gridPager.showMessage(R.drawable.ls_default_works_icon, String.format(SkinFacade.getSkinString(R.string.nodata_message_header_no_your_share_work_in_show_yet), ownerName),
                String.format(SkinFacade.getSkinString(R.string.nodata_message_content_no_your_share_work_in_show_yet), ownerName));
    }

    @Override
    public View createView2(ViewGroup parent) {
        return cellAdapter.createView2(parent);
    }

    @Override
    public Class<?> getCellClass() {
        return cellAdapter.getCellClass();
    }

    @Override
    public void bindView(int position, View view, SShare request) {

        cellAdapter.bindView(position, view, request);
        // The check mark is set on every bind from editMode, which is why toggleEditMode refreshes
        // the grid to rebind the cells already shown.
        cellAdapter.setCheckMarkVisible(view, editMode);
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {
        cellAdapter.updateSelection(cellView, selected);
    }

    /**
     * Does nothing when the share or its user is null. Homework shares and AgcShow and Solvent
     * content open homework review, Dubbing opens the exam-task screen, and the rest open the
     * user-record screen.
     */
    private void openShare(SShare request) {
        if (request != null && request.user != null) {
            if (ShareTypeChecker.isHomeworkShare(request) || request.contentType == eContentType.AgcShow || request.contentType == eContentType.Solvent) {
                CustomeHomeworkReviewActivity.launchForShareWithSource(activity, request, false, true, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });

            } else {
                if (request.contentType == eContentType.Dubbing){
                    ExamTaskActivity.startShare(getActivity(), request, false, false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                        }
                    });
                } else {
                    UserRecordActivity.startWithShowShare(activity, request, null, true, true, null);
                }
            }
        }
    }

    /**
     * Needs gridPager, which exists only between setupGrid and release.
     */
    public void toggleEditMode(){
        editMode = !editMode;
        gridPager.refresh();
    }

    @Override
    public void onCreateContent() {
        // Each time content is created, edit mode is turned off. The null check covers a call that
        // comes before the grid has been set up.
        editMode = false;
        if(gridPager != null) {
            gridPager.refresh();
        }
    }

    /**
     * Cancel closes with no action. Confirm shows a spinner, asks the share service to remove the
     * share by shareId, and dismisses the spinner in the callback whether the call succeeded or
     * failed.
     */
    private void confirmDelete(final SShare requestShare){
        final CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), requestShare.title));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View v) {
                final SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getActivity());

                loadingDialog.show();
                Services.shareService.removeShare(requestShare.shareId,new ResponseCallback() {
                    @Override
                    public void onFinish(Object t, Exception e) {
                        handleResponse((BaseResponse)t, e);
                    }
                    public void handleResponse(BaseResponse r, Exception e){
                        loadingDialog.dismiss();

                        // Only when handleResult reports success is the grid reloaded from its
                        // first page, so the removed share drops out of the list.
                        if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_delete_product), true)) {
                            ShareGridPage.this.gridPager.refreshFromStart();
                        }
                    }
                });
            }
        });

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Creates one page in its constructor and returns that same instance from build, so every
     * setter call goes to the page that build returns.
     */
    public static final class Builder {

        ShareGridPage page;

        public Builder (BaseActivity activity){
            page = new ShareGridPage(activity);
        }

        public Builder withDeletable(){
            page.setDeletable(true);
            return this;
        }

        public Builder withOwnerName(String ownerName) {
            page.setOwnerName(ownerName);
            return  this;
        }
        public Builder withMediaType(eQueryMeidaType mediaType) {
            page.setMediaType(mediaType);
            return this;
        }

        public Builder withDataSource(DataRequester<SShare> dataSource){
            page.setDataSource(dataSource);
            return this;
        }


        public ShareGridPage build(){
            return  page;
        }
    }

    @Override
    public void release(){
        super.release();

        if(gridPager!=null){
            // The controller's onReady is called before both references are cleared; after this,
            // toggleEditMode must not be called.
            gridPager.onReady();
            gridPager=null;
        }

        if(cellAdapter!=null){
            cellAdapter.release();
            cellAdapter=null;
        }
    }
}
