/*
 * Lists the signed-in user's product-type opuses in a pull-to-refresh grid so one can be picked
 * for a shared SelectController. initViews builds the header and creates a PullListController that
 * uses this page as both its data requester and its cell factory. The controller calls
 * onRequesterData to fetch pages of 20 and bindView to fill each ProductCell. A click hands the
 * opus to pickWork, and the key set it returns is kept so that bindView can mark the chosen items.
 * release2 lets whoever holds this page as a Releasable call pager.onReady.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import java.util.Set;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ProductSelectPage extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus>, Releasable {

    /**
     * Created in initViews, so it is null before then; release2 checks for that.
     */
    private PullListController<SOpus, GridView> pager;
    private SelectController selectController;
    /**
     * Stays null until the first click, so no item is marked before then; after that it holds
     * whatever set pickWork last returned, compared against contentKey values.
     */
    private Set<String> selectedIds;

    /**
     * Package-private: StuSelectContentActivity builds it and passes in the controller it shares
     * with the record page.
     */
    ProductSelectPage(BaseActivity activity, SelectController selectController) {
        super(activity);
        this.selectController = selectController;
    }

    @Override
    public void initViews() {

        super.initViews();

        TitleHeaderBar headerBar = new TitleHeaderBar(R.string.title_czzp_stu);
        setHeaderLayout(headerBar);

        // The confirm button exists only when the controller asks for it; otherwise the header has
        // just its title.
        if (selectController.hasConfirmButton()) {
            View btnOK = headerBar.addButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectController.confirm(getActivity());
                }
            });
        }

        PullToRefreshGridView grid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Page size is 20, and the first page is requested straight away, before the click adapter
        // is attached.
        pager = new PullListController<SOpus, GridView>(getActivity(), this, this, grid, 20);
        pager.loadNextPage();

        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return handleClick(position, (SOpus) item);
            }

            private boolean handleClick(int position, SOpus opus) {
                // The returned set replaces selectedIds wholesale, and the click is reported as
                // handled (true) every time.
                selectedIds = selectController.pickWork(getActivity(), ProductSelectPage.this, opus);
                return true;
            }
        });

        // Empty-state icon, header, body and two highlighted spans shown when the list has nothing
        // to show.
        pager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(), EmptyStateText.getEmptyCreationContent(), new String[]{EmptyStateText.getEmptyCreationSpanContent(), EmptyStateText.getCreateDescription()});
    }

    @Override
    public void onRequesterData(int offset, int size, final ArrayReceiver<SOpus> receiver) {
        // Asks for product media belonging to the current profile's userId with the all filter,
        // using the offset and size the pager supplies.
        Services.shareService.getOpuses(eQueryMeidaType.product, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, offset, size, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse opusesResponse, Exception e) {
                // On success the page's list goes to the receiver; on failure the receiver gets a
                // null list plus a ServiceResult that wraps both the response and the exception.
                if (ErrorToaster.handleResult(getActivity(), opusesResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_create_product))) {
                    receiver.receiveArray(opusesResponse.opuses, null);
                    // Pull stays enabled only when the page is null or empty, so a page of 20
                    // items turns it off and an empty page turns it on.
                    pager.setPullEnabled(opusesResponse.opuses == null || opusesResponse.opuses.size() == 0);
                } else {
                    receiver.receiveArray(null, new ServiceResult(opusesResponse, e));
                    pager.setPullEnabled(true);
                }
            }

        });
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return ProductCell.create(getInflater(), parent);
    }

    @Override
    public void bindView(int position, View view2bind, SOpus data) {
        // Views whose tag is not a ProductCell, including a null tag, are left as they are.
        if (!(view2bind.getTag() instanceof ProductCell)) { return; }

        ProductCell cell = (ProductCell) view2bind.getTag();

        // Courseware groups load their snapshot through showOriginalPlain and hide the date; every
        // other opus uses loadImage and shows a short formatted date.
        if (data.isCoursewareGroup()) {
            AppGlobals.contentObserver.showOriginalPlain(data.snapshotUrl, cell.imageView);
        } else {
            AppGlobals.contentObserver.loadImage(data.snapshotUrl, cell.imageView, false);
        }

        cell.bottomTitle.setText(data.title);

        if(!data.isCoursewareGroup()) {
            cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateDefault(data.date));
            cell.timeText.setVisibility(View.VISIBLE);
        }else{
            cell.timeText.setVisibility(View.GONE);
        }

        // The review flag is shown only when hasReview() is true, and its text is set again on
        // every bind.
        cell.contentFlag.setVisibility(data.hasReview() ? View.VISIBLE: View.GONE);
        SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);

        // An opus with redo status has its practice badges cleared; any other status, including
        // null, gets applyPracticeOpusBadges.
        if(data.redoStatus != null && data.redoStatus == eRedoStatus.redo) {
            //重新做
            ReviewBadges.clearPracticeBadges(cell.redDotText);
        }else {
            ReviewBadges.applyPracticeOpusBadges(cell.redDotText,data, false);
        }

        // Delete is always hidden here; the collect marker shows only when the opus's contentKey
        // is in the last selection.
        setViewVisible(cell.deleteBtn, false);
        if(selectedIds != null && selectedIds.contains(selectController.contentKey(data.id, data.contentType))) {
            setViewVisible(cell.collectBtn, true);
        }else {
            setViewVisible(cell.collectBtn, false);
        }
    }

    @Override
    public void updateSelection(View view2bind, boolean isSelect) {

    }

    @Override
    public void release2() {
        // Does nothing if release2 runs before initViews has created the pager.
        if(pager != null) {
            pager.onReady();
        }
    }
}
