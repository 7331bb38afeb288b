/*
 * Lists members' prize redemption orders for a teacher. The page has a status filter, a button
 * that opens PrizeAwardDialog, and per-row actions. PrizeOrderRequester reads the static
 * currentStatus on every request, so changing the filter and calling refreshFromStart reloads the
 * list with the new status. A row's button opens OrderActionMenu for pending orders, which marks
 * the order done or cancelled locally and refreshes, or ShareAwardDialog for finished ones. Each
 * successful load also resets the points_redemption dot type in the image loader's messages.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import com.quanevan.tyty.common.ui.ViewUtils;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.InstOrderListResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.record.TeacherPrizeRecordCell;
import com.quanevan.tyty.inst.ui.prize.dialog.PrizeAwardDialog;
import com.quanevan.tyty.inst.ui.prize.dialog.ShareAwardDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeOrderListPage extends RightBaseView {
    /**
     * Static, so it outlives a released page and is read by the static requester. A new page
     * starts with the last chosen filter, not with all.
     */
    private static eOrderStatus currentStatus = eOrderStatus.all;

    /**
     * Parallel to statusValues: label i belongs to status i, and currentStatusIndex relies on that
     * order. The labels are resolved once, when the page is constructed.
     */
    private String[] statusLabels = {
            SkinFacade.getSkinString(R.string.description_q_bu), SkinFacade.getSkinString(R.string.description_wwc), SkinFacade.getSkinString(R.string.description_ywc), SkinFacade.getSkinString(R.string.description_yqx)
    };

    private eOrderStatus[] statusValues = {
            eOrderStatus.all,
            eOrderStatus.created,
            eOrderStatus.done,
            eOrderStatus.cancel};

    /**
     * Spinner popup whose item clicks go through selectStatus and index statusValues by position.
     */
    private SpinnerPopupWindow statusFilter;
    private PullCellListController<SInstOrder, ListView, TeacherPrizeRecordCell> orderList;

    public PrizeOrderListPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initHeader();
        initInfoRows();
        initStatusPopup();
        initOrderList();
    }

    /**
     * 初始化页面头部
     */
    private void initHeader() {
        inflateHeader(R.layout.header_top_right_button);
        HeaderTextview title = (HeaderTextview) findView(R.id.title_image);
        title.setText(SkinFacade.getSkinString(R.string.title_djjl));

        ColorFiltButton addButton = (ColorFiltButton) findView(R.id.top_right_btn);
        addButton.setText(SkinFacade.getSkinString(R.string.button_c_jian));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status change reported by the dialog reloads the list from its first page.
                PrizeAwardDialog dialog = new PrizeAwardDialog(activity);
                dialog.orderStatusListener = new PrizeAwardDialog.OrderStatusListener() {
                    @Override
                    public void onStatusChanged(eOrderStatus status) {
                        orderList.refreshFromStart();
                    }
                };
                dialog.show();
            }
        });


    }

    /**
     * 初始化页面标题行
     */
    private void initInfoRows() {
        addHeaderText(SkinFacade.getSkinString(R.string.description_djr), 5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_j_pin), 9f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_sqsj), 5f);
        // Marks the header button as expanded before showing the menu. It is collapsed again by an
        // item click or by the menu's dismiss listener.
        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 4f, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showStatusMenu(v);


            }
        });

        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 4f);
    }

    /**
     * Adds one item per label. A click maps the label text back to a status through
     * AppHelper.parseOrderStatus instead of indexing statusValues, then reloads from the start.
     */
    private void showStatusMenu(final View SelectMenuItem) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int position = i;
            menuBuilder.addItem(statusLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentStatus = AppHelper.parseOrderStatus(statusLabels[position]);
                    orderList.refreshFromStart();
                    ListHeaderStyler.setListHeaderExpanded(false, v);
                }
            });
        }

        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, SelectMenuItem);
            }
        });

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidthById(180);
        menuBuilder.setAnchor(getActivity(), SelectMenuItem);
        // The menu opens at the current filter's index; for example, currentStatus done gives
        // index 2.
        menuBuilder.showAtOffset(currentStatusIndex());
    }


    /**
     * Linear search over statusValues; it falls back to 0, the all entry, when no entry matches.
     */
    private int currentStatusIndex() {
        for (int i = 0; i < statusValues.length; i++) {
            if (currentStatus.equals(statusValues[i])) {
                return i;
            }
        }

        return 0;
    }


    /**
     * 初始化状态切换弹出框
     */
    private void initStatusPopup() {
        // 120 dp wide with no animation; item clicks pass their position to selectStatus.
        statusFilter = new SpinnerPopupWindow(getActivity(), ViewUtils.dpToPx(120), 0, statusLabels);
        statusFilter.setAnimationStyle(0);
        statusFilter.setTextSize(R.dimen.font_text_t5);
        statusFilter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStatus(position);
            }
        });
    }

    /**
     * 选取发放状态
     */
    private void selectStatus(int position) {
        // position must be 0 to 3 to index statusValues. The spinner highlight is updated before
        // the list reloads with the new filter.
        currentStatus = statusValues[position];
        statusFilter.setSelectedIndex(position);
        orderList.refreshFromStart();
    }

    /**
     * 初始化订单列表
     */
    private void initOrderList() {
        PullToRefreshListView orderList_view = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // Page size 20; each page request goes to PrizeOrderRequester with the controller's start
        // and size.
        orderList = new PullCellListController<SInstOrder, ListView, TeacherPrizeRecordCell>(
                activity,
                new PrizeOrderRequester(activity),
                TeacherPrizeRecordCell.getCreator(),
                orderList_view, 20);

        orderList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return onOrderClicked(position, (SInstOrder) data);
            }

            // Returns false for every row.
            private boolean onOrderClicked(int position, SInstOrder order) {
                return false;
            }
        });

        orderList.setCellListener(new ItemCellAction<SInstOrder, TeacherPrizeRecordCell>() {
            @Override
            public void apply(final int index, final SInstOrder order, final TeacherPrizeRecordCell cell) {
                // Rebinds on every bind because cells are reused; each listener captures the
                // index, order and cell of that binding.
                cell.deliverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only created orders get the deliver or cancel menu. Its callbacks change
                        // the in-memory order's status before refresh, so the redrawn row shows
                        // the new status. Cancelled orders have no action.
                        if (order.orderStatus == eOrderStatus.created) { // 展示订单操作菜单
                            new OrderActionMenu(getActivity()).showOrderActionMenu(index, order, cell, new OrderActionMenu.OrderActionListener() {
                                @Override
                                public void onDelivered() {
                                    order.orderStatus = eOrderStatus.done;
                                    orderList.refresh();
                                }

                                @Override
                                public void onCancelled() {
                                    order.orderStatus = eOrderStatus.cancel;
                                    orderList.refresh();
                                }
                            });
                        } else if (order.orderStatus == eOrderStatus.done) {
                            // 打开分享对话框
                            ShareAwardDialog.PrizeInfo info = new ShareAwardDialog.PrizeInfo(order.snapshotUrl, order.title);
                            // An order without a user is shared with "-" as nickname and an empty
                            // avatar URL.
                            info.setNickname(order.user != null ? order.user.nickname : "-");
                            info.setAvatarUrl(order.user != null ? order.user.photourl : "");
                            new ShareAwardDialog(getActivity(), info).show();
                        }
                    }
                });
            }
        });

        // Requests the first page, then sets the icon and messages shown when no order matches.
        orderList.loadNextPage();
        orderList.showState(R.drawable.ls_default_prize_icon, R.string.nodata_message_header_no_member_applying_for_prize_yet, R.string.nodata_message_content_no_member_applying_for_prize_yet);
    }

    @Override
    public void release() {
        // Calls the base release first, then gives the controller onReady and clears it.
        super.release();
        if (orderList != null) {
            orderList.onReady();
            orderList = null;
        }
    }

    /**
     * Static nested, so it cannot reach the page instance; it reads the static currentStatus when
     * each request is made, not when the requester is created.
     */
    private static class PrizeOrderRequester implements DataRequester<SInstOrder> {
        private Context context;

        public PrizeOrderRequester(Context context) {
            this.context = context;
        }

        @Override
        public void onRequesterData(int start, int size, final ArrayReceiver<SInstOrder> arrayReceiver) {
            if (AppGlobals.userSession.hasOrgCode()) {
                // start and size come from the controller's paging; the status is the filter value
                // at the moment of the call.
                Services.socialPostService.getInstOrders(currentStatus, start, size, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((InstOrderListResponse) o, e);
                    }

                    private void handleResponse(InstOrderListResponse response, Exception e) {
                        // When handleResult accepts the response, the orders go to the receiver
                        // and the points_redemption dot type is reset. Otherwise the receiver gets
                        // null items with a ServiceResult that wraps the response and the
                        // exception.
                        if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_get_cover_award_history))) {
                            arrayReceiver.receiveArray(response.orders, null);
                            AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.points_redemption);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
            } else {
                Services.socialPostService.getInstOrders(currentStatus, start, size, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        handleResponse((InstOrderListResponse) o, e);
                    }
                    private void handleResponse(InstOrderListResponse response, Exception e) {
                        // Same handling as the other branch: accepted responses deliver the orders
                        // and reset the dot type, and failures pass null with a ServiceResult.
                        if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_get_cover_award_history))) {
                            arrayReceiver.receiveArray(response.orders, null);
                            AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.points_redemption);
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
            }

        }
    }

}
