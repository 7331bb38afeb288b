/*
 * Saves a prize from the edit view through a chain of asynchronous server calls, and also runs the
 * student-side exchange of a prize for points. startPublish and startUpdate store the form values,
 * set type, clear hasError and call uploadCover. After the upload, or at once when there is no
 * cover path, publish creates the prize and update changes the metadata only when it differs. Both
 * then go through updatePrizePoints, updatePrizeStock and finishPublish, and each step skips its
 * call when the stored value already matches. A failed metadata, points or stock call sets
 * hasError but the chain goes on, so finishPublish reports one combined result.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.SMdseArgu;
import com.quanevan.service.social.model.SSkuArgu;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeView;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PublishPrizeHelper {

    private Activity activity;
    private EditPrizeView manager;

    /**
     * Null for a new publish until postMdse returns; startUpdate sets it to the prize being
     * edited.
     */
    private SMdse prize;
    private String title;
    private String desc;
    private boolean putaway;

    /**
     * coverPath is a local file to upload and coverUrl is the uploaded address; coverUrl stays
     * null when there is no coverPath.
     */
    private String coverPath;
    private String coverUrl;
    private int points;
    private int stock;

    /**
     * Accumulates failures across the chain and is read and reset only in finishPublish.
     */
    private boolean hasError;

    public enum eType {
        publish, update
    }

    /**
     * Chooses the branch after the upload and the message set in finishPublish; all steps share
     * these fields, so only one save may run at a time.
     */
    private eType type;

    public PublishPrizeHelper(Activity activity, EditPrizeView manager) {
        this.activity = activity;
        this.manager = manager;
    }

    /**
     * goBack on the edit view is called before the upload starts, so the network work continues
     * after the view steps back.
     */
    public void startPublish(final String title, final String desc, final boolean putaway, final String coverPath, final int points, final int stock) {

        this.title = title;
        this.desc = desc;
        this.putaway = putaway;
        this.coverPath = coverPath;
        this.points = points;
        this.stock = stock;

        hasError = false;
        type = eType.publish;

        manager.goBack();

        uploadCover();
    }

    /**
     * When prize is already set, the post is skipped and the chain goes straight to the points
     * step.
     */
    private void createPrize() {
        if (prize == null) {
            SMdseArgu mdseArgu = new SMdseArgu(title, desc, putaway);
            if (!TextUtils.isEmpty(coverUrl))
                mdseArgu.snapshotUrl = coverUrl;

            Services.socialPostService.postMdse(mdseArgu, new ResponseCallback<MdseResponse>() {
                @Override
                public void onFinish(MdseResponse resp, Exception ex) {
                    if (ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_create_prize), true)) {
                        // The server's prize replaces the field, so later steps use its id, sku
                        // and invt. On failure the chain ends here without reaching finishPublish.
                        prize = resp.data;
                        updatePrizePoints();
                    } else {
                        hasError = true;
                    }
                }
            });
        } else {
            updatePrizePoints();
        }
    }

    public void startUpdate(SMdse mdse, final String title, final String desc, final boolean putaway, final String coverPath, final int points, final int stock) {

        this.title = title;
        this.desc = desc;
        this.putaway = putaway;
        this.coverPath = coverPath;
        this.points = points;
        this.stock = stock;
        this.prize = mdse;

        hasError = false;
        type = eType.update;

        manager.goBack();

        uploadCover();
    }

    /**
     * Example: with totalPoints 100, consumedPoints 80 and sku.points 30, the available 20 is less
     * than 30, so a toast is shown and the edit ends with false. Out of stock is checked first; a
     * null invt or sku skips its check.
     */
    public void exchangePrize(final Activity activity, final SMdse prize) {
        manager.goBack();

        if (prize.invt != null && prize.invt.quantity == 0) {
            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.title_jpmylqdhqt), Toast.LENGTH_LONG).show();
            manager.finishEditing();
            manager.onEditFinished(false);
            return;
        }

        if (prize.sku != null) {
            if (AppGlobals.userSession.profile.userAchievement.totalPoints - AppGlobals.userSession.profile.userAchievement.consumedPoints < prize.sku.points) {
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_insufficient_points), Toast.LENGTH_LONG).show();
                manager.finishEditing();
                manager.onEditFinished(false);
                return;
            }
        }

        // Requests one unit with status created.
        Services.socialPostService.postInstOrder(prize.id, 1, eOrderStatus.created,
                new ResponseCallback<InstOrderResponse>() {
                    @Override
                    public void onFinish(InstOrderResponse response, Exception ex) {
                        // The error toast uses the helper's activity field, while the success
                        // toast uses the parameter.
                        final boolean ok = ErrorToaster.handleResult(PublishPrizeHelper.this.activity, response, ex, SkinFacade.getSkinString(R.string.message_tst_cover_prize));
                        if (ok) {
                            ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_exchange_success), Toast.LENGTH_LONG).show();
                            // The local count of consumed points is raised to match the exchange;
                            // POINTS_CHANGED then redraws PrizeActivity's header from it.
                            if (prize.sku != null) {
                                //更新积分
                                AppGlobals.userSession.profile.userAchievement.consumedPoints += prize.sku.points;
                            }

                            //更新list
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.PRIZE_EXCHANGED, null);

                            //更新积分盒子

                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.POINTS_CHANGED, null);
                        }
                        // Runs on success and on failure, passing the server result on.
                        manager.finishEditing();
                        manager.onEditFinished(ok);
                    }
                });

    }

    private void updatePrizeInfo() {
        // A null description is normalised to "" so that the equals below cannot throw;
        // prize.title must be non-null.
        if (prize.desc == null) {
            prize.desc = "";
        }

        // TextUtils.equals treats two nulls as equal, so a prize without a cover and no new upload
        // counts as unchanged.
        if (prize.title.equals(title) &&
                prize.desc.equals(desc) &&
                TextUtils.equals(prize.snapshotUrl, coverUrl)) {
            updatePrizePoints();
        } else {
            SMdseArgu mdseArgu = new SMdseArgu(title, desc, putaway);
            if (!TextUtils.isEmpty(coverUrl)) {
                mdseArgu.snapshotUrl = coverUrl;
            }
            Services.socialPostService.updateMdseMeta(prize.id, mdseArgu, new ResponseCallback<MdseResponse>() {
                @Override
                public void onFinish(MdseResponse resp, Exception ex) {
                    if (!ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_update_prize_info))) {
                        hasError = true;
                    }

                    // The points step runs even when the metadata update fails.
                    updatePrizePoints();
                }
            });
        }
    }

    private void updatePrizePoints() {
        // Comparing the int field with the boxed Integer unboxes it, so this is a numeric check.
        // Example: sku.points 50 with form value 50 skips the call, while 60 posts SSkuArgu(60, 1,
        // "").
        if (prize.sku == null || prize.sku.points != Integer.valueOf(points)) {
            Services.socialPostService.postMdseSku(prize.id, new SSkuArgu(Integer.valueOf(points), 1, ""), new ResponseCallback<MdseResponse>() {
                @Override
                public void onFinish(MdseResponse resp, Exception ex) {
                    if (!ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_update_prize_integration))) {
                        hasError = true;
                    }

                    updatePrizeStock();
                }
            });
        } else {
            updatePrizeStock();
        }
    }

    private void updatePrizeStock() {
        // Same rule for stock: a null invt or a different quantity sends the new inventory, then
        // the chain goes on either way.
        if (prize.invt == null || prize.invt.quantity != Integer.valueOf(stock)) {
            Services.socialPostService.updateMdseInventory(prize.id, stock, new ResponseCallback<MdseResponse>() {
                @Override
                public void onFinish(MdseResponse resp, Exception ex) {
                    if (!ErrorToaster.handleResult(activity, resp, ex, SkinFacade.getSkinString(R.string.message_tst_update_prize_stock))) {
                        hasError = true;
                    }

                    finishPublish();
                }
            });
        } else {
            finishPublish();
        }
    }

    /**
     * The loading dialog is shown with a delay and hidden when the upload reports. On success the
     * local cover file is deleted, coverUrl is stored, and the branch runs by type. On failure a
     * toast is shown, hasError is set and the chain stops.
     */
    private void uploadCover() {
        if (coverPath != null) {
            final ProgressLoadingController loading = new ProgressLoadingController(activity);
            loading.showDelayed();
            Services.localStorageService.uploadPhoto(coverPath, loading.getDownloader(), new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, final Object result) {
                    onUploadResult(success, (String) result);
                }

                private void onUploadResult(boolean success, final String url) {
                    loading.hide();
                    if (success) {
                        File coverFile = new File(coverPath);
                        if (coverFile.exists())
                            coverFile.delete();

                        coverUrl = url.toString();
                        switch (type) {
                            case publish:
                                createPrize();
                                break;
                            case update:
                                updatePrizeInfo();
                                break;
                        }
                    } else {
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_upload_prize_cover) + " " + SkinFacade.getSkinString(R.string.message_tst_fail), Toast.LENGTH_SHORT).show();
                        hasError = true;
                    }
                }
            });
        } else {
            // With no cover path, the chain goes straight to creation or the metadata check.
            switch (type) {
                case publish:
                    createPrize();
                    break;
                case update:
                    updatePrizeInfo();
                    break;
            }
        }
    }

    /**
     * finishEditing and onEditFinished(true) are called only when no step failed. On error only a
     * toast is shown, and hasError is reset for the next attempt.
     */
    private void finishPublish() {
        switch (type) {
            case publish:
                if (hasError) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_publish_prize_info_set_fail_possible), Toast.LENGTH_LONG).show();
                    hasError = false;
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_publish_prize_success), Toast.LENGTH_SHORT).show();

                    manager.finishEditing();
                    manager.onEditFinished(true);
                }
                break;
            case update:
                if (hasError) {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_prize_info_update_fail_impossible), Toast.LENGTH_LONG).show();
                    hasError = false;
                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_update_prize_success), Toast.LENGTH_SHORT).show();

                    manager.finishEditing();
                    manager.onEditFinished(true);
                }
                break;
        }
    }

    /**
     * Clears only the activity; the edit view reference is kept.
     */
    public void release() {
        activity = null;
    }
}
