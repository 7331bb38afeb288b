/*
 * Shows a two-item action sheet for a teacher's prize order, anchored on the row's deliver button.
 * One item marks the order done after an address dialog; the other cancels it after a
 * confirmation. Both paths call socialPostService.handleOrder with the order id and a target
 * status, and they report success through OrderActionListener. The activity field is shared by the
 * menu and both callbacks. Each callback sets it to null when its request finishes: the cancel
 * path does so whatever the outcome, the deliver path only on success.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.cell.record.TeacherPrizeRecordCell;
import com.quanevan.tyty.inst.ui.user.mine.ReceiverAddressDialog;

import solid.ren.skinlibrary.apply.SkinFacade;

public class OrderActionMenu {

    private BaseActivity activity;

    public OrderActionMenu(BaseActivity ac) {
        this.activity = ac;
    }

    /**
     * Called back only after the server result passes ErrorToaster.handleResult.
     */
    public interface OrderActionListener {
        void onDelivered();
        void onCancelled();
    }

    /**
     * Builds a new sheet on each call. Its width is the spinner_button_w dimension passed through
     * scaleX, and showAnchored places it at cell.deliverButton.
     */
    public void showOrderActionMenu(int index, final SInstOrder order, TeacherPrizeRecordCell cell, final OrderActionListener listener) {

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinFacade.getSkinString(R.string.button_f_huo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeliverDialog(order, listener);
            }
        });

        builder.addItem(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2 cancelDialog = new CommonDialog2(activity);
                cancelDialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxdj));
                cancelDialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_cancel_cover));
                // Passing null as the cancel listener means the cancel button sends no request.
                cancelDialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao),null);
                cancelDialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests status cancel, with an empty string as the third argument.
                        Services.socialPostService.handleOrder(order.orderId, eOrderStatus.cancel, "", new ResponseCallback<InstOrderResponse>() {
                            @Override
                            public void onFinish(InstOrderResponse response, Exception e) {
                                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_cancel), true)) {
                                    listener.onCancelled();
                                }
                                // Runs on every response, success or not, so the activity is
                                // cleared even after a failure.
                                activity = null;
                            }
                        });
                    }
                });

                cancelDialog.show();
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(AppGlobals.runtimeConfig.screenLayout.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.spinner_button_w)));
        builder.setAnchor(this.activity, cell.deliverButton);
        builder.showAnchored();

    }

    private void showDeliverDialog(final SInstOrder order, final OrderActionListener listener) {
        // Prefills the dialog from the order's user. receiveName and receiveMobile are used when
        // they are not empty; otherwise nickname and mobile are used. For example, an empty
        // receiveName with a nickname set shows the nickname.
        SUser user = order.user;
        ReceiverAddressDialog dialog = new ReceiverAddressDialog.ReceiverAddressDialogBuilder()
                .setTitle(SkinFacade.getSkinString(R.string.title_qdfh))
                .setName(TextUtils.isEmpty(user.receiveName) ? user.nickname : user.receiveName)
                .setMobile(TextUtils.isEmpty(user.receiveMobile) ? user.mobile : user.receiveMobile)
                .setAddress(ReceiverAddressDialog.fullAddressOf(user))
                .setCallback(new ReceiverAddressDialog.AddressCallbackAdapter() {
                    @Override
                    public void prepareSave(final BooleanFinishListener finishListener) {
                        // Shows a spinner, then asks the server to mark the order done. The
                        // spinner is dismissed on every response. finishListener,
                        // listener.onDelivered and clearing activity happen only on success, so on
                        // failure finishListener is not called here.
                        final SpinnerLoadingDialog spinner = new SpinnerLoadingDialog(activity);
                        spinner.show();

                        Services.socialPostService.handleOrder(order.orderId, eOrderStatus.done, "", new ResponseCallback<InstOrderResponse>() {
                            @Override
                            public void onFinish(InstOrderResponse response, Exception e) {
                                spinner.dismiss();

                                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_deliver), true)) {
                                    finishListener.onFinish(true);
                                    listener.onDelivered();
                                    activity = null;
                                }
                            }
                        });
                    }
                }).build(activity);

        dialog.show();
    }


}
