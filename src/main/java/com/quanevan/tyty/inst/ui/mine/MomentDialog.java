/*
 * Builds a card for a community moment inside a dialog and shares it as an image. bindViews shows
 * the title and fetches the full content from the community service when the moment has a
 * description. It loads only the first picture and picks a QR code from the institution settings.
 * Each asynchronous step takes a named waiter from compositeCallback and finishes it with true.
 * The listener given to setCallback then captures the card to a file, clears the loading
 * indicator, closes the dialog and opens sharing with download and save off.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentDetailResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.imageloader.BitmapCallback;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MomentDialog extends CommonDialog {

    private final BaseActivity activity;
    /**
     * Its title, description, id and picture list decide what the card shows; the content text
     * comes from a separate detail request.
     */
    private Moment moment;

    private CompositeCallback compositeCallback = new CompositeCallback("viewtoimage");

    public MomentDialog(BaseActivity videoActivity, Moment moment) {
        super(videoActivity, R.style.dialog_background_style);
        this.moment = moment;
        this.activity = videoActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, in the same order as in the achievement share dialog.
        setCloseVisible(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_moment_image_v2);
        bindViews();
    }

    private void bindViews() {
        // Stays up until the capture runnable calls dismissLoading.
        activity.getSelf().showLoadingImmediately();

        final TextView textView = (TextView) findViewById(R.id.share_title);
        textView.setText(moment.title);

        final TextView contentTextView = (TextView) findViewById(R.id.share_content);
        // The description only decides whether content is shown; the text itself is taken from the
        // fetched detail, not from the description.
        if (!TextUtils.isEmpty(moment.description)) {
            final BooleanFinishListener waiter = compositeCallback.newWaiter("get_content");
            Services.communityService.getMomentDetail(moment.id, new ResponseCallback() {
                @Override
                public void onFinish(Object o1, Exception e) {
                    handleContent((MomentDetailResponse) o1, e);
                }

                public void handleContent(MomentDetailResponse momentDetailResponse, Exception e) {
                    // When the result check fails, the content view keeps its layout text, but the
                    // waiter still finishes below, so a failed request does not block the capture.
                    if (ErrorToaster.handleResultSilently(activity, momentDetailResponse, e)) {
                        contentTextView.setText(momentDetailResponse.moment.content);
                    }
                    waiter.onFinish(true);
                }
            });
        } else {
            // With no description there is no request and no waiter, and the content area is
            // removed.
            contentTextView.setVisibility(View.GONE);
        }

        final ImageView shareImageView = (ImageView) findViewById(R.id.share_content_img);
        // Only the first picture URL is used; a null or empty list hides the image view.
        if (moment.pictureUrls != null && moment.pictureUrls.size() > 0) {
            final BooleanFinishListener waiter = compositeCallback.newWaiter("download_img");
            AppGlobals.contentObserver.loadToCallback(moment.pictureUrls.get(0), new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    // Set before the waiter finishes, so the bitmap is in place when the capture
                    // runs.
                    shareImageView.setImageBitmap(bitmap);
                    waiter.onFinish(true);
                }
            });
            shareImageView.setVisibility(View.VISIBLE);
        } else {
            shareImageView.setVisibility(View.GONE);
        }

        final ImageView erweimaImageView = (ImageView) findViewById(R.id.erweima);
        final TextView erweimatText = (TextView) findViewById(R.id.erweimatext);
        // Taken on every path, so there is always at least one waiter.
        final BooleanFinishListener erweimaWaiter = compositeCallback.newWaiter("download_erweima");

        // The mini-program code needs both a URL and a title; otherwise the institution's plain QR
        // code is tried, and each choice sets its own caption.
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wechatProgUrl) && !TextUtils.isEmpty(AppGlobals.userSession.institution.wechatProgTitle)) {
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.wechatProgUrl, erweimaImageView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    erweimatText.setText(SkinFacade.getSkinString(R.string.description_discern_mini_program));
                    erweimaWaiter.onFinish(true);
                }
            });
        } else if (!TextUtils.isEmpty(AppGlobals.userSession.institution.qrCode)) {
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.qrCode, erweimaImageView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    erweimatText.setText(SkinFacade.getSkinString(R.string.description_scan_qrcod));
                    erweimaWaiter.onFinish(true);
                }
            });
        } else {
            // When neither code is set, the waiter finishes at once so sharing is not held up.
            erweimaWaiter.onFinish(true);
        }

        final AutoLinearLayout parentLayout = (AutoLinearLayout) findViewById(R.id.image_parent);
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Deferred through post so the loaded images get a chance to be drawn before the
                // layout is captured to a file.
                parentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        String image = ViewCapture.captureToFile(parentLayout);
                        activity.dismissLoading();
                        dismiss();

                        // Shares the captured file path with download and save disabled.
                        UrlShare urlShare = new UrlShare(image);
                        urlShare.setAllowDownload(false);
                        urlShare.setAllowSave(false);
                        ShareHelper.share(activity, urlShare);
                    }

                });
            }
        });
    }
}
