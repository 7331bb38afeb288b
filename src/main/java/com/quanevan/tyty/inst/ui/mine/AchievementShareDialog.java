/*
 * Builds an achievement card inside a dialog and shares it as an image. bindViews fills the card
 * from the session's institution and profile, the star count, up to 12 learned words in a
 * four-column grid and an optional picture, and it starts several image loads. Each load takes a
 * named waiter from compositeCallback and finishes it with true, even when the load fails. The
 * listener given to setCallback then captures the card layout to a file, hides the loading
 * indicator, closes the dialog and opens sharing with download and save turned off.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.imageloader.BitmapCallback;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.quanevan.tyty.inst.ui.LearnWord.ShareChineseWordAdapter;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AchievementShareDialog extends CommonDialog {

    private final BaseActivity activity;

    /**
     * Subset of chineseWords shown in the grid; collectDisplayWords fills it once, and the list
     * itself is handed to the adapter.
     */
    private List<ChineseWord> displayWords = new ArrayList<>();
    /**
     * The constructor replaces this with its argument, which may be null; the word count and
     * collectDisplayWords both treat null as no words.
     */
    private List<ChineseWord> chineseWords = new ArrayList<>();
    private int starCount;
    private String imageUrl;

    /**
     * Hands out a waiter to each pending asynchronous load on this card; the label string is
     * passed as given.
     */
    private CompositeCallback compositeCallback = new CompositeCallback("dictationviewtoimage");

    public AchievementShareDialog(BaseActivity activity, List<ChineseWord> chineseWords, String imageUrl, int starCount) {
        super(activity, R.style.dialog_background_style);
        this.activity = activity;
        this.chineseWords = chineseWords;
        this.imageUrl = imageUrl;
        this.starCount = starCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the close setting is already in place when CommonDialog's
        // own setup runs.
        setCloseVisible(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dictation_image);
        bindViews();
    }

    private void bindViews() {
        // The loading indicator stays up until the capture runnable calls dismissLoading, so every
        // path below that takes a waiter must finish it.
        activity.getSelf().showLoadingImmediately();
        ImageView logoImageView = (ImageView) findView(R.id.inst_logo);
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.logoUrl)) {
            // A waiter is taken only when there is a logo URL; with no URL nothing is registered,
            // and the logo view keeps what the layout gives it.
            final BooleanFinishListener waiter = compositeCallback.newWaiter("download_instLogo");
            AppGlobals.contentObserver.showOriginal(AppGlobals.userSession.institution.logoUrl, logoImageView, 0, true, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    // Finishes with true even if loading failed, so a broken logo link still lets
                    // the capture go ahead.
                    waiter.onFinish(true);
                }
            });
        }

        TextView instNameTextView = (TextView) findView(R.id.inst_name);
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.title)) {
            instNameTextView.setText(AppGlobals.userSession.institution.title);
        }

        RoundImageView avatarImageView = (RoundImageView) findView(R.id.user_avatar);
        if (!TextUtils.isEmpty(AppGlobals.userSession.profile.photourl)) {
            final BooleanFinishListener waiter = compositeCallback.newWaiter("download_userAvatar");
            // Unlike the logo, this call passes a default head drawable, so a failed avatar load
            // still leaves an image in the card.
            AppGlobals.contentObserver.showOriginal(AppGlobals.userSession.profile.photourl, avatarImageView, com.quanevan.tyty.common.R.drawable.ls_head, false, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    waiter.onFinish(true);
                }
            });
        }

        TextView userNameTextView = (TextView) findView(R.id.user_name);
        if (!TextUtils.isEmpty(AppGlobals.userSession.profile.nickname)) {
            userNameTextView.setText(AppGlobals.userSession.profile.nickname);
        }

        TextView starNumTextView = (TextView) findView(R.id.title_star_num);
        // The star number is formatted into the localized sentence and is also passed on its own
        // so the helper can size and color it; with starCount 3, the text "3" is both inserted and
        // highlighted.
        starNumTextView.setText(SpanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_this_study_earn_stars_enq_s), String.valueOf(starCount)), String.valueOf(starCount), activity.getResources().getColor(R.color.text_stress_color), ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font)));
        TextView wordNumTextView = (TextView) findView(R.id.title_word_num);
        // A null word list counts as zero, so the title shows 0 rather than failing.
        String wordCount = String.valueOf(chineseWords == null ? 0 : chineseWords.size());
        wordNumTextView.setText(SpanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_have_learned_words_enq_s), wordCount), wordCount, activity.getResources().getColor(R.color.text_stress_color), ViewUtils.getResourceSizePx(activity, R.dimen.text_content_normal_font)));

        // Must run before the adapter is created, since the adapter receives displayWords itself.
        collectDisplayWords();

        RecyclerView chineseWordListView = (RecyclerView) findView(R.id.share_word_rv);
        chineseWordListView.setLayoutManager(new GridLayoutManager(activity, 4));
        chineseWordListView.setAdapter(new ShareChineseWordAdapter(displayWords));

        final ImageView pictureImageView = (ImageView) findView(R.id.dictation_picture);
        View line2View = findView(R.id.line2);
        if (!TextUtils.isEmpty(imageUrl)) {
            final BooleanFinishListener waiter = compositeCallback.newWaiter("download_img");
            // The bitmap is set inside the callback before the waiter finishes, so the image is in
            // the view by the time the capture runs.
            AppGlobals.contentObserver.loadToCallback(imageUrl, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    pictureImageView.setImageBitmap(bitmap);
                    waiter.onFinish(true);
                }
            });
            // Visibility is set right away, so the picture area takes its space in the layout
            // while the bitmap is still loading.
            line2View.setVisibility(View.VISIBLE);
            pictureImageView.setVisibility(View.VISIBLE);
        } else {
            // With no picture URL there is no waiter, and both the divider and the picture are
            // removed from the card.
            line2View.setVisibility(View.GONE);
            pictureImageView.setVisibility(View.GONE);
        }

        final ImageView erweimaImageView = (ImageView) findViewById(R.id.erweima);
        final TextView erweimatText = (TextView) findViewById(R.id.erweimatext);
        // Taken on every path, so the card always has at least one pending waiter, even when no
        // other image is loaded.
        final BooleanFinishListener erweimaWaiter = compositeCallback.newWaiter("download_erweima");

        // The mini-program add QR code takes priority over the ad QR code; the caption is set in
        // the callback whether or not the image loaded.
        if (!TextUtils.isEmpty(AppGlobals.userSession.institution.wcProgAddQrCodeUrl)) {
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.wcProgAddQrCodeUrl, erweimaImageView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    erweimatText.setText(SkinFacade.getSkinString(R.string.description_scan_qrcode_happy_learn_with_me));
                    erweimaWaiter.onFinish(true);
                }
            });
        } else if (!TextUtils.isEmpty(AppGlobals.userSession.institution.adQrCodeUrl)) {
            AppGlobals.contentObserver.showBigResCallback(AppGlobals.userSession.institution.adQrCodeUrl, erweimaImageView, R.drawable.img_scan_defult, new LoadCallback() {
                @Override
                public void onResult(boolean success) {
                    erweimatText.setText(SkinFacade.getSkinString(R.string.description_scan_qrcode_happy_learn_with_me));
                    erweimaWaiter.onFinish(true);
                }
            });
        } else {
            // With no QR URL, the waiter finishes at once so the capture is not held back, and the
            // caption stays as the layout has it.
            erweimaWaiter.onFinish(true);
        }

        final AutoFrameLayout parentLayout = (AutoFrameLayout) findViewById(R.id.image_parent);
        // Set only after every newWaiter call in this method has been made.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Posting to the layout defers the capture to a later pass of the main thread's
                // message queue, which gives the views a chance to lay out and draw the loaded
                // images first.
                parentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        String image = ViewCapture.captureToFile(parentLayout);
                        // The file is captured before the dialog is dismissed, since the image is
                        // taken from the dialog's views.
                        activity.dismissLoading();
                        dismiss();

                        UrlShare urlShare = new UrlShare(image);
                        // The shared item is the captured file path, with download and save turned
                        // off for it.
                        urlShare.setAllowDownload(false);
                        urlShare.setAllowSave(false);
                        ShareHelper.share(activity, urlShare);
                    }

                });
            }
        });
    }

    // Shows at most the first 12 words.
    private void collectDisplayWords() {
        // A null list leaves displayWords empty, which gives an empty grid.
        if(chineseWords == null) return;
        // With 20 words, indexes 0 to 11 are copied; with 12 or fewer, all of them are copied, so
        // min(size, 12) words are shown.
        if (chineseWords.size() > 12) {
            for (int i = 0; i < 12; i++) {
                ChineseWord chineseWord = chineseWords.get(i);
                displayWords.add(chineseWord);
            }
        } else {
            displayWords.addAll(chineseWords);
        }
    }
}
