/*
 * Lists shared works in a pull-to-refresh list with a two-column header, drawing and binding each
 * row through TeachingListItemCell. setupList creates the list controller from the data source set
 * by the Builder and attaches a tap handler. It then requests the first page and picks the
 * empty-list message from the media type. A tap opens the share in a screen chosen by its content
 * type, or asks to delete it when editMode is true. A confirmed delete goes through the share
 * service, and the list reloads from the start on success. Data source and media type must be set
 * through the Builder before initViews runs, because setupList reads both.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.TeachingListItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareListPage extends RightBaseView implements CellFactory<SShare> {

    private PullListController<SShare, ListView> listPager;
    private DataRequester<SShare> dataSource;
    private eQueryMeidaType mediaType;
    private boolean deletable;
    private boolean editMode = false;
    private boolean showHeader=false;

    public ShareListPage( BaseActivity activity) {
        super(activity);
    }

    public void setDataSource(DataRequester<SShare> dataSource) {
        this.dataSource = dataSource;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The list is set up before the header labels are added.
        setupList();

        addDescriptions();
    }

    private void addDescriptions() {
        // Two header labels with the values 2 and 1.
        addHeaderText(SkinFacade.getSkinString(R.string.description_z_pin), 2.0f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_scsj), 1.0f);
    }

    private void setupList() {

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This page is passed as the CellFactory, so rows are created and bound by the methods
        // below.
        listPager = new PullListController<>(getActivity(), dataSource, this, listView, 20);

        // Generic empty-list message. It is replaced below only when mediaType is show, product or
        // dubbing.
        listPager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet),"" );

        listPager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {

                return onShareClicked(position, (SShare) data);
            }

            public boolean onShareClicked(int position, SShare requestShare) {

                // editMode is read at tap time; onCreateContent sets it back to false.
                if (editMode){
                    confirmDelete(requestShare);
                } else {
                    openShare(requestShare);
                }

                return false;

            }
        });


        listPager.loadNextPage();

        // For example, with mediaType dubbing the generic message above gives way to the dubbing
        // one. With a null or any other type, the generic message stays.
        if(mediaType!=null){
            if(mediaType==eQueryMeidaType.show){
                listPager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_teacher_has_not_uploaded_explain_work_yet),"" );
            }else if (mediaType == eQueryMeidaType.product){
                listPager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_teacher_has_not_uploaded_creation_work_yet),"" );
            } else if (mediaType == eQueryMeidaType.dubbing) {
                listPager.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_teacher_has_not_uploaded_dubbing_work_yet),"" );
            }
        }

    }


    /**
     * Private, but the nested Builder can call it. It must be set before initViews so setupList
     * can pick the right empty message.
     */
    private void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // bindView casts each view's tag to TeachingListItemCell, so row views must come from this
        // method.
        return TeachingListItemCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return TeachingListItemCell.class;
    }

    @Override
    public void bindView(int position, View view, SShare request) {

        TeachingListItemCell cell = (TeachingListItemCell) view.getTag();
        // Binds with false as the third argument.
        cell.bind(position, request, false);

        // The pressed-state background is set again on every bind, so reused rows get it too.
        SkinFacade.setViewBackground(cell.containerLine,R.drawable.bg_btn_press);
    }

    @Override
    public void updateSelection(View cellView, boolean selected) {
        // The instanceof check skips views whose tag is not an AdapterCell, so those views are
        // left unchanged.
        if (cellView.getTag() instanceof AdapterCell)
            ((AdapterCell) cellView.getTag()).setSelected(selected);
    }

    /**
     * Does nothing when the share or its user is null. Homework shares open review through
     * launchForShare, Dubbing opens the exam-task screen, and the rest open the user-record screen
     * with false as the fifth argument.
     */
    private void openShare(SShare request) {
        if (request != null && request.user != null) {
            if (ShareTypeChecker.isHomeworkShare(request)) {

                CustomeHomeworkReviewActivity.launchForShare(activity,request,true, new ActivityResultDispatcher.ResultCallback() {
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
                    UserRecordActivity.startWithShowShare(activity, request, null, true, false,null);
                }
            }
        }
    }

    @Override
    public void onCreateContent() {
        // Each time content is created, edit mode is turned off. The null check covers a call that
        // comes before setupList has run.
        editMode = false;
        if(listPager != null) {
            listPager.refresh();
        }
    }

    /**
     * Cancel closes with no action. Confirm shows a spinner, removes the share by shareId, and
     * dismisses the spinner in the callback whether the call succeeded or failed.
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

                        // The list reloads from its first page only when handleResult reports
                        // success.
                        if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_delete_product), true)) {
                            ShareListPage.this.listPager.refreshFromStart();
                        }
                    }
                });
            }
        });

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Creates one page in its constructor and returns that same instance from build.
     */
    public static final class Builder {

        ShareListPage page;

        public Builder (BaseActivity activity){
            page = new ShareListPage(activity);
        }

        public Builder withDeletable(){
            page.setDeletable(true);
            return this;
        }

        public Builder withMediaType(eQueryMeidaType mediaType) {
            page.setMediaType(mediaType);
            return this;
        }

        public Builder withDataSource(DataRequester<SShare> dataSource){
            page.setDataSource(dataSource);
            return this;
        }


        public ShareListPage build(){
            return  page;
        }

    }

}
