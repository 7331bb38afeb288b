/*
 * Shows a paged, pull-to-refresh list of the provided user's orders, filtered by a status the user
 * picks from a sheet menu opened from the header. initViews builds the header, the status popup
 * and the list, then starts the first load. The list controller pulls each page through
 * onRequesterData, which sends the current statusFilter to the service. Row buttons act on an
 * order according to its status, and any change, or an ORDER_LIST_CHANGED message, reloads the
 * list.
 */
package com.quanevan.tyty.inst.ui.user.info.rewards;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.record.TeacherPrizeRecordCell;
import com.quanevan.tyty.inst.ui.prize.dialog.ShareAwardDialog;
import com.quanevan.tyty.inst.ui.prize.teacher.OrderActionMenu;
import com.quanevan.tyty.inst.ui.user.info.UserInfoBaseSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 兑奖记录
 */

public class InstOrderListPage extends UserInfoBaseSubview implements DataRequester<SInstOrder> {
    /**
     * Static, so the chosen filter is shared by every instance of this page and outlives release;
     * a newly built page starts with whatever status was last picked.
     */
    private static eOrderStatus statusFilter = eOrderStatus.all;
    private PullCellListController<SInstOrder, ListView, TeacherPrizeRecordCell> orderList;

    private SpinnerPopupWindow statusPopup;
    /**
     * Index i here must match statusValues[i], because selectStatus and currentStatusIndex
     * translate between the two arrays by position.
     */
    private String[] statusLabels = new String[]{
            SkinFacade.getSkinString(R.string.description_q_bu),
            SkinFacade.getSkinString(R.string.description_wwc),
            SkinFacade.getSkinString(R.string.description_ywc),
            SkinFacade.getSkinString(R.string.description_yqx),
    };
    /**
     * Parallel to statusLabels; index 0 (all) is also the fallback that currentStatusIndex
     * returns.
     */
    private eOrderStatus[] statusValues = new eOrderStatus[]{
            eOrderStatus.all, eOrderStatus.created, eOrderStatus.done, eOrderStatus.cancel,
    };


