/*
 * Shows a paged, pull-to-refresh list of the current user's prize orders under a row of column
 * headers, one of which opens a status filter menu. initViews builds the headers, then the filter
 * popup, then the list controller. The controller pulls pages through OrderListRequester, which
 * reads the shared selectedStatus field on every request, so each filter path sets that field and
 * then calls refreshFromStart to reload. Each row's cancelText opens a confirmation dialog for
 * created orders or a share dialog for done ones. An ORDER_LIST_CHANGED message also reloads from
 * page one, and release drops the controller.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.record.StudentPrizeRecordCell;
import com.quanevan.tyty.inst.ui.prize.dialog.ShareAwardDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentOrderListPage extends RightBaseView
{

    public StudentOrderListPage(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // Any ORDER_LIST_CHANGED message reloads from the first page. The null check skips
        // messages that arrive before setupOrderList has run or after release has cleared
        // orderList.
        activity.addCancelable(ActionTypes.ORDER_LIST_CHANGED, new MessageListener()
        {
            @Override
            public void onNotifyMessage(int i, Object o)
            {
                if (orderList != null)
                {
                    orderList.refreshFromStart();
                }
            }
        });

        // Five header cells are added in display order: three text cells, the status button, then
        // a final text cell. The numeric argument is given separately for each column.
        addHeaderText(SkinFacade.getSkinString(R.string.description_j_pin), 5);
        addHeaderText(SkinFacade.getSkinString(R.string.description_j_fen), 3);
        addHeaderText(SkinFacade.getSkinString(R.string.description_sqsj), 4);

        // The status button marks itself expanded before opening the menu. Both the menu's item
        // clicks and its dismiss listener set it back to collapsed.
        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 4f, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showFilterMenu(v);
            }
        });
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 4);


        // orderList must exist before any filter choice is made, because every choice calls
        // orderList.refreshFromStart.
        setupFilterPopup();
        setupOrderList();
    }

    /**
     * Builds a new sheet menu on each tap, with one item per entry of filterLabels. The menu is
     * anchored to the tapped header view and opened with the index of the current filter.
     */
    private void showFilterMenu(final View v)
    {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i=0; i<filterLabels.length; i++)
        {
            final int index = i;
            builder.addItem(filterLabels[i], new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The label is mapped back through toOrderStatus rather than indexed into
                    // filterStatuses. A label that matches none of the four strings sets the
                    // filter to all.
                    selectedStatus = toOrderStatus(filterLabels[index]);
                    orderList.refreshFromStart();
                    // This collapses the view passed to the item click, not the header view v. The
                    // dismiss listener below collapses v.
                    ListHeaderStyler.setListHeaderExpanded(false, view);
                }
            });
        }

        builder.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ListHeaderStyler.setListHeaderExpanded(false, v);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidthById(180);
        builder.setAnchor(getActivity(), v);
        // getSelectedStatusIndex supplies the index; for example, with selectedStatus done it
        // passes 2.
        builder.showAtOffset(getSelectedStatusIndex());
    }

    /**
     * Public and static so a label can be converted to a status without a page instance. Labels
     * are compared with equals against skin strings read from the common module's R rather than
     * this module's. Any label that matches none of them yields all, and a null label throws
     * NullPointerException at the first equals.
     */
    public static eOrderStatus toOrderStatus(String label)
    {
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_q_bu)))
            return eOrderStatus.all;
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_wwc)))
            return eOrderStatus.created;
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_ywc)))
            return eOrderStatus.done;
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_yth)))
            return eOrderStatus.cancel;

        return eOrderStatus.all;
    }

    /**
     * filterLabels and filterStatuses are parallel arrays: index 0 is all, 1 created, 2 done, 3
     * cancel. onFilterSelected and getSelectedStatusIndex depend on that pairing. The labels are
     * read from skin strings when the field initializers run.
     */
    private String[] filterLabels = new String[]{SkinFacade.getSkinString(R.string.description_q_bu), SkinFacade.getSkinString(R.string.description_wwc), SkinFacade.getSkinString(R.string.description_ywc), SkinFacade.getSkinString(R.string.description_yth)};
    private eOrderStatus[] filterStatuses = new eOrderStatus[]{eOrderStatus.all, eOrderStatus.created, eOrderStatus.done, eOrderStatus.cancel};


    /**
     * Linear search of filterStatuses for selectedStatus. It returns 0, the all entry, when
     * nothing matches.
     */
    private int getSelectedStatusIndex()
    {
        for (int i=0; i<filterStatuses.length; i++)
        {
            if(selectedStatus.equals(filterStatuses[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shared with OrderListRequester, which sends it with every page request. It starts at all.
     */
    private eOrderStatus selectedStatus = eOrderStatus.all;
    private SpinnerPopupWindow filterPopup;


    /**
     * The popup width is 120 passed through the screen layout's scaleX. The popup lists the same
     * filterLabels, and a tapped position goes to onFilterSelected.
     */
    private void setupFilterPopup() {
        filterPopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(120),0, filterLabels);
        filterPopup.setAnimationStyle(0);
        filterPopup.setTextSize(R.dimen.font_text_t5);
        filterPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFilterSelected(position);
            }
        });
    }

    /**
     * Indexes filterStatuses directly by the tapped position, so the position must be 0 to 3. The
     * position is recorded as the popup's selection before the list reloads.
     */
    private void onFilterSelected(int position)
    {
        selectedStatus = filterStatuses[position];
        filterPopup.setSelectedIndex(position);
        orderList.refreshFromStart();
    }

    /**
     * Built in setupOrderList and set to null in release, which is why callers check it for null.
     */
    private PullCellListController<SInstOrder, ListView, StudentPrizeRecordCell> orderList;
    private void setupOrderList()
    {
        // The pull-to-refresh list comes from inflateContent and is driven by a controller with a
        // page size of 20.
        PullToRefreshListView pullRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        orderList = new PullCellListController<SInstOrder, ListView, StudentPrizeRecordCell>(activity, new OrderListRequester(activity), StudentPrizeRecordCell.getCreator(), pullRefreshListView, 20);
        // Row taps go to handleClick, which returns false without doing anything else.
        orderList.setAdapter(new ItemClickListener<SInstOrder>() {
            public boolean onClickItem(int position, SInstOrder item)
            {
                return handleClick(position, item);
            }

            public boolean handleClick(int position, SInstOrder clickedData)
            {
                return false;
            }
        });

        // Runs for each bound row and attaches a new cancelText handler, so the handler captures
        // the order bound to that row.
        orderList.setCellListener(new ItemCellAction<SInstOrder, StudentPrizeRecordCell>() {
            @Override
            public void apply(int position, final SInstOrder order, StudentPrizeRecordCell view)
            {
                view.cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Only created and done orders react; a tap on any other status does
                        // nothing.
                        if (order.orderStatus == eOrderStatus.created)
                        {
                            final CommonDialog2 dialog = new CommonDialog2(StudentOrderListPage.this.getActivity());
                            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));
                            dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_cancel_cover_delete_history));
                            // The cancel button has an empty listener, so it sends no request.
                            dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming sends the order id through
                                    // socialPostService.getOrder. If handleResult accepts the
                                    // result, the list reloads, the order's points are subtracted
                                    // from the session's consumedPoints, and POINTS_CHANGED is
                                    // sent through runtimeConfig.httpClient. For example,
                                    // consumedPoints 300 with order.points 50 leaves 250.
                                    Services.socialPostService.getOrder(order.orderId, new ResponseCallback<BaseResponse>() {
                                        @Override
                                        public void onFinish(BaseResponse result, Exception e) {
                                            if (ErrorToaster.handleResult(StudentOrderListPage.this.getActivity(), result, e, SkinFacade.getSkinString(R.string.button_q_xiao), true)) {
                                                orderList.refreshFromStart();
                                                AppGlobals.userSession.profile.userAchievement.consumedPoints -= order.points;
                                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.POINTS_CHANGED, (Object) null);
                                            }
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        }
                        else if (order.orderStatus == eOrderStatus.done)
                        {
                            // A done order opens a share dialog built from the order's snapshotUrl
                            // and title.
                            ShareAwardDialog.PrizeInfo info = new ShareAwardDialog.PrizeInfo(order.snapshotUrl, order.title);
                            ShareAwardDialog shareDialog = new ShareAwardDialog(StudentOrderListPage.this.getActivity(), info);
                            shareDialog.show();
                        }

                    }
                });
            }
        });


        // Empty-state content: the prize icon, a header, body text and one extra message.
        orderList.showState(R.drawable.ls_default_prize_icon,
                R.string.nodata_message_header_no_ticket_record_yet,
                R.string.nodata_message_content_no_ticket_record_yet,
                new int[]{R.string.nodata_message_content_available_prize_stx});

        // Loads the first page; later pages and refreshes go through the same OrderListRequester.
        orderList.loadNextPage();
    }



    /**
     * Releases the superclass first, then calls onReady on the controller and clears the field,
     * which the message listener's null check then skips.
     */
    @Override
    public void release()
    {
        super.release();
        if (orderList != null)
        {
            orderList.onReady();
            orderList = null;
        }
    }

    /**
     * A non-static inner class, so each request reads the page's current selectedStatus. When
     * handleResult accepts the response, its orders go to the receiver with no error. Otherwise
     * the receiver gets a null list plus a ServiceResult wrapping the response and the exception.
     */
    private class OrderListRequester implements DataRequester<SInstOrder>
    {
        private Context context;
        public OrderListRequester(Context context)
        {
            this.context = context;
        }
        @Override
        public void onRequesterData(int pageNumber, int pageSize, final ArrayReceiver<SInstOrder> receiver)
        {

            Services.socialPostService.getInstOrders(selectedStatus, pageNumber, pageSize, new ResponseCallback<InstOrderListResponse>() {
                @Override
                public void onFinish(InstOrderListResponse result, Exception e) {
                    if (ErrorToaster.handleResult(context, result, e, SkinFacade.getSkinString(R.string.message_tst_get_cover_award_history))) {
                        receiver.receiveArray(result.orders, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(result, e));
                    }
                }
            });
        }
    }

}
