/*
 * Shows a confirm dialog and, if the user confirms, sends a category delete request for the given
 * id through the share service. The outcome goes to a BooleanFinishListener. The dialog is
 * registered with the app's data store when it is created. The cancel path releases it right away,
 * and the confirm path releases it when the request returns, so each path releases it once.
 */
package com.quanevan.tyty.common.model;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DeleteDialogHelper {

    /**
     * Asks before deleting through the category API (ShareService.deleteCategory). The listener gets false on cancel, or the
     * request's result after confirm.
     */
    public static void showDeleteConfirm(final BaseActivity activity, final String userId, String name, final BooleanFinishListener listener) {
        // Only the name goes into the skinned message text; the id is used solely for the request.
        String message = String.format(SkinFacade.getSkinString(R.string.message_dig_delete_enq_s), name);
        final CommonDialog2 dialog = new CommonDialog2(activity);
        // This acquire pairs with the release in the cancel handler and in the request callback
        // below.
        AppGlobals.appState.dataStore.acquire(dialog);
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi))
                .setMessageText(message);

        dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes no network call and simply reports false.
                listener.onFinish(false);
                AppGlobals.appState.dataStore.release(dialog);
            }
        });

        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.shareService.deleteCategory(userId, new ResponseCallback<BaseResponse>() {

                    @Override
                    public void onFinish(BaseResponse baseResponse, Exception e) {
                        // The release comes before the result is handled, so the dialog is freed
                        // on success and on failure alike.
                        AppGlobals.appState.dataStore.release(dialog);
                        // The boolean from handleResult, built from the response, the exception
                        // and the skinned message, is exactly what the listener receives.
                        boolean success = ErrorToaster.handleResult(activity, baseResponse, e, SkinFacade.getSkinString(R.string.message_tst_delete_homework), true);
                        listener.onFinish(success);
                    }
                });
            }
        });
        dialog.show();
    }

}