    public InstOrderListPage(BaseActivity activity, UserProvider userForProvide) {
        super(activity, userForProvide);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered before initOrderList runs at the end of initViews, so a message can arrive
        // while orderList is still null; the check skips it then, and otherwise the list restarts
        // from the first page.
        activity.addCancelable(ActionTypes.ORDER_LIST_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int event, Object obj) {
                if (orderList != null) {
                    orderList.refreshFromStart();
                }
            }
        });

        // Header weights are 5, 9, 5, 4 and 4, so out of 27 parts the second column takes a third
        // of the width; the fourth column is the tappable status button.
        addHeaderText(SkinFacade.getSkinString(R.string.description_djr), 5);
        addHeaderText(SkinFacade.getSkinString(R.string.description_j_pin), 9);
        addHeaderText(SkinFacade.getSkinString(R.string.description_sqsj), 5);

        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the header as expanded while the menu is open; an item click and the
                // menu's dismiss listener both set it back to collapsed.
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showSortMenu(v);
            }
        });

        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 4);

        // The popup and the list controller must exist before selectStatus or the sheet menu can
        // trigger a refresh, so both are built here.
        initStatusPopup();
        initOrderList();
    }

    /**
     * Builds a sheet menu with one item per status label, anchored to the tapped header view.
     * Picking an item turns its label back into a status through AppHelper.parseOrderStatus and
     * restarts the list, so onRequesterData runs again with the new filter.
     */
    private void showSortMenu(View v) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int position = i;
            builder.addItem(statusLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    statusFilter = AppHelper.parseOrderStatus(statusLabels[position]);
                    orderList.refreshFromStart();

                    ListHeaderStyler.setListHeaderExpanded(false, view);
                }
            });
        }
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, v);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidthById(180);
        builder.setAnchor(getActivity(), v);
        // Offsets the menu to the current filter's position, e.g. a filter of done gives index 2.
        builder.showAtOffset(currentStatusIndex());
    }

    /**
     * Linear search of statusValues for the static filter; returns 0 (all) when nothing matches.
     */
    private int currentStatusIndex() {
        for (int i = 0; i < statusValues.length; i ++) {
            eOrderStatus status = statusValues[i];
            if (statusFilter.equals(status)) {
                return i;
            }
        }
        return 0;
    }

    private void initStatusPopup() {
        // Popup width is 120 units scaled to the screen by scaleX; item clicks pass the tapped
        // position to selectStatus.
        statusPopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(120), 0, statusLabels);
        statusPopup.setAnimationStyle(0);
        statusPopup.setTextSize(R.dimen.font_text_t5);
        statusPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStatus(position);
            }
        });
    }

    /**
     * index comes from the popup and must lie within statusValues (0 to 3). The popup's highlight
     * is updated to match before the list reloads from the first page.
     */
    private void selectStatus(int index) {
        statusFilter = statusValues[index];
        statusPopup.setSelectedIndex(index);
        orderList.refreshFromStart();
    }

    private void initOrderList() {
        // Page size 20; loadNextPage and every refresh ask onRequesterData for pages of this size.
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        orderList = new PullCellListController<>(activity, this, TeacherPrizeRecordCell.getCreator(), listView, 20);
        // Row taps do nothing: onOrderClicked returns false for every order.
        orderList.setAdapter(new ItemClickListener<SInstOrder>() {
            @Override
            public boolean onClickItem(int position, SInstOrder order) {
                return onOrderClicked(position, order);
            }

            public boolean onOrderClicked(int position, SInstOrder order) {
                return false;
            }
        });
        // Each bind sets a fresh listener on deliverButton that captures the order just bound, so
        // a recycled cell acts on the order it now shows. Created orders open the action menu,
        // done orders open the share dialog, and any other status does nothing.
        orderList.setCellListener(new ItemCellAction<SInstOrder, TeacherPrizeRecordCell>() {
            @Override
            public void apply(final int position, final SInstOrder order, final TeacherPrizeRecordCell cell) {
                cell.deliverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (order.orderStatus == eOrderStatus.created) {
                            // open deliver action menu
                            OrderActionMenu orderActionMenu = new OrderActionMenu(getActivity());
                            orderActionMenu.showOrderActionMenu(position, order, cell, new OrderActionMenu.OrderActionListener() {
                                @Override
                                public void onDelivered() {
                                    // Both delivery and cancellation reload the list through
                                    // reloadKeepingCount so the row can show the order's new
                                    // status.
                                    orderList.reloadKeepingCount();
                                }

                                @Override
                                public void onCancelled() {
                                    orderList.reloadKeepingCount();
                                }
                            });
                        } else if (order.orderStatus == eOrderStatus.done) {
                            // share prize
                            ShareAwardDialog.PrizeInfo prizeInfo = new ShareAwardDialog.PrizeInfo(order.snapshotUrl, order.title);
                            // With no user on the order, the nickname falls back to "-" and the
                            // avatar URL to an empty string.
                            prizeInfo.setNickname(order.user != null ? order.user.nickname : "-");
                            prizeInfo.setAvatarUrl(order.user != null ? order.user.photourl : "");
                            new ShareAwardDialog(getActivity(), prizeInfo).show();
                        }
                    }
                });
            }
        });
        // Empty-state icon and message for when the list has no rows.
        orderList.showMessage(R.drawable.ls_default_prize_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_record_for_applying_prize_yet), "");

        // Starts the first fetch, which arrives in onRequesterData.
        orderList.loadNextPage();
    }

    @Override
    public void onRequesterData(int page, int pagesize, final ArrayReceiver<SInstOrder> arrayReceiver) {
        // Requests one page of the provided user's orders with the current statusFilter. When
        // ErrorToaster.handleResult reports success the orders go to the receiver; otherwise the
        // receiver gets null plus a ServiceResult wrapping the response and exception.
        Services.socialPostService.getUserOrders(getProvidedUser().userId, statusFilter, page, pagesize, new ResponseCallback<InstOrderListResponse>() {
            @Override
            public void onFinish(InstOrderListResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_cover_award_history))) {
                    arrayReceiver.receiveArray(response.orders, null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        if (orderList != null) {
            orderList.onReady();
        }
    }
}
