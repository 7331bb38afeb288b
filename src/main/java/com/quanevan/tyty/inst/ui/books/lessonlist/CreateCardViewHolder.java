/*
 * Holds the views of a create-card cell in the lesson list. The constructor inflates
 * cell_create_card through ViewHolderBase, finds every child view once and applies the fixed
 * styling; the public fields are left for the adapter to fill for each item.
 * updateReviewVisibility and setEssentialLocked are the only per-item logic here, switching the
 * review badge and the essential-course background.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateCardViewHolder extends ViewHolderBase {

    public ColorFiltButton doTaskButton;
    public View taskContainerView;
    public View taskAddContainer;
    public TextView taskIndexView;//题目序号
    public ImageView taskCoverView;//习题封面
    public TextView taskTitleView;
    public ColorFiltImageView taskAddIcon;

    public TextView taskReviewView;
    public ImageView taskDoneFinishIcon;
    public TextView taskDurationView;
    public ColorFiltImageView taskVideoIcon;
    public TextView taskRedDot;

    public View taskCyclerContainer;
    public TextView taskDoneTimesView;
    public TextView taskLeftTimesView;
    public TextView taskFinishRedDot;
    public TextView taskNeedRedoView;
    public View contentFlagView;

    public View lessonReadReviewView;

    public View taskControllerContainer;
    public ColorFiltButton taskCheckButton;

    public View taskDoneFinishFlag;
    public TextView taskRedoRedDot;

    public View lockViewContainer;

    public View taskStuReadableLayout;//学生可阅读提示view
    public ImageView taskStuReadableFlag;//可阅读图标
    public AutoRelativeLayout taskStuReadableContainer;//可阅读容器
    public View changeTitleView;//修改标题图标
    public View essentialCourseView;

    public CreateCardViewHolder(ViewGroup parent, int layoutId) {
        // Views are looked up once per holder and kept in fields, so binding never searches the
        // view tree again.
        super(R.layout.cell_create_card, parent, layoutId);

        taskContainerView = findView(R.id.task_container_view);
        taskAddContainer = findView(R.id.task_add_iv_container);
        taskAddIcon = findView(R.id.task_add_iv);
        taskIndexView = findView(R.id.task_index_tv);
        taskCoverView = findView(R.id.task_cover_view);
        taskTitleView = findView(R.id.task_title_view);
        this.contentFlagView = findView(R.id.content_flag);

        taskReviewView = findView(R.id.task_task_review_view);
        // getResourceSizePx returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time. The Chinese setting picks text_content_normal_font, and any
        // other language picks the smaller mini font.
        taskReviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(taskReviewView.getContext(),
                AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_normal_font
                        : R.dimen.text_button_name_mini_font));

        taskDoneFinishIcon = findView(R.id.task_done_finish);
        // The icon is set through SkinFacade so it follows the active skin.
        SkinFacade.setImageViewSrc(taskDoneFinishIcon, R.drawable.ls_icon_yet_accomplish);
        taskDurationView = findView(R.id.task_task_duration_tv);
        // The duration label gets the shared half-black shape background from ShapeDrawables.
        taskDurationView.setBackground(ShapeDrawables.halfBlackBackground());
        taskVideoIcon = findView(R.id.task_task_vedio);
        taskRedDot = findView(R.id.task_reddot);

        taskCyclerContainer = findView(R.id.task_task_cycler_container);
        taskDoneTimesView = findView(R.id.task_task_done_times_view);
        taskLeftTimesView = findView(R.id.task_task_left_times_view);
        taskFinishRedDot = findView(R.id.task_finish_red_dot);
        taskNeedRedoView = findView(R.id.task_need_redo_tv);

        lessonReadReviewView = findView(R.id.lesson_read_can_review);

        taskControllerContainer = findView(R.id.task_controller_container);
        // The controller row starts hidden, and nothing in this class shows it again.
        taskControllerContainer.setVisibility(View.GONE);
        taskCheckButton = findView(R.id.task_check_btn);
        doTaskButton = findView(R.id.do_task_btn);

        taskDoneFinishFlag = findView(R.id.task_done_finish_flag);

        taskRedoRedDot = findView(R.id.task_reddot_redo);

        lockViewContainer = findView(R.id.lock_view_container);

        taskStuReadableLayout = findView(R.id.task_stu_readable_layout);
        taskStuReadableFlag = findView(R.id.task_stu_readable_flag);
        taskStuReadableContainer = findView(R.id.task_stu_readable_container);
        changeTitleView = findView(R.id.iv_change_title);

        essentialCourseView = findView(R.id.cfb_essential_course_view);
    }

    public void updateReviewVisibility(Paper paper) {
        // The badge shows only when all three conditions hold: voice assessment is enabled for the
        // user, the institution's assess type is not EVALUATE_UNSUPPORT, and the paper's
        // voiceAssess is ok.
        boolean canReview = AppGlobals.userSession.isVoiceAssessEnabled() && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == paper.voiceAssess;
        // GONE is used rather than INVISIBLE, so a hidden badge takes no layout space.
        int visible = canReview ? View.VISIBLE : View.GONE;
        lessonReadReviewView.setVisibility(visible);
    }

    public void setEssentialLocked(boolean locked) {
        // The drawable comes from SkinFacade, so both the lock and open images follow the current
        // skin.
        Drawable drawable = SkinFacade.getSkinDrawable(locked ? R.drawable.btn_essential_lesson_right_lock: R.drawable.btn_essential_lesson_right_open);
        essentialCourseView.setBackground(drawable);
    }
}
