/*
 * Lists the current user's point-deduction records in a pull-to-refresh list under three header
 * columns. A PullCellListController pages through onRequesterData, which fetches minus-type
 * records from the social post service. Cells come from the PointRecordCell factory for that same
 * type. A POINTS_CHANGED message reloads the list while keeping how many rows are loaded.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.PointRecordResponse.PointRecordList;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.PointRecordCell;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class PointsDecreaseFragment extends RightBaseView implements DataRequester<PointRecordList> {

    private PullCellListController<PointRecordList, ListView, PointRecordCell> recordAdapter;
    private com.handmark.pulltorefresh.library.PullToRefreshListView listView;

    public PointsDecreaseFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // Cells are built for minus records, matching the type requested in onRequesterData; the
        // two must stay in step.
        recordAdapter = new PullCellListController<>(activity, this, PointRecordCell.factoryFor(ePointType.minus), listView, 20);

        // Divider thickness is read from the dimension resource and rescaled by AutoUtils to the
        // screen height.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // Row clicks are accepted but do nothing; the listener only returns false.
        recordAdapter.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return false;
            }
        });

        recordAdapter.showMessage(R.drawable.ls_default_integral_icon, SkinFacade.getSkinString(R.string.nodata_message_no_point_record_decrease_reminder_yet), "");
        recordAdapter.loadNextPage();

        // Points can change from elsewhere in the app, so the list reloads on that message without
        // shrinking the number of loaded rows.
        addSubscription(ActionTypes.POINTS_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageObject) {
                recordAdapter.reloadKeepingCount();
            }
        });

        // The float after each title is the size value that the base view uses for that header
        // column.
        addHeaderText(SkinFacade.getSkinString(R.string.description_jfbh), 5.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_t_jing), 17.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 7.0F);
    }

    @Override
    public void onRequesterData(int skip, int take, final ArrayReceiver<PointRecordList> receiver) {
        // Records are fetched for the session user's id, with skip and take passed straight from
        // the controller.
        Services.socialPostService.getPointRecords(AppGlobals.userSession.profile.userId, ePointType.minus, skip, take, new ResponseCallback<PointRecordResponse>() {
            @Override
            public void onFinish(PointRecordResponse r, Exception e) {
                // Failure hands the receiver null plus a ServiceResult that carries both the
                // response and the exception.
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_get_integration_history))) {
                    receiver.receiveArray(r.getPointRecordList(), null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, e));
                }
            }
        });
    }
}
