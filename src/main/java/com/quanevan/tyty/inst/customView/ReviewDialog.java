/*
 * Shows or submits a review of one content item: a star rating, a teacher score from 0 to 100, a
 * system score and a comment. showReviewDialog creates the dialog, passes the values through
 * setArguments and shows it; onCreate then finds the views, and refreshViews fills them from those
 * fields. Teachers can edit the score, stars and comment and send them with submitAppraise, while
 * other users get a read-only view where confirm only dismisses. Exam content derives stars from
 * the system score, skips score validation and hides the teacher review area. Teachers can also
 * load a comment from a template screen or save the current comment as a template.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.customView.SkinDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CommentTemplateActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 点评对话框
 */
public class ReviewDialog extends SkinDialog {

    private ActivityResultDispatcher host;
    private CustomRatingBar ratingBar;
    private EditText commentEdit;
    private EditText teacherScoreEdit;
    private TextView studentTeacherScoreText;
    private ColorFiltButton giveUpButton;
    private ColorFiltButton confirmButton;
    private ColorFiltButton templateButton;
    private ColorFiltButton saveTemplateButton;
    private TextView systemScoreText;
    private TextView titleText;
    /**
     * Identifies the content in submitAppraise and in markReviewed after a successful submit.
     */
    private String contentId;
    private eContentType contentType;
    private String score;           //系统评分
    private String teacherScore;    //老师评分
    private String commentText;
    private String encodedComment;  //编码的点评内容，用于服务器保存
    /**
     * Written by the score watcher, the rating listener and setupRatingBar, and read when
     * submitting; it is the single source for the stars shown and sent.
     */
    private int starCount;
    /**
     * Read from the user session in setArguments and fixed for the dialog's lifetime; it decides
     * editability, title, template buttons and confirm behaviour.
     */
    private boolean isTeacher;
    /**
     * Combined with isExam to decide whether the teacher review container is shown.
     */
    private boolean teacherReviewVisible = true;
    private TextView systemScoreDesc;
    private TextView teacherScoreDesc;
    private AutoRelativeLayout cancelContainer;
    private boolean isExam;
    private boolean isRemarkMode;           //true:提交点评逻辑  false:查看点评逻辑
    private ReviewSaveCallback callback;

    public ReviewDialog(ActivityResultDispatcher host, String contentId, boolean isRemarkMode, ReviewSaveCallback callback) {
        super(host.getActivity(), R.style.common_dialog_style);
        this.host = host;
        this.contentId = contentId;
        this.isRemarkMode = isRemarkMode;
        this.callback = callback;
    }

    /**
     * setArguments runs before show, so every field refreshViews reads is set by the time onCreate
     * runs.
     */
    public static void showReviewDialog(ActivityResultDispatcher host, String contentId, eContentType contentType, String score, String teacherScore, int starCount, String comment, boolean isRemarkMode, ReviewSaveCallback callback) {
        ReviewDialog dialog = new ReviewDialog(host, contentId, isRemarkMode, callback);
        dialog.setArguments(contentType, score, teacherScore, starCount, comment);
        dialog.show();
    }

    private void setArguments(eContentType contentType, String score, String teacherScore, int starCount, String commentText) {
        this.contentType = contentType;
        this.score = score;
        this.teacherScore = teacherScore;
        this.starCount = starCount;
        this.commentText = commentText;
        // A teacher session turns on editing and submission in the rest of the dialog.
        this.isTeacher = AppGlobals.userSession.isTeacher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_review_flower_dialog);
        // Sized after setContentView so the layout exists when the size is applied.
        ViewUtils.setDialogScreenSize(host.getActivity(), this);

        titleText = findViewById(R.id.review_send_flower_title);

        systemScoreText = findViewById(R.id.score_system_tv);
        teacherScoreEdit = findViewById(R.id.review_teacher_score_et);
        ratingBar = findViewById(R.id.review_big_flower);
        commentEdit = (EditText) findViewById(R.id.review_text_content);
        commentEdit.setHint(SkinFacade.getSkinString(R.string.description_zwwzdp));

