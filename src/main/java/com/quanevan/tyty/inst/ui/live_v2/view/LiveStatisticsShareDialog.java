/*
 * Builds a share card from a LectureUserAchieve: scores, rates, ranking, lecture info and teacher
 * comment. It then starts three asynchronous image loads (logo, avatar, QR code). Each load
 * callback sets its own flag and calls dismissWhenLoaded. When all three have reported, whether or
 * not they succeeded, the card container is captured to a file and shared, the caller's loading
 * dialog is dismissed, and this dialog closes. The dialog exists to be captured, and it closes
 * itself after sharing.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureUserAchieve;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.model.imageloader.LoadCallback;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.UrlShare;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ViewCapture;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.net.URLDecoder;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课程统计结果生成图片的窗口
 */

public class LiveStatisticsShareDialog extends CommonDialog {

    /**
     * Source of every value on the card; bindViews reads its user nickname directly.
     */
    private LectureUserAchieve achievement;

    /**
     * Supplied by the caller and dismissed here once the share has been started.
     */
    private LoadingDialog loadingDialog;

    private AutoRelativeLayout shareContainer;
    private ImageView logoImage;
    private RoundImageView userAvatar;
    private TextView startCount;
    private TextView flowerCount;
    private TextView mineReportText;
    private ImageView mineReportBar;
    private TextView classReportText;
    private ImageView classReportBar;
    private TextView lectureTitle;
    private TextView lectureTime;
    private TextView orderText;
    private ImageView orderIcon;
    private TextView classTimeText;
    private TextView speakCountText;
    private ImageView qrCodeImage;

    /**
     * One flag per image load; all three must be true before the capture runs, and they are never
     * reset.
     */
    private boolean logoLoaded;
    private boolean avatarLoaded;
    private boolean qrLoaded;
    private ImageView middleImage;
    private ImageView speakIcon;
    private AutoLinearLayout reportContainer;

    private CustomRatingBar ratingBar;
    private TextView reviewText;
    private View commentContainer;


    public LiveStatisticsShareDialog(BaseActivity activity, LectureUserAchieve achievement, LoadingDialog loadingDialog) {
        super(activity, R.style.dialog_background_style);
        this.achievement = achievement;
        this.loadingDialog = loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_course_statistical_share);
        // Touching outside cannot close the card before the three images arrive and the capture
        // runs.
        setCanceledOnTouchOutside(false);

