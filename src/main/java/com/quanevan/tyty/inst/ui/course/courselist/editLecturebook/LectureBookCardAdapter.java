/*
 * Binds each lecture book card in a course's book list, or an add card when the item is null, and
 * routes each tap to the LectureBookActions listener with the bound position. What a card shows
 * depends on the session (standalone or institution user, and whether that user created the item),
 * on the editable flag given at construction versus the listener's own canEdit, and on whether the
 * course opens as a series.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class LectureBookCardAdapter implements RecyclerCellFactory<SLectureBook, CreateCardViewHolder> {

    /**
     * Fixed at construction; some checks use it while others ask listener.canEdit() on each bind.
     */
    private boolean canEdit;
    private eCourseOpenType openType;
    private BaseActivity activity;
    private LectureBookContract.LectureBookActions listener;

    public LectureBookCardAdapter(BaseActivity activity, boolean canEdit, eCourseOpenType openType, LectureBookContract.LectureBookActions listener) {
        this.activity = activity;
        this.openType = openType;
        this.canEdit = canEdit;
        this.listener = listener;
    }

    @Override
    public CreateCardViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new CreateCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(CreateCardViewHolder cell, int position, final SLectureBook itemData) {
        // A null item is the add card: only the add container is shown, and it forwards taps to
        // onAdd.
        if (itemData == null) {
            cell.contentFlagView.setVisibility(View.GONE);
            cell.taskContainerView.setVisibility(View.GONE);
            cell.taskAddContainer.setVisibility(View.VISIBLE);
            cell.taskControllerContainer.setVisibility(View.GONE);
            cell.essentialCourseView.setVisibility(View.GONE);
            cell.taskAddContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdd();
                }
            });
        } else {
            cell.lockViewContainer.setVisibility(itemData.papers.isLock ? View.VISIBLE : View.GONE);

            // Agc content never gets a tag; otherwise the icon comes from content and book type, a
            // missing book type forces the text tag, and an icon id of 0 hides the tag.
            if(itemData.papers.contentType == eContentType.Agc){
                 cell.contentFlagView.setVisibility(View.GONE);
            }else {
                int iconResId = BookViewUtils.getContentTagIcon(itemData.papers.contentType, itemData.papers.bookType);
                if(itemData.papers.bookType == null)
                    iconResId = R.drawable.ls_tag_text;

                if(iconResId != 0){
                    // With auto layout on, the tag is sized 75 by 50 scaled units, with a left
                    // margin of 8 inside a split activity and 5 elsewhere.
                    if (AutoUtils.isAutoEnabled()) {
                        RelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75),AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                        if(cell.contentFlagView.getContext() instanceof  SplitActivityBase){
                            layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8),0,0,0);
                        }else {
                            layoutParams.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5),0,0,0);
                        }
                        cell.contentFlagView.setLayoutParams(layoutParams);
                    }
                    SkinFacade.setViewBackground(cell.contentFlagView, iconResId);
                    cell.contentFlagView.setVisibility(View.VISIBLE);
                }else {
                    cell.contentFlagView.setVisibility(View.GONE);
                }
            }

            // 更新绘本下方的 复习 icon 的可见性
            cell.updateReviewVisibility(itemData.papers);

            cell.taskContainerView.setVisibility(View.VISIBLE);
            cell.taskAddContainer.setVisibility(View.GONE);
            cell.taskDurationView.setVisibility(View.GONE);

            // For the third item with getCount() of 5, this shows 3/5 for a non-standalone,
            // non-editable session and 3/4 otherwise.
            if (!AppGlobals.userSession.isStandalone() && !listener.canEdit()) {
                cell.taskIndexView.setText((position + 1) + "" + "/" + (listener.getCount()));
            } else {
                cell.taskIndexView.setText((position + 1) + "" + "/" + (listener.getCount() - 1));
            }
            AppGlobals.contentObserver.showBigRes(itemData.papers.snapshotUrl, cell.taskCoverView, R.drawable.ls_book_default);
            cell.taskTitleView.setText(itemData.papers.title);

            // Series courses hide editing and the student-visibility toggle.
            boolean courseHasTopic = openType == eCourseOpenType.seriesCourses;
            // Standalone editing uses a 24 dp title, every other case 30 dp.
            if (AppGlobals.userSession.isStandalone() && canEdit)
                cell.taskTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(24));
            else
                cell.taskTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(30));

            cell.taskCheckButton.setVisibility(View.VISIBLE);
            cell.doTaskButton.setVisibility(View.VISIBLE);

            cell.taskCheckButton.setText(SkinFacade.getSkinString(R.string.button_x_gai));
            cell.doTaskButton.setText(SkinFacade.getSkinString(R.string.button_s_chu));

            // 如果系列课，隐藏换绘本与删除按钮
            if (!courseHasTopic && (AppGlobals.userSession.isStandalone() || listener.canEdit())) {
                boolean enabled = true;
                if (AppGlobals.userSession.isInstitutionUser()) {
                    enabled = (itemData.creator != null && AppGlobals.userSession.isCurrentUser(itemData.creator.userId));
                }
                setButtonEnabled(cell.taskCheckButton, enabled);
                setButtonEnabled(cell.doTaskButton, enabled);
            } else {
                // INVISIBLE rather than GONE keeps the buttons' space in the layout.
                cell.taskCheckButton.setVisibility(View.INVISIBLE);
                cell.doTaskButton.setVisibility(View.INVISIBLE);
            }

            // 学生可见
            cell.taskStuReadableContainer.setVisibility(courseHasTopic || !AppGlobals.userSession.isStandalone() || !canEdit ? View.GONE : View.VISIBLE);
            // The flag drawable follows ableStuView even when the toggle container is hidden.
            SkinFacade.setViewBackgroundDrawable(cell.taskStuReadableFlag, itemData.ableStuView ? R.drawable.btn_material_student_visible_phone : R.drawable.btn_material_student_invisible_phone);
            cell.taskStuReadableContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the standalone and editable checks at click time; series courses are
                    // covered by the container being hidden.
                    if (!AppGlobals.userSession.isStandalone() || !canEdit) return;
                    listener.onToggleVisibility(position);
                }
            });

            // 视频
            cell.taskVideoIcon.setVisibility(itemData.papers.hasVideo ? View.VISIBLE : View.GONE);

            cell.taskCyclerContainer.setVisibility(View.GONE);

            // The add container was set GONE above, so this depends only on canViewBook.
            if (canViewBook(itemData) && cell.taskAddContainer.getVisibility() != View.VISIBLE) {
                cell.taskControllerContainer.setVisibility(View.VISIBLE);
            } else {
                cell.taskControllerContainer.setVisibility(View.GONE);
            }

            // Taps on the lock overlay and on the card both report the same bound position to
            // onItemClick.
            cell.lockViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            cell.taskContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            // The check button triggers onReplace and the do-task button onDelete.
            cell.taskCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReplace(position);
                }
            });

            cell.doTaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDelete(position);
                }
            });

            cell.taskVideoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShowDetail(position);
                }
            });

            // The related-course view shows only when the paper has related content, with its lock
            // state and a tap that passes the paper itself rather than a position.
            if (itemData.papers.hasRelated) {
                cell.essentialCourseView.setVisibility(View.VISIBLE);
                cell.setEssentialLocked(itemData.papers.isRelatedLock);
                cell.essentialCourseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPaperClick(itemData.papers);
                    }
                });
            } else {
                cell.essentialCourseView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Standalone sessions can always view; otherwise a book students may view is viewable, a
     * hidden one only by an institution user who created it, and by nobody else.
     */
    private boolean canViewBook(SLectureBook lecturePaper) {
        boolean canViewLecturePaper = true;
        if (AppGlobals.userSession.isStandalone()) {
        } else {
            if (lecturePaper.ableStuView) {
            } else {
                if (AppGlobals.userSession.isInstitutionUser()) {
                    boolean canDelete = (lecturePaper.creator != null && AppGlobals.userSession.isCurrentUser(lecturePaper.creator.userId));
                    if (!canDelete) {
                        canViewLecturePaper = false;
                    }
                } else {
                    canViewLecturePaper = false;
                }
            }
        }

        return canViewLecturePaper;
    }

    /**
     * Sets the enabled state and the matching theme or disabled text color together.
     */
    private void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(SkinFacade.getSkinColorId(enabled ? R.color.ls_color_theme : R.color.text_button_disable_color));
    }
}