        studentTeacherScoreText = findViewById(R.id.review_stu_teacher_score);
        cancelContainer = findViewById(R.id.cancel_review_container);
        giveUpButton = (ColorFiltButton) findViewById(R.id.give_up_review_text);
        confirmButton = (ColorFiltButton) findViewById(R.id.confirm_review_text);
        templateButton = findViewById(R.id.comment_templete_btn);
        saveTemplateButton = findViewById(R.id.save_comment_template);
        systemScoreDesc = findViewById(R.id.system_score_desc_tv);
        teacherScoreDesc = findViewById(R.id.teacher_score_desc_tv);
        // Called last because it dereferences every view looked up above.
        refreshViews();
    }

    /**
     * 更新点评UI
     */
    private void refreshViews() {
        // Teachers get the editable score input, and everyone else gets the read-only score text.
        findViewById(R.id.review_tea_score_container).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        findViewById(R.id.review_stu_teacher_score_container).setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        // isExam is set only here, so isExam() returns false until refreshViews has run. A null
        // content type counts as not an exam.
        isExam = contentType != null && (contentType == eContentType.Exam || eContentType.ExaminationPaper == contentType);
        // INVISIBLE rather than GONE, so the container still takes up its space in the layout.
        findViewById(R.id.teacher_review_container).setVisibility((isExam() || !teacherReviewVisible) ? View.INVISIBLE : View.VISIBLE);

        SkinFacade.setTextViewText(systemScoreDesc, isExam() ? R.string.description_score_sub : R.string.description_xtpf_sub);
        SkinFacade.setTextViewText(teacherScoreDesc, isExam() ? R.string.description_score_sub : R.string.description_teacher_score_sub);

        commentEdit.setText(TextUtils.isEmpty(commentText) ? "" : commentText);
        // Sets the initial save-button state by hand because the watcher below is attached after
        // setText and did not see the initial text. Keep the two branches matching the watcher.
        if (!TextUtils.isEmpty(commentText)) {
            saveTemplateButton.setEnabled(true);
            SkinFacade.setViewBackground((View) saveTemplateButton, R.drawable.bg_select_homework_mode_btn);
            saveTemplateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
        } else {
            saveTemplateButton.setEnabled(false);
            SkinFacade.setViewBackground((View) saveTemplateButton, R.drawable.bg_comment_template_blue);
            saveTemplateButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));
        }

        //老师的评分为空的时候，用系统评分当作老师的评分
        if (hasValue(score) && !hasValue(teacherScore)) {
            // hasValue treats "0" as empty, so a teacher score of "0" is also replaced. For
            // example, score "85" with teacherScore "0" gives teacherScore "85".
            teacherScore = score;
        }

        String scoreTextStr = null;
        // Outside exams the system score is parsed with Integer.valueOf, so it must be an integer
        // string when non-empty; exams format it as given.
        if (isExam()) {
            scoreTextStr = String.format(SkinFacade.getSkinString(R.string.description_fen_enq_s), score);
        } else if (hasValue(score)) {
            scoreTextStr = String.format(SkinFacade.getSkinString(R.string.description_fen_enq_s), Integer.valueOf(score));
        } else {
            scoreTextStr = "-";
        }
        systemScoreText.setText(scoreTextStr);

        String teacherScoreStr = null;
        if (isExam()) {
            teacherScoreStr = score;
        } else if (hasValue(teacherScore)) {
            teacherScoreStr = teacherScore;
        } else {
            teacherScoreStr = "-";
        }
        studentTeacherScoreText.setText(teacherScoreStr);

        // Fires on every text change, including setText from a chosen template, keeping the save
        // button enabled only while the comment is non-empty.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        });

        //点评框长按复制
        commentEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.isEmpty(commentEdit.getText())) {
                    ClipboardManager cmb = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("review", commentEdit.getText());
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.makeToast(host.getActivity(), SkinFacade.getSkinString(R.string.message_tst_copy_success), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        //检测EditText输入的分数，不可以超过一百
        if (!isExam()) {
            // Keeps stars in step with the typed score, one star per started 20 points. For
            // example, "73" gives 73 / 20 = 3 with remainder 13, so 4 stars; "100" gives 5 and an
            // empty field gives 0.
            teacherScoreEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        int score = Integer.valueOf(s.toString());
                        if (score > 100) {
                            // Replacing the text re-enters this watcher with "100", and that
                            // second pass sets 5 stars, so returning here is enough.
                            teacherScoreEdit.setText(String.valueOf(100));
                            return;
                        }
                        // Strips leading zeros, so "07" becomes "7". The setText re-enters the
                        // watcher, which computes 1 star for 7.
                        if (s.toString().length() > 1 && s.toString().startsWith("0")) {
                            teacherScoreEdit.setText(String.valueOf(score));
                        }
                        starCount = score / 20;
                        if (score % 20 > 0) {
                            starCount += 1; //防止<20情况
                        }
                    } else {
                        starCount = 0;
                    }
                    ratingBar.setStar(starCount, false);
                }
            });

            if (hasValue(teacherScore)) {
                // setText triggers the watcher above, so the starCount passed in is replaced by
                // one recomputed from the prefilled score.
                teacherScoreEdit.setText(teacherScore);
            } else if (hasValue(score)) {
                teacherScoreEdit.setText(score);
            } else {
                teacherScoreEdit.setHint("-");
            }
            teacherScoreEdit.clearFocus();

        }

        // Runs after the score prefill so the stars it shows reflect the recomputed starCount.
        setupRatingBar();
        // Only a teacher in remark mode gets the title_wzdp title; every other case uses
        // title_ckdp.
        if (isRemarkMode) {
            if (isTeacher) {
                titleText.setText(SkinFacade.getSkinString(R.string.title_wzdp));
            } else {
                titleText.setText(SkinFacade.getSkinString(R.string.title_ckdp));
            }
        } else {
            titleText.setText(SkinFacade.getSkinString(R.string.title_ckdp));
        }

        bindTemplateButtons();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        giveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private boolean isExam() {
        return isExam;
    }

    /**
     * Non-teachers only close the dialog. In remark mode a teacher submits directly; otherwise a
     * confirmation dialog must be accepted before submitting.
     */
    private void onConfirm() {
        if (!isTeacher) {
            dismiss();
            return;
        }
        if (isRemarkMode) {
            submitReview();
        } else {
            CommonDialog2.showDialogWithAddition((BaseActivity) host.getActivity(),
                    SkinFacade.getSkinString(R.string.title_t_shi),
                    SkinFacade.getSkinString(R.string.message_dia_already_remark_make_sure_commit),
                    SkinFacade.getSkinString(R.string.button_q_xiao),
                    SkinFacade.getSkinString(R.string.button_q_ding),
                    new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitReview();
                        }
                    });
        }
    }

    /**
     * Reads the current edits into the fields. Outside exams, a zero star count or an empty score
     * shows a toast and keeps the dialog open. For exams the teacher score is sent as null.
     */
    private void submitReview() {
        this.commentText = commentEdit.getText().toString();
        this.teacherScore = isExam() ? null : teacherScoreEdit.getText().toString();
        if (!isExam() && (starCount == 0 || TextUtils.isEmpty(teacherScore))) {
            ToastUtils.makeToast(host.getActivity(), SkinFacade.getSkinString(R.string.message_tst_rate_the_work), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (!TextUtils.isEmpty(commentText)) {
                encodedComment = URLEncoder.encode(commentText, "UTF-8");
                // URLEncoder uses form encoding, which turns spaces into "+", so they are
                // rewritten as %20; for example "good job" becomes "good+job" and then
                // "good%20job". A literal plus is already encoded as %2B, so it is not affected.
                if (encodedComment.contains("+")) {
                    encodedComment = encodedComment.replaceAll("\\+", "%20");
                }
            } else {
                encodedComment = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The comment goes out encoded and the star count goes out as a string.
        Services.socialFriendService.submitAppraise(contentId, contentType == null ? null : contentType.toString(), encodedComment, null, null, null, null,
                String.valueOf(starCount), null, teacherScore, null, new ResponseCallback() {
                    @Override
                    public void onFinish(Object o, Exception e) {
                        onReviewSent((BaseResponse) o, e);
                    }

                    public void onReviewSent(BaseResponse r, Exception e) {
                        // handleResult decides success. Only then is the content marked reviewed
                        // and the callback given the plain comment text. The dialog closes on
                        // failure too.
                        if (ErrorToaster.handleResult(host.getActivity(), r, e,
                                SkinFacade.getSkinString(R.string.description_commit_remark), true)) {
                            Services.mediaPlayerCore.markReviewed(contentId);
                            // A callback exception is caught so that dismiss below still runs.
                            try {
                                callback.onSaved(commentText, starCount, teacherScore);
                            } catch (Exception exce) {
                                exce.printStackTrace();
                            }
                        }
                        dismiss();
                    }
                });
    }

    private void bindTemplateButtons() {
        // 保存、选择点评模板 仅老师可见
        templateButton.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        saveTemplateButton.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        SkinFacade.setTextViewText(templateButton, R.string.button_pymb);
        SkinFacade.setTextViewText(saveTemplateButton, R.string.button_ccwmb);
        templateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_title_font));
        saveTemplateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getContext(), R.dimen.text_content_title_font));

        templateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去选择评语界面
                CommentTemplateActivity.start(host, eScoreTipType.userContent, (r, i) -> onTemplateResult(r, i));
            }

            // The comment template arrives URL-decoded from the kCommentContent extra, and the raw
            // string is kept if decoding fails. setText then fires the comment watcher, which
            // enables the save button.
            private void onTemplateResult(int resultCode, Intent i) {
                if (resultCode == Activity.RESULT_OK) {
                    String comment = i.getStringExtra("kCommentContent");
                    try {
                        comment = URLDecoder.decode(comment, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    commentEdit.setText(comment);
                }
            }


        });

        saveTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEdit.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    return;
                }

                try {
                    // Encoded with plain URLEncoder, so spaces become "+" here, unlike the %20
                    // form used in submitReview.
                    comment = URLEncoder.encode(comment, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SScoreTip commentTip = new SScoreTip();
                commentTip.content = comment;

                ArrayList<SScoreTip> commentTips = new ArrayList<>();
                commentTips.add(commentTip);
                // The comment is posted as a one-item list under the current user's id, and the
                // result is reported through ErrorToaster.
                Services.socialPostService.postScoreTip(AppGlobals.userSession.profile.userId, commentTips,
                        eScoreTipType.userContent,
                        (r, e) -> onTipSubmitted(r, e));
            }

            private void onTipSubmitted(ScoreTipResponse response, Exception e) {
                ErrorToaster.handleResult(getContext(), response, e,
                        SkinFacade.getSkinString(R.string.message_tst_save_to_template), true);
            }
        });
    }

    /**
     * 设置评分星星
     */
    private void setupRatingBar() {
        //如果是作业的批改，星星显示不与分数相关联
        if (isExam()) {
            // For exams, the stars come from the system score instead of starCount.
            starCount = scoreToStars(score);
        }
        ratingBar.setStar(starCount, false);
        // Stars can be tapped only by a teacher on non-exam content.
        ratingBar.setClickable(isTeacher && !isExam());

        //老师打星
        if (isTeacher) {
            ratingBar.setOnRatingListener(new CustomRatingBar.OnRatingListener() {
                @Override
                public void onRatingChanged(Object sender, int level) {
                    starCount = level;
                    // Writes level × 20 into the score field, so 4 stars give "80". The score
                    // watcher then recomputes 80 / 20 = 4, which keeps both in step.
                    teacherScoreEdit.setText(String.valueOf(starCount * 20));
                }
            });
        } else {
            // Non-teachers get a read-only comment field with no cursor or focus, and the cancel
            // area is hidden.
            commentEdit.setOnKeyListener(null);
            commentEdit.setCursorVisible(false);
            commentEdit.setFocusable(false);
            commentEdit.setFocusableInTouchMode(false);
            cancelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 分数占百折算为星星数量
     */
    private int scoreToStars(String scoreStr) {
        if (TextUtils.isEmpty(scoreStr)) {
            scoreStr = "0";
        }
        int starCount = (int) Math.ceil(Double.parseDouble(scoreStr) / 20);
        starCount = "0".equals(scoreStr) ? 0 : starCount;
        starCount = "100".equals(scoreStr) ? 5 : starCount;
        return starCount;
    }

    /**
     * null, empty and exactly "0" count as having no value; "00" and "0.0" count as values.
     */
    private boolean hasValue(String str) {
        return !(TextUtils.isEmpty(str) || "0".equals(str));
    }

    /**
     * Receives the plain comment text, the star count, and the teacher score, which is null for
     * exam content.
     */
    public interface ReviewSaveCallback {
        void onSaved(String commentText, int starCount, String teacherScore);
    }
}
