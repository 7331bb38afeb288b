/*
 * Builds a punch card from the session's avatar, institution title and QR code and from the passed
 * share info, then shares an image of it. onCreate finds the views and then binds data. bindData
 * starts the QR image load, and its callback posts shareCard. shareCard captures the card
 * container to a file, dismisses the dialog and hands the file to ShareHelper as a PunchCardShare.
 * Tapping the parent view dismisses the dialog without sharing.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.share.PunchCardShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.zhy.autolayout.AutoRelativeLayout;

public class PunchCardShareDialog extends CommonDialog {
    //view
    private AutoRelativeLayout shareContainer;
    private RoundImageView photoView;
    private TextView usernameView;
    private TextView titleView3;
    private TextView punchCardNumberView;
    private TextView currentProgressView;
    private TextView totalProgressView;
    private TextView classNameView;
    private ImageView qrCodeView;
    //data
    private PunchCardShareInfo shareInfo;

    /**
     * Plain holder read by bindData for the text fields and by shareCard for the content type and
     * ids passed on to PunchCardShare.
     */
    public static class PunchCardShareInfo {
        String nickName;
        String dailySignTitle;
        int completedDays;
        int currentDays;
        int totalDays;
        eContentType contentType;
        String contentId;
        String shareId;

        public PunchCardShareInfo(String nickName, String dailySignTitle, int completedDays, int currentDays, int totalDays, eContentType contentType, String contentId, String shareId) {
            this.nickName = nickName;
            this.dailySignTitle = dailySignTitle;
            this.completedDays = completedDays;
            this.currentDays = currentDays;
            this.totalDays = totalDays;
            this.contentType = contentType;
            this.contentId = contentId;
            this.shareId = shareId;
        }
    }

    public PunchCardShareDialog(BaseActivity context, PunchCardShareInfo shareInfo) {
        super(context, R.style.dialog_background_style);
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_punchcard_date);
        setCanceledOnTouchOutside(true);
        // bindData writes into the views found here, so this order is required.
        initViews();
        bindData();
    }

    private void initViews() {
        shareContainer = findView(R.id.dialog_share_container);
        photoView = findView(R.id.dialog_photo_div);
        usernameView = findView(R.id.dialog_username_tv);
        titleView3 = findView(R.id.dialog_title_tv);
        punchCardNumberView = findView(R.id.dialog_punchcard_number_tv);
        currentProgressView = findView(R.id.dialog_progress_current_tv);
        totalProgressView = findView(R.id.dialog_progress_total_tv);
        classNameView = findView(R.id.dialog_classname_tv);
        qrCodeView = findView(R.id.dialog_qr_code_iv);

        // Tapping the outer view only dismisses; no share is started from it.
        findView(R.id.dialog_parents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void shareCard() {
        getBaseActivity().showLoadingImmediately();
        // The capture runs synchronously between showing and dismissing the loading indicator, and
        // the dialog is dismissed only after the container has been saved.
        String filePath = ViewCapture.saveToFile(shareContainer);
        getBaseActivity().dismissLoading();
        dismiss();

        PunchCardShare punchCardShare = new PunchCardShare(filePath, shareInfo.contentType, shareInfo.contentId, shareInfo.shareId, true);
        ShareHelper.share(getBaseActivity(), punchCardShare);
    }

    private void bindData() {
        //photo
        String photoUrl = AppGlobals.userSession.profile.photourl;
        AppGlobals.contentObserver.showAvatar(photoUrl, photoView);

        // The avatar is requested before this check, so it loads even without share info; with
        // null info the QR load never starts and shareCard never runs.
        if (shareInfo == null) return;

        //name
        usernameView.setText(shareInfo.nickName);
        //title
        titleView3.setText(shareInfo.dailySignTitle);
        //punch card number
        punchCardNumberView.setText(String.valueOf(shareInfo.completedDays));
        currentProgressView.setText(String.valueOf(shareInfo.currentDays));
        // The total gets a leading slash, so a current value of 5 and a total of 21 display as "5"
        // and "/21".
        totalProgressView.setText("/" + String.valueOf(shareInfo.totalDays));

        //classname
        classNameView.setText(AppGlobals.userSession.institution.title);

        //qr url, the card is shared once the qr code image has loaded
        String qrUrl = !TextUtils.isEmpty(AppGlobals.userSession.institution.wcProgAddQrCodeUrl) ? AppGlobals.userSession.institution.wcProgAddQrCodeUrl : AppGlobals.userSession.institution.adQrCodeUrl;
        // Uses the program QR URL when it is neither null nor empty, otherwise the ad QR URL. The
        // callback ignores the load result, so the card is captured and shared even when the image
        // failed to load.
        AppGlobals.contentObserver.loadImage(qrUrl, qrCodeView, new LoadCallback() {
            @Override
            public void onResult(boolean b) {
                // Posting queues shareCard on the container's message queue instead of running it
                // inside the load callback.
                shareContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        shareCard();
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
