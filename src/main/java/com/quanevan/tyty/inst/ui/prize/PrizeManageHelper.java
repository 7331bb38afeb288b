/*
 * Carries out admin actions on a prize list owned by a PrizeListController: opening the editor to
 * create or edit a prize, putting prizes on or off the shelf, deleting, and reordering. Each
 * action shows a dialog and calls socialPostService; on success it updates the owner through
 * callback. Reordering has two phases: showExchangeDialog moves the item locally and queues an
 * MdsePosition, and processNextOrder later sends the queued moves to the server one by one.
 * release drops the activity and callback, so methods that use them must not be called afterwards.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeManageHelper {

    private PrizeListController callback;
    private BaseActivity activity;

    /**
     * Created lazily on the first reorder. While it is null, processNextOrder returns without any
     * toast.
     */
    private List<MdsePosition> orderList;

    public PrizeManageHelper(BaseActivity activity, PrizeListController callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Opens EditPrizeActivity in publish mode; the owner's list is refreshed after a delay only
     * when the result callback reports Activity.RESULT_OK.
     */
    public void openNewPrizePage(boolean putaway) {
        EditPrizeActivity.startPublish(activity, putaway, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                if (requestCode == Activity.RESULT_OK) {
                    refreshList();
                }
            }
        });
    }

    /**
     * Builds a confirm dialog with the prize title; the cancel button has no action. On confirm,
     * the title and description are resent with the new putaway flag.
     */
    public void showPutawayDialog(final SMdse mdse, final boolean putaway, final int position) {
        CommonDialog2 dialog = new CommonDialog2(activity);
        if (putaway) {
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_putaway_prize_enq_s), mdse.title));
        } else {
            dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_sold_out_later_student_can_not_cover_this_prize_sold_out_enq_s), mdse.title));
        }

        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(putaway ? R.string.button_s_jia : R.string.button_x_jia), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.socialPostService.updateMdseMeta(mdse.id, new SMdseArgu(mdse.title, mdse.desc, putaway), new ResponseCallback<MdseResponse>() {
                    @Override
                    public void onFinish(MdseResponse resp, Exception ex) {
                        if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_alert_prize_info))) {
                            // On success the row at position is cleared, and the broadcast lets
                            // PrizeActivity refresh the list the prize moved into.
                            callback.setEmptyState(position);
                            AppGlobals.runtimeConfig.httpClient.send(putaway ? ActionTypes.PRIZE_PUTAWAY : ActionTypes.PRIZE_SOLD_OUT, null);
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(putaway ? R.string.message_tst_putaway_success : R.string.message_tst_sold_out_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    public interface ExchangeCallback {
        public void onResult(boolean success);
    }

    /**
     * The prompt shows the current position, and the user enters a 1-based target order number.
     */
    public void showExchangeDialog(final int position, final ExchangeCallback exchangeCallback) {
        if (orderList == null) {
            orderList = new ArrayList<>();
        }

        final SMdse mdse = callback.getItems().get(position);
        InputDialog dialog = new InputDialog(activity, "", String.format(SkinFacade.getSkinString(R.string.description_dqxhw), position), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String text) {
                // Checks run in order: blank, non-digits or out of range, then not greater than 0. Each failure
                // only shows a toast and leaves the list unchanged.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_input_prize_order_num), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!CommonUtils2.isDigitsOnly(text)) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_input_num), Toast.LENGTH_LONG).show();
                    return;
                }

                int toPosition;
                try {
                    // Integer.valueOf can still throw for a digit-only string larger than
                    // Integer.MAX_VALUE, such as "99999999999", so this catch is separate from the
                    // digit check.
                    toPosition = Integer.valueOf(text);
                } catch (NumberFormatException e) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_input_num), Toast.LENGTH_LONG).show();
                    return;
                }

                if (toPosition <= 0) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_input_more_than_0_number), Toast.LENGTH_LONG).show();
                    return;
                }

                // Example: with list [placeholder, A, B, C], moving A from position 1 to 3 gives
                // [placeholder, B, C] after removal and offset 1, so A is inserted at min(3, 3) =
                // 3 and ends up last. Math.min appends any number past the end.
                List items = callback.getItems();
                items.remove(position);
                // The admin's add-prize placeholder sits at index 0, so there the 1-based value is the index.
                int offset = !items.isEmpty() && "-100".equals(((SMdse) items.get(0)).id) ? 1 : 0;
                items.add(Math.min(toPosition - 1 + offset, items.size()), mdse);

                // The queued order is toPosition - 1 without the offset, so entering 3 queues 2
                // for the server whether or not a placeholder is present.
                MdsePosition orderPosition = new MdsePosition(mdse, toPosition - 1);
                orderList.add(orderPosition);
                // exchangeCallback is called only on this success path; every failed check returns
                // without calling it.
                callback.onPause2();

                exchangeCallback.onResult(true);
            }
        });

        dialog.show();
    }

    /**
     * Sends the head of the queue and, on success, removes it and recurses, so moves reach the
     * server in entry order with one request in flight. An empty queue shows the completion toast.
     * On failure the head stays queued and the chain stops, so the next call resends it first.
     */
    public void processNextOrder() {
        if (orderList == null) {
            return;
        }

        if (orderList.size() == 0) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_order_complete), Toast.LENGTH_SHORT).show();
            return;
        }

        final MdsePosition mdsePosition = orderList.get(0);
        Services.socialPostService.getMdseSorted(mdsePosition.mdse.id, mdsePosition.position, new ResponseCallback<MdseResponse>() {
            @Override
            public void onFinish(MdseResponse resp, Exception ex) {
                if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_order))) {
                    orderList.remove(0);
                    processNextOrder();
                }
            }
        });
    }

    /**
     * Confirm dialog for deletion; on success the server call for this prize id clears the row
     * through setEmptyState.
     */
    public void showDeleteDialog(final int position) {
        final SMdse mdse = callback.getItems().get(position);

        CommonDialog2 dialog = new CommonDialog2(activity);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dig_delete_prize_later_not_prompt));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.socialPostService.fetchMdseResult(mdse.id, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse resp, Exception ex) {
                        if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_delete), true)) {
                            callback.setEmptyState(position);
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Opens the editor in update mode for prize.id; on an OK result the list is refreshed after a
     * delay.
     */
    public void openEditPrizePage(final SMdse prize, boolean putaway) {
        EditPrizeActivity.startUpdate(activity, putaway, prize.id, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                if (requestCode == Activity.RESULT_OK) {
                    callback.refreshDelayed();
                }
            }
        });
    }

    private void refreshList() {
        callback.refreshDelayed();
    }

    /**
     * After this, any dialog callback still pending would find activity and callback null.
     */
    public void release() {
        activity = null;
        callback = null;
    }
}
