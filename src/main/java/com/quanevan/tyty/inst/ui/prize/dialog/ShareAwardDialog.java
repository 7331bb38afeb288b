/*
 * Builds a prize-redemption card in a dialog and then shares a captured image of it; the card
 * shows the user name, avatar, institution message, prize name, prize image and QR code.
 * populateViews starts the image loads, and each load callback sets one of three flags
 * (avatarLoaded, contentLoaded, qrLoaded) and calls tryShare. Once all three flags are true, the
 * share container is captured, the loading indicator shown at the start is hidden, the image is
 * shared and the dialog dismisses itself. Touching outside does not close the dialog while images
 * load.
 */
package com.quanevan.tyty.inst.ui.prize.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShareAwardDialog extends CommonDialog {

    private TextView usernameView;
    private RoundImageView avatarView;
    private ImageView contentImage;
    private TextView prizeNameView;
    private ImageView qrCodeImage;
    private TextView messageView;

    /**
     * Each flag is set when its load callback fires, whether or not the load succeeded; tryShare
     * waits for all three.
     */
    private boolean avatarLoaded;
    private boolean contentLoaded;
    private boolean qrLoaded;

    /**
     * Supplies the prize title and content image, and under isStandaloneModeCode7 also the
     * nickname and avatar shown on the card.
     */
    private PrizeInfo prizeInfo;

    /**
     * The view that is captured into the shared image.
     */
    private AutoRelativeLayout shareContainer;

    public ShareAwardDialog(BaseActivity activity, PrizeInfo prizeInfo) {
        super(activity, R.style.dialog_background_style);
        this.prizeInfo = prizeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_share_prize);
        setCanceledOnTouchOutside(false);

        // Views must be bound before populateViews, because its load callbacks and tryShare use
        // them.
        bindViews();
        populateViews();
    }

    private void bindViews() {
        shareContainer = findView(R.id.dialog_share_container);
        usernameView = findView(R.id.dialog_username_tv);
        messageView = findView(R.id.dialog_message_tv);
        avatarView = findView(R.id.dialog_photo_div);
        contentImage = findView(R.id.dialog_content_img);
        prizeNameView = findView(R.id.dialog_prize_name_tv);
        qrCodeImage = findView(R.id.dialog_qr_code_iv);
    }

    private void populateViews() {
        getBaseActivity().showLoadingImmediately();

        // isStandaloneModeCode7 selects PrizeInfo's nickname (and avatar below); otherwise the
        // logged-in profile's values are used.
        if (AppGlobals.userSession.isStandaloneModeCode7()) {
            usernameView.setText(prizeInfo.nickname);
        } else {
            usernameView.setText(AppGlobals.userSession.profile.nickname);
        }

        // The institution title inside the formatted message is enlarged and colored white.
        SpannableString message = SpanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_change_prize_s),
                AppGlobals.userSession.institution.title), AppGlobals.userSession.institution.title,
                SkinFacade.getSkinColorId(R.color.white),
                ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t10));
        messageView.setText(message);

        SpannableString prizeName = SpanHelper.colorFirst(SkinFacade.getSkinString(R.string.description_change_prize_succed) + prizeInfo.prizeTitle,
                prizeInfo.prizeTitle,
                SkinFacade.getSkinColorId(R.color.white));
        prizeNameView.setText(prizeName);

        // The QR code comes from wcProgAddQrCodeUrl when it is non-empty, otherwise from
        // adQrCodeUrl; both branches mark qrLoaded the same way.
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wcProgAddQrCodeUrl))
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.wcProgAddQrCodeUrl, qrCodeImage, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean succeed) {
                    qrLoaded = true;
                    tryShare();
                }
            });
        else
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.adQrCodeUrl, qrCodeImage, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean succeed) {
                    qrLoaded = true;
                    tryShare();
                }
            });

        AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.isStandaloneModeCode7() ?
                        prizeInfo.avatarUrl : AppGlobals.userSession.profile.photourl,
                avatarView, R.drawable.ls_head, new LoadCallback() {
                    @Override
                    public void onResult(boolean succeed) {
                        avatarLoaded = true;
                        tryShare();
                    }
                });

        // With no content URL, a default view is shown and the flag is set at once, so only the
        // avatar and QR loads remain to be awaited.
        if (TextUtils.isEmpty(prizeInfo.contentUrl)) {
            findView(R.id.dialog_content_default).setVisibility(View.VISIBLE);

            contentLoaded = true;
            tryShare();
        } else {
            AppGlobals.contentObserver.showBigResCallback(prizeInfo.contentUrl, contentImage, R.drawable.ls_prize_empty,
                    new LoadCallback() {
                        @Override
                        public void onResult(boolean succeed) {
                            contentLoaded = true;

                            tryShare();
                        }
                    });
        }
    }

    /**
     * Called from every load callback; only a call that sees all three flags true posts the share.
     * Posting to shareContainer defers the capture until after the current callback returns.
     */
    private void tryShare() {
        if (qrLoaded && avatarLoaded && contentLoaded) {
            shareContainer.post(new Runnable() {
                @Override
                public void run() {
                    shareImage();
                    dismiss();
                }
            });
        }
    }

    /**
     * Captures shareContainer through ViewCapture, hides the loading indicator from populateViews,
     * and shares the returned string wrapped in a UrlShare.
     */
    private void shareImage() {
        String result = ViewCapture.capture(shareContainer);

        getBaseActivity().dismissLoading();

        UrlShare urlShare = new UrlShare(result);
        ShareHelper.share(getBaseActivity(), urlShare);
    }

    /**
     * The constructor takes the content URL and the title. The nickname and avatar setters matter
     * only when isStandaloneModeCode7 is true, since populateViews reads those fields only then.
     */
    public static class PrizeInfo {
        String prizeTitle;
        String contentUrl;
        String nickname;
        String avatarUrl;

        public PrizeInfo(String contentUrl, String prizeTitle) {
            this.contentUrl = contentUrl;
            this.prizeTitle = prizeTitle;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }
}
