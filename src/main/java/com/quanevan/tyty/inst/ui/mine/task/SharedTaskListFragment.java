package com.quanevan.tyty.inst.ui.mine.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkStatusActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * @SharedTaskListFragment
 * @共享任务列表
 */
public class SharedTaskListFragment extends RightBaseView implements DataRequester<SShare>, CellFactory<SShare> {

    private PullListController<SShare, ListView> listHelper;

    public SharedTaskListFragment(BaseActivity context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Header widths come from the cell's own array, so each header sits over its row column.
        addMarginedHeaderTextRes(R.string.title_zymc, TaskItemHolder.getColumnWidths()[0]);
        addMarginedHeaderTextRes(R.string.description_d_xiang, TaskItemHolder.getColumnWidths()[1]);
        addMarginedHeaderTextRes(R.string.description_qzrq, TaskItemHolder.getColumnWidths()[2]);
        addMarginedHeaderTextRes(R.string.title_zyzt, TaskItemHolder.getColumnWidths()[3]);

        int rightPading = AppGlobals.runtimeConfig.screenLayout.scaleX(90);
        setHeaderMarginAndHeight(0, 0, rightPading);

        PullToRefreshListView pullList = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        applyDefaultPadding();

        getRightListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);

        // Shares are requested in pages of 20.
        listHelper = new PullListController<>(getActivity(), this, this, pullList, 20);

        listHelper.loadNextPage();
        listHelper.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_yet), "");
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<SShare> callback) {
        Services.shareService.getWorkcellGroupShares(pageIndex, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse response, Exception ex) {
                // On failure the receiver gets a null array and a ServiceResult built from the
                // exception.
                if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true)) {
                    callback.receiveArray(response.shares, null);
                } else {
                    callback.receiveArray(null, new ServiceResult(ex));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return TaskItemHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // A new holder is made for each created view, and it attaches itself to that view as the
        // tag.
        TaskItemHolder holder = new TaskItemHolder();
        return holder.inflate(getInflater(), parent);
    }

    @Override
    public void bindView(int i, View v, final SShare share) {
        final Object tag = v.getTag();
        // Views without a TaskItemHolder tag are left unbound.
        if (tag instanceof TaskItemHolder) {
            TaskItemHolder taskItemHolder = (TaskItemHolder) tag;
            taskItemHolder.bind(i, share, false);

            // Replaced on every bind, so a reused row opens the share it now shows, not the one it
            // showed before.
            taskItemHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares with no workcell type cannot be opened.
                    if (share.workcellType == null) {
                        return;
                    }

                    String allowEditFlag = null;
                    // Compares the enum's string form with the status string. An ongoing share
                    // passes null, and any other status passes its start date.
                    if (!String.valueOf(eWorkcellStatus.ongoing).equals(share.workcellStatus)) {
                        allowEditFlag = share.startDate;
                    }

                    CheckHomeworkStatusActivity.start(getActivity(), new CheckHomeworkStatusActivity.DataItem(share.shareId, share.title, share.workcellType, share.date, share.endDate, allowEditFlag, null));
                }
            });
        }
    }

    @Override
    public void updateSelection(View v, boolean isSelection) {
    }
}
