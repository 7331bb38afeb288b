/*
 * Shows a dialog where the user rates one content item with flowers and views, writes or edits a
 * text review of it. onCreate inflates the layout, finds the views and calls initListeners. That
 * method asks the share service whether a flower was already sent, and then fills the text, the
 * rating and the title mode. The rating bar feeds onScoreChanged, which can swap in a random tip
 * for the new score. The confirm button acts on updateType: it dismisses, switches to edit mode,
 * or submits through submitReview. The settingContent and contentEdited flags separate text set by
 * the dialog from text the user typed.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReviewSendFlowerDialog extends Dialog {

    private Activity activity;

    private boolean canRate; // 可以修改评分
    /**
     * Star count on the rating bar. The flower count shown is score * 5, so score 3 shows 15
     * flowers.
     */
    private int score;
    private String reviewText; // 点评内容
    /**
     * Set only in the flowerShare callback, and true only when the response code equals -6000.
     */
    private boolean alreadySent; // 已经送过花
    /**
     * Taken from isSuperAdmin at construction. It gates rating, text editing, edit tracking and
     * the confirm or edit modes.
     */
    private boolean isOwner;
    private String contentId;
    private eContentType contentType;

    private List<SScoreTip> scoreTips;
    /**
     * Reused list, rebuilt by resetContent and onScoreChanged to hold only the tips whose score
     * equals the current score.
     */
    private List<SScoreTip> filteredTips = new ArrayList<>();

    private TextView titleView;
    private CustomRatingBar ratingBar;
    private TextView countView;
    private EditText contentEdit;
    private ColorFiltButton giveUpButton;
    private ColorFiltButton confirmButton;

    private String randomContent;
    private String encodedContent;

    /**
     * Once true, onScoreChanged no longer replaces the text with a random tip.
     */
    private boolean contentEdited; // 输入文字修改过改要视为确定
    private boolean settingContent; // text is being set by the dialog, not typed
    private OnFlowerSentListener listener;

    public interface OnFlowerSentListener {
        void onFlowerSent(String reviewText, int score, boolean alreadySent);
    }

    /**
     * scoreTips must be non-null because resetContent and onScoreChanged iterate it. canRate
     * chooses between writing mode and read-only mode.
     */
    public ReviewSendFlowerDialog(Activity activity, String contentId, eContentType contentType, int score, String reviewText, List<SScoreTip> scoreTips, boolean canRate, OnFlowerSentListener listener) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.contentId = contentId;
        this.contentType = contentType;
        this.canRate = canRate;
        this.score = score;
        this.reviewText = reviewText;
        this.scoreTips = scoreTips;
        this.listener = listener;
        this.isOwner = AppGlobals.userSession.isSuperAdmin();
    }

    /**
     * Stays initial until the flowerShare callback changes it. For a non-owner it never changes,
     * so confirm only closes the dialog.
     */
    private eUpdateType updateType = eUpdateType.initial;

    private void initListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change made through setContentText is not counted as an edit, and neither is
                // an empty no-op change or a change by a non-owner. This lets the filled-in tips
                // change without blocking later tip swaps.
                if (isOwner && !settingContent && !(before == 0 && count == 0)) {
                    contentEdited = true;
                    updateType = eUpdateType.confirm;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The rest of setup waits for this response, so the text, rating and title keep their
        // layout defaults until it arrives. A null response counts as no flower sent.
        Services.shareService.flowerShare(contentId, contentType, new ResponseCallback<LikeResponse>() {
            @Override
            public void onFinish(LikeResponse likeResponse, Exception e) {
                alreadySent = likeResponse != null && likeResponse.code == -6000;
                // Runs after alreadySent is known because prefilling a tip is skipped once a
                // flower has been sent.
                resetContent();
                setupRating();
                if (!isOwner) {
                    contentEdit.setOnKeyListener(null);
                }
                ratingBar.setClickable(isOwner && canRate);
                // With canRate, an owner gets write mode and a non-owner only views. Without
                // canRate the text is locked and the count is hidden, and an owner gets an edit
                // button that maps to the update state.
                if (canRate) {
                    if (isOwner) {
                        titleView.setText("点评送花");
                        updateType = eUpdateType.confirm;
                    } else {
                        titleView.setText("查看点评");
                    }

                } else {
                    titleView.setText("查看点评");
                    contentEdit.setEnabled(false);
                    countView.setVisibility(View.INVISIBLE);
                    if (isOwner) {
                        updateType = eUpdateType.update;
                        confirmButton.setText("修改");
                    }

                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The spans start at index 2, just past the two leading characters, so only the number is
     * styled. For count 15 the text becomes "(共15朵小红花)" and characters 2 to 4 are enlarged and
     * red.
     */
    private void showFlowerCount(int count) {
        String numStr = String.valueOf(count);
        String text = "(共" + numStr + "朵小红花)";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(AppGlobals.runtimeConfig.screenLayout.scaleX(36)), 2, 2 + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_text_barrage_red)), 2, 2 + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
    }

    private void onConfirmClicked() {
        //初始化==> 放弃
        if (updateType == eUpdateType.initial) {
            dismiss();
        } else if (updateType == eUpdateType.update) {
            // Switching to edit mode re-enables the text. If a flower was already sent, the count
            // line is replaced by a note at button text size and the rating bar is locked.
            updateType = eUpdateType.confirm;
            contentEdit.setEnabled(true);
            titleView.setText("修改点评");
            confirmButton.setText("确定");
            if (alreadySent) {
                int size = countView.getResources().getDimensionPixelSize(R.dimen.dialog_btn_text_size);
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                countView.setVisibility(View.VISIBLE);
                countView.setText("(你已送过红花)");
            }
            ratingBar.setClickable(!alreadySent);
        }
        //可添加
        else if (updateType == eUpdateType.confirm) {
            submitReview();
        }
    }

    private void setupRating() {
        // The stored score is shown before any listener is attached. The listener is attached only
        // when no flower was sent and the user is an owner, so otherwise taps never reach
        // onScoreChanged.
        ratingBar.setStar(score, false);
        showFlowerCount(score * 5);
        if (!alreadySent && isOwner) {
            ratingBar.setOnRatingListener(new CustomRatingBar.OnRatingListener() {
                @Override
                public void onRatingChanged(Object data, int rating) {
                    onScoreChanged(rating);
                }
            });
        }

    }

    private enum eUpdateType {initial, update, confirm}

    private void submitReview() {
        // Trimmed text overwrites reviewText before sending, so the listener receives the trimmed
        // text.
        reviewText = contentEdit.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(reviewText)) {
                encodedContent = URLEncoder.encode(reviewText, "UTF-8");
            } else {
                encodedContent = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The score is sent as a decimal string, and blank text is sent as an empty string.
        Services.socialFriendService.submitAppraise(contentId, contentType.toString(), encodedContent, null, null, null, null, String.valueOf(score), null, null, null, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse common, Exception e) {
                // The dialog closes on any response. The reviewed mark and the listener run only
                // when handleResult returns true.
                dismiss();
                if (ErrorToaster.handleResult(activity, common, e, "提交点评", true)) {
                    Services.mediaPlayerCore.markReviewed(contentId);
                    try {
                        // Exceptions from the listener are caught so they do not escape the
                        // network callback.
                        listener.onFlowerSent(reviewText, score, alreadySent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * The flag wraps setText because the TextWatcher runs during setText, so onTextChanged sees
     * settingContent as true and does not count the change as an edit.
     */
    private void setContentText(String text) {
        settingContent = true;
        contentEdit.setText(text);
        settingContent = false;
    }

    /**
     * Picks a random tip only when there is no saved review, rating is allowed and no flower was
     * sent. For example, score 4 with two tips scored 4 picks index 0 or 1. Otherwise it shows the
     * saved review or empty text.
     */
    public void resetContent() {
        filteredTips.clear();
        for (SScoreTip tip : scoreTips) {
            // A tip belongs to the rating it was written for.
            if (tip.score == score) {
                filteredTips.add(tip);
            }
        }
        if (TextUtils.isEmpty(reviewText) && canRate && !alreadySent && filteredTips != null && filteredTips.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(filteredTips.size());
            randomContent = filteredTips.get(index).content;
            setContentText(TextUtils.isEmpty(randomContent) ? "" : randomContent);
        } else {
            setContentText(TextUtils.isEmpty(reviewText) ? "" : reviewText);
        }

    }

    /**
     * Unlike resetContent, this does not check canRate or alreadySent. It relies on the rating
     * listener being attached only when no flower was sent. For example, score 2 shows 10 flowers.
     */
    public void onScoreChanged(int scoreVal) {
        score = scoreVal;
        showFlowerCount(score * 5);
        filteredTips.clear();
        for (SScoreTip tip : scoreTips) {
            if (tip.score == score) {
                filteredTips.add(tip);
            }
        }
        // Swaps in a new random tip on a score change only if there is no saved review and the
        // user has not typed. The text is set through setContentText, so it does not set
        // contentEdited.
        if (TextUtils.isEmpty(reviewText) && !contentEdited && filteredTips.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(filteredTips.size());
            randomContent = filteredTips.get(index).content;
            setContentText(randomContent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_review_flower_dialog);

        // Sizing runs after setContentView so it applies to the inflated dialog.
        ViewUtils.setDialogScreenSize(activity, this);

        titleView = findViewById(R.id.review_send_flower_title);
        ratingBar = findViewById(R.id.review_big_flower);
        countView = findViewById(R.id.review_send_flower_count);
        contentEdit = findViewById(R.id.review_text_content);
        giveUpButton = findViewById(R.id.give_up_review_text);
        confirmButton = findViewById(R.id.confirm_review_text);
        // Must run after the views are found, because the watcher, the callback and the button
        // handlers all use them.
        initListeners();

    }
}
