/*
 * Holds the views of a task card in the lesson list. The constructor inflates cell_task, finds
 * each view once and applies the fixed styling, including the punch-card buttons and flag. bind
 * fills only the lock overlay, the essential-course background and the cover flag from a
 * BookViewItem, and ignores any other object. The remaining public fields are set by the caller.
 */
package com.quanevan.tyty.inst.ui.books.lessonlist;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskViewHolder extends ViewHolderBase {

    private ImageView coverView;

    public TextView indexView;//题目序号
    public TextView titleView;

    public TextView reviewView;

    public ImageView doneFinishIcon;
    public Button checkButton;

    public TextView durationView;

    public ColorFiltImageView videoIcon;
    public TextView redDot;

    public View cyclerContainer;
    public TextView doneTimesView;
    public TextView leftTimesView;
    public TextView finishRedDot;
    public TextView needRedoView;

    public View controllerContainer;

    public Button doTaskButton;

    public View doneFinishFlag;
    public TextView redoRedDot;

    public Button instructionButton;//打卡指南
    public Button practiseButton;//打卡练习
    public Button shareButton;
    public AutoLinearLayout punchCardContainer;
    public TextView punchCardFlagView;
    public View lockViewContainer;
    public View essentialCourseView;

    public TaskViewHolder(ViewGroup parent, int layoutId) {

        super(R.layout.cell_task, parent, layoutId);

        indexView = findView(R.id.task_index_tv);
        coverView = findView(R.id.task_cover_view);
        titleView = findView(R.id.task_title_view);


        reviewView = findView(R.id.task_task_review_view);
        // Chinese gets the normal content font, and every other language gets
        // the smaller mini font.
        reviewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(reviewView.getContext(),
                AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_content_normal_font
                        : R.dimen.text_button_name_mini_font));

        doneFinishIcon = findView(R.id.task_done_finish);
        // The icon is loaded through SkinFacade, so skin changes update it.
        SkinFacade.setImageViewSrc(doneFinishIcon, R.drawable.ls_icon_yet_accomplish);
        durationView = findView(R.id.task_task_duration_tv);
        // The duration label gets the shared half-black shape background.
        durationView.setBackground(ShapeDrawables.halfBlackBackground());
        videoIcon = findView(R.id.task_task_vedio);
        redDot = findView(R.id.task_reddot);

        cyclerContainer = findView(R.id.task_task_cycler_container);
        doneTimesView = findView(R.id.task_task_done_times_view);
        leftTimesView = findView(R.id.task_task_left_times_view);
        finishRedDot = findView(R.id.task_finish_red_dot);
        needRedoView = findView(R.id.task_need_redo_tv);

        controllerContainer = findView(R.id.task_controller_container);
        // The controller row starts hidden, and this class never shows it.
        controllerContainer.setVisibility(View.GONE);
        checkButton = findView(R.id.task_check_btn);
        doTaskButton = findView(R.id.do_task_btn);

        doneFinishFlag = findView(R.id.task_done_finish_flag);

        redoRedDot = findView(R.id.task_reddot_redo);

        punchCardContainer = findView(R.id.task_punch_card_container);
        instructionButton = findView(R.id.punch_card_instruction_btn);
        practiseButton = findView(R.id.punch_card_practise_btn);
        shareButton = findView(R.id.punch_card_share_btn);

        punchCardFlagView = findView(R.id.tv_punch_card_flag);

        lockViewContainer = findView(R.id.lock_view_container);//屏蔽标识

        essentialCourseView = findView(R.id.cfb_essential_course_view);
    }

    public void bind(int position, Object object, boolean canDownload) {
        // Objects that are not a BookViewItem are ignored, so the holder keeps whatever it showed
        // before.
        if (object instanceof BookViewItem) {
            BookViewItem item = (BookViewItem) object;

            // INVISIBLE is used rather than GONE, so the overlay keeps its space and the card
            // layout does not shift when the lock state changes.
            lockViewContainer.setVisibility(item.isLocked() ? View.VISIBLE : View.INVISIBLE);
            // The essential-course background is driven by isRelatedLock, not by isLocked.
            setEssentialLocked(item.isRelatedLock());

            // The cast needs the item to be a BookViewTask; any other BookViewItem throws
            // ClassCastException. Unlike the lesson card, this flag does not look at canDownload,
            // so it is true exactly when the item is not downloaded.
            AppGlobals.contentObserver.showBookCoverFlag(((BookViewTask) item).getCoverUrl(), coverView, !isItemDownloaded(item));
        }
    }

    /**
     * Returns a boxed Boolean, which the ! in bind unboxes.
     */
    public Boolean isItemDownloaded(BookViewItem item) {
        return item.isDownloaded();
    }

    public void setEssentialLocked(boolean locked) {
        // A locked item gets the lock image and an unlocked one gets the open image, both resolved
        // through SkinFacade so they follow the skin.
        Drawable drawable = SkinFacade.getSkinDrawable(locked ? R.drawable.btn_essential_lesson_right_lock : R.drawable.btn_essential_lesson_right_open);
        essentialCourseView.setBackground(drawable);
    }
}
