/*
 * Builds a dialog the user cannot cancel. It shows a learner's sharing card with name, avatar,
 * date, learned word count, learning days and institution, then captures the card as an image and
 * shares it. The caller supplies a ShareData, and onCreate inflates the layout, binds the views
 * and fills them from it. Filling ends with an asynchronous logo load whose callback posts the
 * capture. Sharing and the dialog's dismissal therefore happen on their own once the logo load
 * reports back, whether it succeeded or not.
 */
package com.quanevan.tyty.inst.ui.word;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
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

public class ShareGateDialog extends CommonDialog {
    SpanHelper textHelper = new SpanHelper();

    private ShareData shareData;

    private AutoRelativeLayout shareContainer;

    private TextView usernameText;

    private TextView timeText;

    private TextView wordCountText;

    private TextView learnDaysText;

    private TextView institutionText;

    private ImageView logoView;

    private RoundImageView avatarView;

    /**
     * Holds the strings shown on the card. The constructor sets the three required values and the
     * setters set the optional ones. fillData reads all the public fields directly.
     */
    public static class ShareData {

        public String userName;

        public String avatarUrl;

        public String extraInfo;

        public String date;

        public String learnedWordCount;

        public String learnStartDays;

        public String learnDays;

        public String logoUrl;

        public String fallbackLogoUrl;

        public String institutionName;

        /**
         * An empty or null word count or day count becomes "0", so the formatted texts never show
         * a blank number; the date is stored as given and defaulted later in fillData.
         */
        public ShareData(String date, String learnedWordCount, String learnDays) {
            this.date = date;
            this.learnedWordCount = TextUtils.isEmpty(learnedWordCount)? "0": learnedWordCount;
            this.learnDays = TextUtils.isEmpty(learnDays)? "0": learnDays;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setLearnStartDays(String learnStartDays) {
            this.learnStartDays = learnStartDays;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setFallbackLogoUrl(String fallbackLogoUrl) {
            this.fallbackLogoUrl = fallbackLogoUrl;
        }

        public void setInstitutionName(String institutionName) {
            // An empty or null name is stored as "0", the same placeholder the constructor uses
            // for counts; leaving this setter uncalled keeps the field null instead.
            this.institutionName =  TextUtils.isEmpty(institutionName)? "0": institutionName;
        }
    }

    /**
     * data may be null; fillData then leaves every view as the layout defines it.
     */
    public ShareGateDialog(BaseActivity activity, ShareData data) {
        super(activity, R.style.dialog_background_style);
        shareData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(false);
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up its views, and the views must be bound
        // before fillData writes to them.
        setContentView(R.layout.dialog_share_gate);
        bindViews();
        fillData();
    }

    private void bindViews() {
        shareContainer = (AutoRelativeLayout) findView(R.id.dialog_share_container);
        usernameText = (TextView) findView(R.id.dialog_username_tv);
        timeText = (TextView) findView(R.id.dialog_time_tv);
        wordCountText = (TextView) findView(R.id.dialog_word_count_tv);
        learnDaysText = (TextView) findView(R.id.dialog_des_learn_days_tv);
        institutionText = (TextView) findView(R.id.dialog_institutions_name_tv);
        logoView = (ImageView) findView(R.id.dialog_institutions_logo_imv);
        avatarView = (RoundImageView) findView(R.id.dialog_use_avatars_imv);
    }

    private void fillData() {
        // Without data nothing is filled and the logo callback that starts sharing is never
        // registered, so the dialog does not share or dismiss itself.
        if (shareData == null) {
            return;
        }

        usernameText.setText(shareData.userName);

        // The avatar load's outcome is ignored; only the logo load below gates sharing.
        AppGlobals.contentObserver.loadAvatar(shareData.avatarUrl, avatarView, new LoadCallback() {
            @Override
            public void onResult(boolean success) {

            }
        });

        // Every hyphen in the date becomes a slash; an empty or null date shows "0".
        timeText.setText(TextUtils.isEmpty(shareData.date)? "0": shareData.date.replace("-", "/"));

        // The count is inserted into the skin string and passed again, with the theme yellow and
        // the t1 font size in pixels, so SpanHelper can style that part of the text.
        SpannableString s = SpanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_jryldcg),
                shareData.learnedWordCount), shareData.learnedWordCount,
                SkinFacade.getSkinColorId(R.color.ls_color_theme_yellow), ViewUtils.getResourceSizePx(getContext(), R.dimen.font_text_t1));
        wordCountText.setText(s);

        // Both day values are inserted into the string and passed again to be coloured;
        // learnStartDays stays null if its setter was never called.
        SpannableString s1 = SpanHelper.colorAllLast(String.format(SkinFacade.getSkinString(R.string.description_jcxxdays),
                shareData.learnStartDays, shareData.learnDays), SkinFacade.getSkinColorId(R.color.ls_color_theme_yellow),
                shareData.learnStartDays, shareData.learnDays);
        learnDaysText.setText(s1);

        institutionText.setText(SpanHelper.colorLast(String.format(SkinFacade.getSkinString(R.string.description_has_learn_all_wordbook),
                shareData.institutionName), shareData.institutionName, SkinFacade.getSkinColorId(R.color.ls_color_theme_yellow)));

        // Share only once the logo has finished loading, so it appears in the captured image
        AppGlobals.contentObserver.loadImage(!TextUtils.isEmpty(shareData.logoUrl)?shareData.logoUrl: shareData.fallbackLogoUrl,
                logoView, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                // onResult runs on failure too, so the card is shared with whatever the logo view
                // holds; post queues the capture behind work already pending on the UI thread,
                // such as laying out the just-set logo.
                shareContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        shareImage();
                    }
                });
            }
        });
    }

    private void shareImage() {
        // The captured container becomes a string that is wrapped as a UrlShare and handed to
        // ShareHelper, after which the dialog dismisses itself.
        String url = ViewCapture.capture(shareContainer);
        UrlShare urlShare = new UrlShare(url);
        ShareHelper.share(getBaseActivity(), urlShare);
        dismiss();

    }
}
