/*
 * Lists the signed-in user's story-type opuses (recordings) in a pull-to-refresh grid so one can
 * be picked for a shared SelectController. It follows the same flow as the product page: initViews
 * wires a PullListController that calls onRequesterData for pages of 20 and bindView for each
 * ProductCell. Clicks go to pickOpus, whose returned key set drives the collect marker. Each
 * fetched page is also written into AppGlobals.runtimeConfig.opusList. The empty state depends on
 * standalone mode, and updateSelection forwards selection to the cell.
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
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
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

public class RecordSelectPage extends RightBaseView implements DataRequester<SOpus>, CellFactory<SOpus>, Releasable {

    private PullListController<SOpus, GridView> pager;
    private SelectController selectController;
    /**
     * Null until the first click; it then holds the set returned by pickOpus and is compared
     * against contentKey values in bindView.
     */
    private Set<String> selectedIds;

    /**
     * Built by StuSelectContentActivity with the same controller it gives the product page.
     */
    RecordSelectPage(BaseActivity activity, SelectController selectController) {
        super(activity);
        this.selectController = selectController;
    }

    @Override
    public void initViews() {

        super.initViews();

        TitleHeaderBar headerBar = new TitleHeaderBar(R.string.title_lyzp);
        setHeaderLayout(headerBar);

        // The confirm button is added only when the controller reports hasConfirmButton.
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

        // The pager fetches 20 items per page, and the first request starts before the click
        // adapter is set.
        pager = new PullListController<SOpus, GridView>(getActivity(), this, this, grid, 20);
        pager.loadNextPage();

        pager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return handleClick(position, (SOpus) item);
            }

            private boolean handleClick(int position, SOpus opus) {
                // Each click replaces selectedIds with the controller's current selection and
                // always reports the click as handled.
                selectedIds = selectController.pickOpus(getActivity(), RecordSelectPage.this, opus);
                return true;
            }
        });

        // Standalone mode shows a text-based empty message; otherwise the empty state is built
        // from string resource ids.
        if (AppGlobals.isStandaloneModeCode7()) {
            pager.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyWorkHeader(), EmptyStateText.getEmptyWorkContent(), new String[]{EmptyStateText.getContentManageHint()});
        } else {
            pager.showState(R.drawable.ls_default_works_icon,
                    R.string.nodata_message_header_no_record_work_yet,
                    R.string.nodata_message_content_no_record_work_yet,
                    new int[]{R.string.nodata_message_content_read_record_stx});
        }
    }

    @Override
    public void onRequesterData(final int offset, int size, final ArrayReceiver<SOpus> receiver) {
        Services.shareService.getOpuses(eQueryMeidaType.story, AppGlobals.userSession.profile.userId, eQueryOpusParam.all, offset, size, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onFinish(OpusesResponse opusesResponse, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), opusesResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_record_homework))) {
                    receiver.receiveArray(opusesResponse.opuses, null);
                    // A page fetched at offset 20 is inserted starting at offset 20 of
                    // runtimeConfig.opusList, so that list follows the pager's order.
                    AppGlobals.runtimeConfig.opusList.insertItems(offset, opusesResponse.opuses, null);
                    // Pull is enabled only for a null or empty page, and the failure branch below
                    // always enables it.
                    pager.setPullEnabled(opusesResponse.opuses == null || opusesResponse.opuses.size() == 0);
                } else {
                    // The failed fetch reaches the pager as a null list with a ServiceResult
                    // carrying the response and exception.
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
        // Inflates through the activity's LayoutInflater rather than getInflater().
        return ProductCell.create(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View view2bind, SOpus data) {

        // The tag is the ProductCell set up by createView2; cell.bind runs first, and the fields
        // below are then set on top of it.
        ProductCell cell = (ProductCell) view2bind.getTag();
        cell.bind(position, data, false);

        AppGlobals.contentObserver.loadImage(data.snapshotUrl, cell.imageView, false);
        cell.bottomTitle.setText(data.title);
        // Every opus shows its date here; there is no separate path for courseware groups.
        cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateDefault(data.date));

        cell.contentFlag.setVisibility(data.hasReview() ? View.VISIBLE: View.GONE);
        SkinFacade.setTextViewText(cell.contentFlag, R.string.description_ydp);

        // Delete is always hidden; the collect marker depends only on whether this opus's
        // contentKey is in the latest selection.
        cell.deleteBtn.setVisibility(View.GONE);

        if(selectedIds != null && selectedIds.contains(selectController.contentKey(data.id, data.contentType))) {
            cell.collectBtn.setVisibility(View.VISIBLE);
        }else {
            cell.collectBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSelection(View view2bind, boolean isSelect) {
        // Only tags that are AdapterCell instances get setSelected; any other tag is ignored.
        if (view2bind.getTag() instanceof AdapterCell) {
            ((AdapterCell) view2bind.getTag()).setSelected(isSelect);
        }
    }

    @Override
    public void release2() {
        // Guards against release2 being called before initViews has created the pager.
        if(pager != null) {
            pager.onReady();
        }
    }
}
