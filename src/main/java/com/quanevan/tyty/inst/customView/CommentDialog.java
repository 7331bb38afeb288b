/*
 * Lets the user rate a content item with stars and write a review for a set of users, prefilled
 * from CommentArgs. Review text is URL-decoded for display and URL-encoded before any upload.
 * Confirm sends the stars, text and target type through submitAppraiseArgu, and the save-template
 * button posts the text as a lecture score tip. The template button opens CommentTemplateActivity
 * and puts the text it returns into the input. After the review request finishes, the
 * BooleanFinishListener gets true or false and the dialog closes.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SMessageArgu;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.eAppraiseToType;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CommentTemplateActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CommentDialog extends SkinDialog {

    private CustomRatingBar ratingBar;
    private TextView titleView;
    private EditText commentInput;
    private Button saveTemplateButton;

    /**
     * Supplies the host Activity and receives the template screen's result.
     */
    private final ActivityResultDispatcher activity;
    private CommentArgs args;
    /**
     * Called only from onReviewSent; cancelling dismisses the dialog without calling it.
     */
    private BooleanFinishListener callback;

    public static void show(ActivityResultDispatcher activity, CommentArgs args, BooleanFinishListener callback) {
        CommentDialog dialog = new CommentDialog(activity, args, callback);
        dialog.show();
    }

    public CommentDialog(ActivityResultDispatcher activity, CommentArgs args, BooleanFinishListener callback) {
        super(activity.getActivity(), R.style.common_dialog_style);
        this.activity = activity;
        this.args = args;
        this.callback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_layout);
        ViewUtils.setDialogMatchParent(this);
        initViews();
    }

    private void initViews() {
        ratingBar = findViewById(R.id.crb_review_big_flower);
        titleView = findViewById(R.id.tv_dialog_title);
        Button templateBtn = findViewById(R.id.btn_open_comment_template);

        saveTemplateButton = findViewById(R.id.btn_save_comment_template);
        commentInput = findViewById(R.id.et_review_text_content);
        Button cancelBtn = findViewById(R.id.btn_dialog_cancel);
        Button sureBtn = findViewById(R.id.btn_dialog_confirm);

        // Runs before the watcher is attached, so the prefilled text does not pass through it; the
        // manual updateSaveButton call below syncs the button with that text.
        bindArgs();

        templateBtn.setOnClickListener(this::onOpenTemplate);
        saveTemplateButton.setOnClickListener(this::onSaveTemplate);
        commentInput.setOnLongClickListener(this::onLongClickCopy);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int temp = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton(s);
            }
        });
        updateSaveButton(commentInput.getText());

        cancelBtn.setOnClickListener(this::onCancel);
        sureBtn.setOnClickListener(this::onConfirm);
    }

    private void onOpenTemplate(View view) {
        openTemplate();
    }

    private void onSaveTemplate(View view) {
        submitTip();
    }

    /**
     * Copies non-empty text to the clipboard and shows a toast. Returning false leaves the long
     * click unconsumed, so the EditText's own long-press handling still runs.
     */
    private boolean onLongClickCopy(View view) {
        if (!TextUtils.isEmpty(commentInput.getText())) {
            ClipboardManager cmb = (ClipboardManager) activity.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("review", commentInput.getText());
            cmb.setPrimaryClip(clip);
            ToastUtils.makeToast(activity.getActivity(), SkinFacade.getSkinString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onConfirm(View view) {
        submitReview();
    }

    /**
     * An empty input disables the save-template button and gives it the light style; any text
     * enables it with the theme colour.
     */
    private void updateSaveButton(Editable s) {
        if (TextUtils.isEmpty(s)) {
            saveTemplateButton.setEnabled(false);
            SkinFacade.setViewBackground((View) saveTemplateButton, R.drawable.bg_comment_template_blue);
            saveTemplateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
        } else {
            saveTemplateButton.setEnabled(true);
            SkinFacade.setViewBackground((View) saveTemplateButton, R.drawable.bg_select_homework_mode_btn);
            saveTemplateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        }
    }

    private void bindArgs() {
        titleView.setText(args.title);
        ratingBar.setStar(args.starCount, false);
        ratingBar.setClickable(true);
        // A null or empty reviewText leaves the input empty; otherwise the stored encoded text is
        // decoded for editing.
        commentInput.setText(TextUtils.isEmpty(args.reviewText) ? "" : decodeText(args.reviewText));
    }

    /**
     * Decodes URL-encoded UTF-8, for example "good+job%21" becomes "good job!". If decoding
     * throws, for instance on a broken escape, it returns the input unchanged.
     */
    private String decodeText(String text) {
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Reverses decodeText: "good job!" becomes "good+job%21". If encoding throws, it returns the
     * text unchanged.
     */
    private String encodeText(String text) {
        try {
            text = URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private void openTemplate() {

        // The template screen reports back through the dispatcher, which calls onTemplateResult.
        CommentTemplateActivity.start(activity, eScoreTipType.lecture, (resultCode, data) -> onTemplateResult(resultCode, data));
    }

    private void onTemplateResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Reads the text under "kCommentContent" and decodes it; any result other than
            // RESULT_OK leaves the input as it was.
            String content = data.getStringExtra("kCommentContent");
            commentInput.setText(TextUtils.isEmpty(content) ? "" : decodeText(content));
        }
    }

    /**
     * Does nothing for empty text; otherwise posts one encoded lecture tip for the signed-in user,
     * and the dialog stays open.
     */
    private void submitTip() {
        String comment = commentInput.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        SScoreTip tip = new SScoreTip();
        tip.content = encodeText(comment);

        List<SScoreTip> list = new ArrayList<>();
        list.add(tip);

        Services.socialPostService.postScoreTip(AppGlobals.userSession.profile.userId, list, eScoreTipType.lecture, (response, ex) -> onTipSubmitted(response, ex));
    }

    private void onTipSubmitted(ScoreTipResponse response, Exception ex) {
        ErrorToaster.handleResult(getContext(), response, ex, SkinFacade.getSkinString(R.string.message_tst_save_to_template), true);
    }

    /**
     * Blocks submission with a long toast while the rating is zero; empty text is allowed and sent
     * as "".
     */
    private void submitReview() {
        int starCount = ratingBar.getStarCount();
        String reviewContent = commentInput.getText().toString();
        if (starCount == 0) {
            ToastUtils.showLongToast(activity.getActivity(), SkinFacade.getSkinString(R.string.description_report_hgsbnwl));
            return;
        }
        // selectAll sends the review to all; otherwise it goes only to args.userIds.
        sendReview(TextUtils.isEmpty(reviewContent) ? "" : encodeText(reviewContent), args.selectAll ? eAppraiseToType.all : eAppraiseToType.userSelect);
    }

    private void sendReview(String textReview, eAppraiseToType appraiseToType) {

        SMessageArgu messageArgu = new SMessageArgu();
        messageArgu.contentId = args.contentId;
        messageArgu.contentType = String.valueOf(args.contentType);
        // Reads the star count from the rating bar again here rather than taking it from
        // submitReview.
        messageArgu.scoreTeacher = String.valueOf(ratingBar.getStarCount());
        messageArgu.textReview = textReview;
        messageArgu.appraiseToType = String.valueOf(appraiseToType);
        messageArgu.userIds = args.userIds;

        Services.socialFriendService.submitAppraiseArgu(messageArgu, (response, ex) -> onReviewSent(response, ex));

    }

    /**
     * On success, marks the content as reviewed in the media player core and reports true;
     * otherwise reports false. The dialog closes in both cases.
     */
    private void onReviewSent(BaseResponse response, Exception ex) {
        if (ErrorToaster.handleResult(activity.getActivity(), response, ex, SkinFacade.getSkinString(R.string.description_commit_remark), true)) {
            Services.mediaPlayerCore.markReviewed(args.contentId);
            callback.onFinish(true);
        } else {
            callback.onFinish(false);
        }

        dismiss();
    }

    /**
     * The constructor leaves reviewText null; set it afterwards to prefill the input with encoded
     * text.
     */
    public static class CommentArgs {
        public List<String> userIds;
        public String title;
        public int starCount;
        public boolean selectAll;
        public String contentId;
        public eContentType contentType;
        public String reviewText;

        public CommentArgs(List<String> userIds, String title, int starCount, boolean selectAll, String contentId, eContentType contentType) {
            this.userIds = userIds;
            this.title = title;
            this.starCount = starCount;
            this.selectAll = selectAll;
            this.contentId = contentId;
            this.contentType = contentType;
        }
    }
}