        // Views must be bound before populateData, which writes to them and starts the image
        // loads.
        bindViews();
        populateData();
    }

    private void bindViews() {
        shareContainer = (AutoRelativeLayout) findView(R.id.dialog_share_container);
        logoImage = (ImageView) findView(R.id.dialog_ins_logo_civ);
        userAvatar = (RoundImageView) findView(R.id.dialog_user_photo_civ);
        qrCodeImage = (ImageView) findView(R.id.dialog_qr_code_iv);

        TextView insNameTv = (TextView) findView(R.id.dialog_ins_name_tv);
        insNameTv.setText(AppGlobals.userSession.institution.title);
        TextView usernameTv = (TextView) findView(R.id.dialog_username_tv);
        usernameTv.setText(achievement.user.nickname);
        TextView classnameTv = (TextView) findView(R.id.dialog_classname_tv);
        classnameTv.setText(AppGlobals.userSession.institution.title);


        flowerCount = (TextView) findView(R.id.dialog_flower_count);
        startCount = (TextView) findView(R.id.dialog_start_count);

        mineReportText = (TextView) findView(R.id.dialog_mine_report_tv);
        mineReportBar = (ImageView) findView(R.id.dialog_mine_report_iv);
        classReportText = (TextView) findView(R.id.dialog_class_report_tv);
        classReportBar = (ImageView) findView(R.id.dialog_class_report_iv);

        lectureTitle = (TextView) findView(R.id.dialog_lecture_title);
        lectureTime = (TextView) findView(R.id.dialog_lecture_time);
        orderText = (TextView) findView(R.id.dialog_order_tv);
        orderIcon = (ImageView) findView(R.id.dialog_order_iv);

        classTimeText = (TextView) findView(R.id.dialog_class_time_tv);
        speakCountText = (TextView) findView(R.id.dialog_speak_count_tv);
        middleImage = (ImageView) findView(R.id.dialog_middle_iv);
        speakIcon = (ImageView) findView(R.id.dialog_speak_iv);


        ratingBar = (CustomRatingBar) findView(R.id.review_big_flower);
        reviewText = (TextView) findView(R.id.review_tv);
        reportContainer = (AutoLinearLayout) findView(R.id.dialog_report_container);
        commentContainer = findView(R.id.ll_comment_block_container);
    }

    private void populateData() {
        if (achievement == null) {
            return;
        }
        // One-to-one lectures hide the speak count, its icon and the middle divider image.
        if (achievement.lectureType == eLectureType.one_to_one_live) {
            speakCountText.setVisibility(View.GONE);
            middleImage.setVisibility(View.GONE);
            speakIcon.setVisibility(View.GONE);
        }

        // Colors the first occurrence of the flower number within the formatted sentence.
        SpannableString flowerCountSS = SpanHelper.colorFirst(
                String.format(SkinFacade.getSkinString(R.string.description_living_statistics_share_dhh_s), achievement.flower),
                String.valueOf(achievement.flower), SkinFacade.getSkinColorId(R.color.ls_live_statistics_share_one)
        );
        flowerCount.setText(flowerCountSS);


        // The star sentence is formatted with the fixed text "30", and that text is the part
        // colored.
        SpannableString startCountSS = SpanHelper.colorFirst(
                String.format(SkinFacade.getSkinString(R.string.description_living_statistics_share_kxx_s), "30"),
                "30", SkinFacade.getSkinColorId(R.color.ls_live_statistics_share_one)
        );
        startCount.setText(startCountSS);


        //我的答题正确率
        mineReportText.setText(achievement.answerRightRate + "%");
        // Bar width is the scaled full width of 270 times the rate, then divided by 100, in
        // integer math; multiplying first keeps precision, e.g. with a scaled width of 540 and a
        // rate of 45, 540*45/100 gives 243 px.
        int mineDelta = AutoUtils.getPercentWidthSizeBigger(270) * achievement.answerRightRate / 100;
        AutoRelativeLayout.LayoutParams mineParams = new AutoRelativeLayout.LayoutParams(mineDelta, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
        mineReportBar.setLayoutParams(mineParams);

        //全班答题正确率
        classReportText.setText(achievement.totalAnswerRightRate + "%");
        int classDelta = AutoUtils.getPercentWidthSizeBigger(270) * achievement.totalAnswerRightRate / 100;
        AutoRelativeLayout.LayoutParams classParams = new AutoRelativeLayout.LayoutParams(classDelta, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
        classReportBar.setLayoutParams(classParams);


        lectureTitle.setText(achievement.lectureTitle);

        lectureTime.setText(formatTimeRange(achievement.startTime, achievement.endTime));
        orderText.setText(String.valueOf(achievement.ranking));
        //上课时长和发言次数
        classTimeText.setText(String.format(SkinFacade.getSkinString(R.string.description_live_share_statistics_class_time), String.valueOf(achievement.studyMinute)));

        speakCountText.setText(String.format(SkinFacade.getSkinString(R.string.description_live_share_statistics_speak_count), String.valueOf(achievement.speakCount)));

        // A class rate of exactly 0 hides the whole report block, including the user's own bar.
        reportContainer.setVisibility(achievement.totalAnswerRightRate == 0 ? View.GONE : View.VISIBLE);

        fillComment();

        // 图标
        if (achievement.ranking == 1) {
            SkinFacade.setImageViewSrc(orderIcon, R.drawable.ele_share_report_ranking_no1);
        } else if (achievement.ranking == 2) {
            SkinFacade.setImageViewSrc(orderIcon, R.drawable.ele_share_report_ranking_no2);
        } else if (achievement.ranking == 3) {
            SkinFacade.setImageViewSrc(orderIcon, R.drawable.ele_share_report_ranking_no3);
        } else {
            SkinFacade.setImageViewSrc(orderIcon, R.drawable.ele_share_report_ranking_else);
        }

        AppGlobals.contentObserver.showOriginal(AppGlobals.userSession.institution.logoUrl, logoImage, 0, true, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                logoLoaded = true;
                dismissWhenLoaded();
            }
        });


        AppGlobals.contentObserver.showOriginal(achievement.user.photourl, userAvatar, R.drawable.ls_head, false, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                avatarLoaded = true;
                dismissWhenLoaded();
            }
        });

        // Prefers the mini-program QR URL and falls back to the ad QR URL when it is null or
        // empty.
        AppGlobals.contentObserver.showBigResCallback(!TextUtils.isEmpty(AppGlobals.userSession.institution.wcProgAddQrCodeUrl) ? AppGlobals.userSession.institution.wcProgAddQrCodeUrl : AppGlobals.userSession.institution.adQrCodeUrl, qrCodeImage, R.drawable.img_scan_defult, new LoadCallback() {
            @Override
            public void onResult(boolean success) {
                qrLoaded = true;
                dismissWhenLoaded();
            }
        });
    }

    /**
     * Returns the input unchanged if decoding throws, for example on a malformed percent sequence.
     */
    private String decodeComment(String content){
        try {
            content = URLDecoder.decode(content, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private void fillComment() {

        boolean hasText = !TextUtils.isEmpty(achievement.commentText);

        // The rating bar only displays the teacher score; clicks are turned off.
        ratingBar.setClickable(false);
        ratingBar.setStar(achievement.scoreTeacher, false);

        reviewText.setText(hasText ? decodeComment(achievement.commentText) : "");
        reviewText.setVisibility(hasText ? View.VISIBLE : View.GONE);
        // The comment block stays visible for a score alone, even when the text is hidden.
        commentContainer.setVisibility(hasText || achievement.scoreTeacher != 0 ? View.VISIBLE : View.GONE);
    }

    // 三张图片都加载完成后再截图分享
    private void dismissWhenLoaded() {
        if (qrLoaded && avatarLoaded && logoLoaded) {
            // Posting to the container queues the capture behind work already waiting on the main
            // thread, such as the layout of newly loaded images.
            shareContainer.post(new Runnable() {
                @Override
                public void run() {
                    shareScreenshot();
                    dismiss();
                }
            });
        }
    }

    /**
     * Expects formatDateRange to return at least two lines; the first two are joined with a space,
     * and with no newline timeSplit[1] throws.
     */
    public String formatTimeRange(String lectureStartTime, String lectureEndTime) {
        String timeDate = DateTimeUtils.formatDateRange(lectureStartTime, lectureEndTime, true);
        String[] timeSplit = timeDate.split("\n");
        return timeSplit[0] + " " + timeSplit[1];
    }

    private void shareScreenshot() {
        // Captures the card as it is now on screen, so everything must already be populated and
        // laid out.
        String path = ViewCapture.captureToFile(shareContainer);
        UrlShare shareContent = new UrlShare(path);
        ShareHelper.share(getBaseActivity(), shareContent);
        // The loading dialog is closed only here, so it remains until all three image callbacks
        // have fired.
        loadingDialog.dismiss();
    }
}
