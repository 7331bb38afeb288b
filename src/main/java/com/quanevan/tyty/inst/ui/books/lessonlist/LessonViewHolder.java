/*
 * Holds the views of a lesson card. The constructor inflates cell_lesson, finds each view once and
 * applies skin-based images and labels. bind refreshes the card background, the cover download
 * flag and the explanation badge for one BookViewItem. Most fields are public so the adapter can
 * set their state directly; the container and cover view are private and only touched here.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonViewHolder extends ViewHolderBase {

    private View lessonContainer;
    private ImageView coverView;
    public ImageView rightTopVideoButton;
    public ImageView rightTopShareButton;
    /**
     * 底部操作按钮
     */
    public Button readButton;
    public Button recordButton;
    public Button exerciseButton;
    public Button practiceButton;
    public TextView indexView;
    public View layoutMarginHelper;

    public RelativeLayout readContainer;//点读机容器
    public RelativeLayout recordContainer;//挑战录音容器
    public RelativeLayout exerciseContainer;//练习中心容器
    public RelativeLayout practiceContainer;//智能练习的容器

    public ImageView practiceFlag;//智能练习图标
    public ImageView readedFlag;//完成图标
    public ImageView recordedFlag;
    public ImageView exercisedFlag;
    public View readCanReviewView;//是否可以复习图标

    public TextView titleView;//课程标题
    public View explainFlag;//有解释图标
    public ImageView continueIcon;//继续图标
    public View bgView;

    public View lockViewContainer;
    public View lockFlagView;
    public LessonViewHolder(ViewGroup parent, int layoutId) {

        super(R.layout.cell_lesson, parent, layoutId);

        lessonContainer = findView(R.id.lesson_container);

        coverView = findView(R.id.lesson_cover_view);
        indexView = findView(R.id.lesson_index_tv);

        rightTopVideoButton = findView(R.id.lesson_right_top_video_btn);
        rightTopShareButton = findView(R.id.lesson_right_top_share_btn);

        readButton = findView(R.id.lesson_read_btn);
        // The default label is set first. The study label below replaces it only when the subject
        // config and the user session both enable sync material, so if either is off the default
        // stays.
        SkinFacade.setTextViewText(readButton, R.string.button_look);
        //根据教材配置和用户权限修改 '学习' 按钮文字
        if (AppGlobals.subjectConfig.isSyncMaterial && AppGlobals.userSession.isSyncMaterialEnabled()) {
            SkinFacade.setTextViewText(readButton, R.string.cell_button_study);
        }

        recordButton = findView(R.id.lesson_record_btn);

        layoutMarginHelper = findView(R.id.lesson_layout_margin_helper_v);

        exerciseButton = findView(R.id.lesson_exercise_iv);
        readContainer = findView(R.id.lesson_read_container);
        recordContainer = findView(R.id.lesson_record_container);
        exerciseContainer = findView(R.id.lesson_exercise_container);
        practiceContainer = findView(R.id.lesson_practice_container);

        practiceButton = findView(R.id.lesson_practice_iv);

        practiceFlag = findView(R.id.lesson_practice_flag);

        readedFlag = findView(R.id.lesson_readed_flag);
        recordedFlag = findView(R.id.lesson_recorded_flag);
        exercisedFlag = findView(R.id.lesson_exercised_flag);
        readCanReviewView = findView(R.id.lesson_read_can_review);

        titleView = findView(R.id.lesson_title_view);

        explainFlag = findView(R.id.lesson_has_explain_flag);
        SkinFacade.setViewBackground(explainFlag, R.drawable.ls_icon_have_explain);

        continueIcon = findView(R.id.lesson_read_continue);
        SkinFacade.setImageViewSrc(continueIcon, R.drawable.ls_icon_continue);

        bgView = findView(R.id.lesson_bgview);
        SkinFacade.setViewBackground(bgView, R.drawable.creatework_card_bg_phone);

        lockFlagView = findView(R.id.lesson_lock_flag_view);
        // The lock flag starts hidden, and nothing in this class shows it.
        lockFlagView.setVisibility(View.GONE);

        lockViewContainer = findView(R.id.lock_view_container);
    }

    public void bind(int position, BookViewItem item, boolean canDownload) {
        // The background is applied again on every bind, so a recycled holder gets the skin
        // background back.
        SkinFacade.setViewBackground(lessonContainer, R.drawable.creatework_card_bg_phone);

        // The flag argument is true when downloads are not allowed or the item is not yet
        // downloaded. For example, canDownload false gives true whatever the download state, and
        // the short-circuit skips the download check in that case.
        AppGlobals.contentObserver.showBookCoverFlag(item.getCoverUrl(), coverView, !canDownload || !isItemDownloaded(item));
        // Both branches set visibility, so a recycled holder never keeps the previous item's
        // badge.
        if (item.hasExplaination()) {
            explainFlag.setVisibility(View.VISIBLE);
        }else{
            explainFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a boxed Boolean, which the ! in bind unboxes.
     */
    private Boolean isItemDownloaded(BookViewItem item) {
        return item.isDownloaded();
    }

}
