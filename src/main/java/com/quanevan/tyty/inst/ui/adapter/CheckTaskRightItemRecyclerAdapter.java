/*
 * Adapts one user's homework elements into rows of a RecyclerView. Position 0 is always a header
 * that counts finished elements and shows share status; each later position p shows elements.get(p
 * - 1). The row type is chosen from the element's task type. Score-and-action rows show status,
 * score and a button that opens the matching review or exam screen, while listen and read rows
 * show status only. callback and homeworkId are read from fields when a button is clicked, so the
 * setters can run after binding. updateData swaps the list but does not notify the RecyclerView
 * itself.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.TaskStatusLabels;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Recycler 控件适配器
 */

public class CheckTaskRightItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //0-视图默认为1
    private final int viewTypeDefault = 1;
    //1-可以显示‘得分’，‘状态’，视图类型为2   录音、视频
    private final int viewTypeThree = 2;
    //只显示‘状态’，视图类型为3  听、读
    private final int viewTypeOne = 3;

    //3-显示header视图
    private final int viewTypeHeader = 4;
    //练习，不显示得分
    private final int viewTypePractice = 5;

    private final String tag = CheckTaskRightItemRecyclerAdapter.class.getSimpleName();

    private BaseActivity activity;
    private List<SElement> elements;
    private SUser user = null;
    /**
     * Snapshot of the list size, taken in the constructor and in updateData. It is the denominator
     * of the header count.
     */
    private int totalCount;
    private ActivityResultDispatcher.ResultCallback callback;
    private String homeworkId;

    /**
     * elements must be non-null here because its size is read at once, even though later methods
     * allow for a null list.
     */
    public CheckTaskRightItemRecyclerAdapter(BaseActivity activity, List<SElement> elements, SUser user) {
        super();
        this.activity = activity;
        this.elements = elements;
        this.totalCount = elements.size();
        this.user = user;
    }

    /**
     * Positions are shifted by one for the header. Example: with three elements getItemCount is 4,
     * and positions 1, 2 and 3 map to elements 0, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        // With a null or empty list only position 0 exists, and it is typed default rather than
        // header, so the header bind code below is never reached for an empty list.
        if (null == this.elements || this.elements.size() == 0) {
            return viewTypeDefault;
        }

        if (position == 0) {
            return viewTypeHeader;
        }

        SElement element = this.elements.get(position - 1);
        return getElementViewType(element);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHeader) {
            View itemOne = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_header_item, parent, false);
            return new HeaderViewHolder(itemOne);
        } else if (viewType == viewTypeThree) {
            View itemTwo = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_three_item, parent, false);
            return new ThreeItemViewHolder(itemTwo);
        } else if (viewType == viewTypeOne) {
            View itemThree = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_one_item, parent, false);
            return new OneItemViewHolder(itemThree);
        } else if (viewType == viewTypePractice) {
            // Practice and unknown types reuse the score-and-action layout; practice hides the
            // score column at bind time.
            View itemTwo = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_three_item, parent, false);
            return new ThreeItemViewHolder(itemTwo);
        } else {
            View itemTwo = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_three_item, parent, false);
            return new ThreeItemViewHolder(itemTwo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewTextType = getItemViewType(position);
        if (viewTextType == viewTypeHeader) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            int finishCount = 0;
            boolean isShared = false;
            // Counts finished elements and notes whether any element is shared; a single shared
            // element is enough to show the shared label.
            for (SElement element : elements) {
                if (element.isDone()) {
                    finishCount++;
                }
                if (element.shared) {
                    isShared = true;
                }
            }
            // Example: 2 of 5 elements done shows "2/5".
            headerViewHolder.headerText.setText(String.format("%d/%d", finishCount, totalCount));
            headerViewHolder.shareStatusText.setText(SkinFacade.getSkinString(isShared ? R.string.description_have_share : R.string.description_no_share));
            // The first element's workcell type decides share-status visibility for the whole
            // list.
            if (elements.get(0).workcellType != eWorkcellType.serial) {
                //不是环节作业 不显示
                headerViewHolder.shareStatusContainer.setVisibility(View.GONE);
            } else {
                headerViewHolder.shareStatusContainer.setVisibility(View.VISIBLE);
            }
        } else if (viewTextType == viewTypeThree) {
            ThreeItemViewHolder threeItemViewHolder = (ThreeItemViewHolder) holder;
            bindThreeItemHolder(threeItemViewHolder, position);
        } else if (viewTextType == viewTypeOne) {
            OneItemViewHolder oneItemViewHolder = (OneItemViewHolder) holder;
            // An item count of 2 means the header plus exactly one element, and that lone row gets
            // the wider container.
            if (getItemCount() == 2) {
                oneItemViewHolder.setContainerWidth(true);
            } else {
                oneItemViewHolder.setContainerWidth(false);
            }

            final SElement element = elements.get(position - 1);
            oneItemViewHolder.statusText.setText(getElementName(element));
        } else if (viewTextType == viewTypePractice) {
            ThreeItemViewHolder threeItemViewHolder = (ThreeItemViewHolder) holder;
            // RecyclerView pools holders by view type, so a score hidden here stays on practice
            // rows and does not leak into other types.
            threeItemViewHolder.scoreText.setVisibility(View.GONE);
            bindThreeItemHolder(threeItemViewHolder, position);
        } else {
            ThreeItemViewHolder threeItemViewHolder = (ThreeItemViewHolder) holder;
            // Skips position 0, which only reaches this branch as the untyped slot of an empty
            // list.
            if (position > 0) {
                bindThreeItemHolder(threeItemViewHolder, position);
            }
        }
    }

    /**
     * Fills status, score and the action area for one element, then adjusts the action area by
     * status text and by whether the element is done and reviewable.
     */
    private void bindThreeItemHolder(ThreeItemViewHolder threeItemViewHolder, int position) {
        if (getItemCount() == 2) {
            threeItemViewHolder.setContainerWidth(true);
        } else {
            threeItemViewHolder.setContainerWidth(false);
        }

        final SElement element = elements.get(position - 1);
        threeItemViewHolder.statusText.setText(getElementName(element));

        // A missing answer or an empty score shows a dash. A score of "0" is printed only for exam
        // tasks; every other type, including examinationPaper, shows a dash for 0. Any other score
        // string is printed through the skin's score format.
        if (null == element.answer) {
            threeItemViewHolder.scoreText.setText("-");
        } else {
            if (TextUtils.isEmpty(element.answer.score)) {
                threeItemViewHolder.scoreText.setText("-");
            } else {
                if (element.answer.score.equals("0")) {
                    if (element.task.taskType == eTaskType.examinationPaper || element.task.taskType != eTaskType.exam) {
                        threeItemViewHolder.scoreText.setText("-");
                    } else {
                        threeItemViewHolder.scoreText.setText(String.format(SkinFacade.getSkinString(R.string.description_fen_enq_s), String.valueOf(element.answer.score)));
                    }
                } else {
                    threeItemViewHolder.scoreText.setText(String.format(SkinFacade.getSkinString(R.string.description_fen_enq_s), String.valueOf(element.answer.score)));
                }
            }
        }
        // Resets the action area to show the button before the status checks below, because a
        // recycled holder may still have the button hidden from an earlier row.
        threeItemViewHolder.setActionVisible(true);
        // The listener captures this row's element. Custom, video and practice open the review
        // screen; record opens the record screen; exam and examinationPaper open an exam URL built
        // from the task and the user id; dubbing opens the dubbing screen; anything else shows a
        // toast.
        threeItemViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入点评或显示批改
                if (element.task.taskType == eTaskType.custom || element.task.taskType == eTaskType.video || element.task.taskType == eTaskType.practice) {
                    // Marks the element as practice homework only for practice tasks before the
                    // review screen gets it.
                    element.isPractiseHomework = eTaskType.practice == element.task.taskType;
                    CustomeHomeworkReviewActivity.launchForElementWork(activity, user, element, homeworkId, !element.isRedoDoneStatus(), callback, true, null,null);
                } else if (element.task.taskType == eTaskType.record) {
                    UserRecordActivity.startWithElementForResult(activity, user, element, callback, true);
                } else if (element.task.taskType == eTaskType.exam || eTaskType.examinationPaper == element.task.taskType) {
                    // user must be non-null here because its userId goes into the exam URL.
                    ExamTaskActivity.startWithTaskId(activity, ExamUrlUtils.buildExamUrl(element.task.examUrl, element.task.taskId, user.userId), element, user, callback, true);
                } else if (element.task.taskType == eTaskType.dubbing) {
                    ExamTaskActivity.startDubbing(activity, homeworkId, element, user, callback, true);
                } else if (element.task.taskType == eTaskType.practice) {

                } else {
                    ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The button label is chosen by comparing the displayed status with skin strings, so it
        // depends on TaskStatusLabels returning exactly those strings. Two different statuses both
        // lead to the review label, and the not-submitted status swaps the button for a dash.
        if (threeItemViewHolder.statusText.getText().equals(SkinFacade.getSkinString(R.string.description_djc))) {
            threeItemViewHolder.actionButton.setText(SkinFacade.getSkinString(R.string.button_j_cha));
        } else if (threeItemViewHolder.statusText.getText().equals(SkinFacade.getSkinString(R.string.description_dcz))) {
            threeItemViewHolder.actionButton.setText(SkinFacade.getSkinString(R.string.button_c_kan));
        } else if (threeItemViewHolder.statusText.getText().equals(SkinFacade.getSkinString(R.string.description_ydp))) {
            //变为点评按钮
            threeItemViewHolder.actionButton.setText(SkinFacade.getSkinString(R.string.button_d_ping));
        } else if (threeItemViewHolder.statusText.getText().equals(SkinFacade.getSkinString(R.string.description_yjc))) {
            // 这个地方变为了点评按钮
            threeItemViewHolder.actionButton.setText(SkinFacade.getSkinString(R.string.button_d_ping));
        } else if (threeItemViewHolder.statusText.getText().equals(SkinFacade.getSkinString(R.string.description_wtj))) {
            threeItemViewHolder.actionText.setText("-");
            threeItemViewHolder.setActionVisible(false);
        }

        // For done elements, the button stays only when the element can be reviewed and its answer
        // content id is valid. Otherwise plain text is shown, and if review is allowed but the
        // content id is invalid, that text reports the work as deleted. In any remaining case the
        // text keeps whatever was set earlier.
        if (element.isDone()) {
            boolean canReview = element.canReview() && element.isAnswerContentIdValid();
            if (canReview) {
                threeItemViewHolder.actionButton.setVisibility(View.VISIBLE);
                threeItemViewHolder.actionText.setVisibility(View.GONE);
            } else {
                threeItemViewHolder.actionButton.setVisibility(View.GONE);
                threeItemViewHolder.actionText.setVisibility(View.VISIBLE);

                if (element.canReview()) {
                    threeItemViewHolder.actionText.setText(SkinFacade.getSkinString(R.string.description_work_deleted));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, the header slot.
        int size = 0;
        if (null != this.elements) {
            size = this.elements.size();
        }
        return size + 1;
    }

    /**
     * elements must be non-null, since its size is read at once.
     */
    public void updateData(List<SElement> elements, SUser user) {
        this.elements = elements;
        this.totalCount = elements.size();
        this.user = user;
    }

    /**
     * 根据元素类型返回相应的视图
     */
    private int getElementViewType(SElement element) {
        // Record, video, custom, exam, examinationPaper and dubbing get the score-and-action row;
        // practice gets the same row without a score; listen and read get the status-only row; any
        // other type falls back to the default row.
        if (element.task.taskType == eTaskType.record
                || element.task.taskType == eTaskType.video
                || element.task.taskType == eTaskType.custom
                || element.task.taskType == eTaskType.exam
                || eTaskType.examinationPaper == element.task.taskType
                || element.task.taskType == eTaskType.dubbing
        ) {
            return viewTypeThree;
        } else if (element.task.taskType == eTaskType.practice) {
            return viewTypePractice;
        } else if (element.task.taskType == eTaskType.listen || element.task.taskType == eTaskType.read) {
            return viewTypeOne;
        } else {
            return viewTypeDefault;
        }
    }

    /**
     * @return 返回元素的状态文字
     */
    private String getElementName(SElement element) {
        // Uses only the first entry of the status array, the short status label.
        String[] s = TaskStatusLabels.getTaskBriefStatus(element, true);
        return s[0];
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private StrokeTextView headerText;
        private StrokeTextView shareStatusText;
        private AutoLinearLayout headerContainer;
        private AutoLinearLayout shareStatusContainer;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.check_homework_item_rigth_header_txt);
            shareStatusText = itemView.findViewById(R.id.check_homework_item_rigth_header_share_status_txt);
            headerContainer = itemView.findViewById(R.id.item_rigth_header_parent_ll);
            shareStatusContainer = itemView.findViewById(R.id.item_rigth_header_share_status_parent_ll);
        }
    }

    class ThreeItemViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout container;
        private StrokeTextView statusText;
        private StrokeTextView scoreText;
        //设置没做过作业
        private TextView actionText;
        private Button actionButton;

        public ThreeItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.check_homework_item_right_container);
            statusText = itemView.findViewById(R.id.check_homework_item_rigth_status_txt);
            scoreText = itemView.findViewById(R.id.check_homework_item_rigth_score_txt);
            actionText = itemView.findViewById(R.id.check_homework_item_rigth_action_txt);
            actionButton = itemView.findViewById(R.id.check_homework_item_rigth_action_btn);
        }

        private void setActionVisible(boolean isVisible) {
            if (isVisible) {
                actionText.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionText.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces the container's layout params: a lone row gets the wider size and any other row
         * the narrower one, both at the same height and scaled by AutoUtils.
         */
        private void setContainerWidth(boolean isOnlyOne) {
            if (isOnlyOne) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(603), AutoUtils.getPercentHeightSize(120));
                container.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(459), AutoUtils.getPercentHeightSize(120));
                container.setLayoutParams(layoutParams);
            }
        }
    }

    class OneItemViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout container;
        private StrokeTextView statusText;

        public OneItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.check_homework_item_right_container);
            statusText = itemView.findViewById(R.id.check_homework_item_rigth_status_txt);
        }


        /**
         * Same sizing rule as the score-and-action row, so status-only and score rows line up.
         */
        private void setContainerWidth(boolean isOnlyOne) {
            if (isOnlyOne) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(603), AutoUtils.getPercentHeightSize(120));
                container.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(459), AutoUtils.getPercentHeightSize(120));
                container.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Stored for later launches; rows already bound pick up a new value because the click listener
     * reads this field at click time.
     */
    public void setCallback(ActivityResultDispatcher.ResultCallback callback) {
        this.callback = callback;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

}
