/*
 * Supplies the title row of the homework status grid: a header cell at position 0 followed by one
 * column per SElement, each labeled with its task type and a title that gets an ellipsis when it
 * does not fit. Column widths are fixed scaled sizes, and reportTotalHeight adds them up and hands
 * the sum to the FinishListener whenever the element list is set, so the caller can size the
 * matching grid. Each bound title cell registers a global-layout listener that fits the text once
 * the cell has its real width.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.text.TextPaint;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CheckTaskRightTitleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Element i of this list is shown at adapter position i + 1 because position 0 is the header.
     */
    private List<SElement> elements;
    private FinishListener<Integer> finishListener;
    /**
     * View types returned by getItemViewType: header for position 0, item for every other
     * position.
     */
    private final int headerViewType = 1;
    private final int itemViewType = 2;
    /**
     * Maps adapter position to the width applied to that cell; written on every bind.
     */
    private SparseIntArray itemWidths = new SparseIntArray();

    /**
     * The total is reported synchronously from here, so the listener runs before the constructor
     * returns.
     */
    public CheckTaskRightTitleRecycleAdapter(List<SElement> elements, FinishListener<Integer> finishListener) {
        this.elements = elements;
        this.finishListener = finishListener;

        reportTotalHeight();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_title_header_item, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_check_homework_status_right_title_item, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == headerViewType) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            viewHolder.headerText.setText(SkinFacade.getSkinString(R.string.title_wcd));
            viewHolder.shareStatusText.setText(SkinFacade.getSkinString(R.string.description_status_share));
            // The share-status block is hidden unless the first element is serial. With a null or
            // empty list it is shown.
            if (elements != null && !elements.isEmpty() && elements.get(0).workcellType != eWorkcellType.serial) {
                viewHolder.shareStatusContainer.setVisibility(View.GONE);
            } else {
                viewHolder.shareStatusContainer.setVisibility(View.VISIBLE);
            }

            // The header cell's width is recorded under its position, matching the first term
            // summed in reportTotalHeight.
            itemWidths.put(position, AutoUtils.getPercentWidthSize(326));
        } else {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // A count of 2 means exactly one element, and that single column gets the wider
            // AutoUtils.getPercentWidthSize(603). Otherwise each column gets AutoUtils.getPercentWidthSize(459).
            viewHolder.setItemWidth(position, getItemCount() == 2 ? true : false);

            // Adapter positions are offset by one for the header, so position 1 shows element 0.
            SElement element = elements.get(position - 1);

            // Maps the task type to its skin string; any type not listed here leaves the label
            // empty.
            String taskTypeTxt = element.task.taskType == eTaskType.record ? SkinFacade.getSkinString(R.string.enum_etasktype_record) :
                    element.task.taskType == eTaskType.read ? SkinFacade.getSkinString(R.string.enum_etasktype_read) :
                            element.task.taskType == eTaskType.video ? SkinFacade.getSkinString(R.string.enum_etasktype_video) :
                                    element.task.taskType == eTaskType.custom ? SkinFacade.getSkinString(R.string.enum_etasktype_custom) :
                                            element.task.taskType == eTaskType.listen ? SkinFacade.getSkinString(R.string.enum_etasktype_listen) :
                                                    element.task.taskType == eTaskType.exam ? SkinFacade.getSkinString(R.string.enum_etasktype_exam) :
                                                            element.task.taskType == eTaskType.dubbing ? SkinFacade.getSkinString(R.string.enum_etasktype_dubbing) :
                                                                    element.task.taskType == eTaskType.practice ? SkinFacade.getSkinString(R.string.enum_etasktype_practice) :
                                                                            element.task.taskType == eTaskType.examinationPaper ? SkinFacade.getSkinString(R.string.enum_etasktype_examinationpaper) : "";


            // The text can only be fitted once the cell has been laid out and has a width, so the
            // title is set from a layout callback. Each bind makes a new listener and stores it in
            // the holder, so a listener added by an earlier bind of a recycled holder sees that it
            // is no longer current and unregisters itself on its next call.
            viewHolder.titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (viewHolder.titleLayoutListener != this) {
                        viewHolder.titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    // The paint is given the view's current text size so the measurement matches
                    // what will be drawn.
                    TextPaint textPaint = viewHolder.titleText.getPaint();
                    textPaint.setTextSize(viewHolder.titleText.getTextSize());

                    // Only the title line is measured, wrapped in the same full-width parentheses
                    // used when it is shown.
                    int realTxtWidth = (int) textPaint.measureText(String.format("（%s）", element.task.title));
                    int searchTxtWidth = viewHolder.titleText.getWidth();
                    if (realTxtWidth > viewHolder.titleText.getWidth()) {
                        int searchTxtLength = element.task.title.length(); // 获取总TextView显示文本长度
                        // Average width per title character, with both the divisor and the result
                        // kept at least 1 so neither division can be by zero. Example: a
                        // 20-character title measuring 400 px in a 300 px view gives 20 px per
                        // character, room for 15 characters, and 13 characters kept before the
                        // ellipsis.
                        int avrWidth = Math.max(1, realTxtWidth / Math.max(1, searchTxtLength)); // 平均每个字占用宽度
                        int txtLength = (int) Math.floor(searchTxtWidth / avrWidth);
                        // Two characters fewer than fit are kept to leave room for the ellipsis
                        // and brackets, clamped between 0 and the title length.
                        String displayTxt = element.task.title.substring(0, Math.max(0, Math.min(txtLength - 2, searchTxtLength)));

                        String str = String.format("%s\n（%s...）", taskTypeTxt, displayTxt);
                        viewHolder.titleText.setText(str);
                    } else {
                        // The current listener stays registered, so the title is recomputed on
                        // each later layout pass.
                        viewHolder.titleText.setText(String.format("%s\n（%s）", taskTypeTxt, element.task.title));
                    }
                }
            };
            viewHolder.titleText.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.titleLayoutListener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; with a null list only the header is shown.
        int count = elements != null ? (elements.size() + 1) : 1;
        return count;
    }

    /**
     * Does not notify the RecyclerView; it only reports the new total to the listener.
     */
    public void setElements(List<SElement> elements) {
        this.elements = elements;
        reportTotalHeight();
    }

    /**
     * Sums the header value AutoUtils.getPercentWidthSize(326) plus one column value per element. That is AutoUtils.getPercentWidthSize(603) when
     * there is a single element, else AutoUtils.getPercentWidthSize(459). Example: 3 elements give AutoUtils.getPercentWidthSize(326) + 3 ×
     * AutoUtils.getPercentWidthSize(459).
     */
    private void reportTotalHeight() {
        // Nothing is reported for a null or empty list, or when no listener was given.
        if (elements != null && elements.size() > 0 && finishListener != null) {
            int totalHeight = 0;
            for (int i = 0; i < elements.size() + 1; i++) {
                int width = i == 0 ? AutoUtils.getPercentWidthSize(326) : elements.size() + 1 == 2 ? AutoUtils.getPercentWidthSize(603) : AutoUtils.getPercentWidthSize(459); // 内容列表有几个作品就有几列
                totalHeight += width;
            }
            if (totalHeight != 0) {
                finishListener.onFinish(totalHeight);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {// 第一个headerView
            return headerViewType;
        }
        return itemViewType;
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        private AutoLinearLayout container;
        private StrokeTextView titleText;
        /**
         * The listener added by the latest bind; older listeners compare themselves against it to
         * find out they are stale.
         */
        private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener;

        public ContentViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.check_homework_item_rigth_title_container);
            titleText = itemView.findViewById(R.id.check_homework_item_rigth_title_txt);
        }

        /**
         * Records the width and applies it with a fixed AutoUtils.getPercentHeightSize(120) height. The same two widths are
         * assumed in reportTotalHeight.
         */
        private void setItemWidth(int pos, boolean isBigWidth) {
            if (isBigWidth) {
                itemWidths.put(pos, AutoUtils.getPercentWidthSize(603));
                container.setLayoutParams(new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(603), AutoUtils.getPercentHeightSize(120)));
            } else {
                itemWidths.put(pos, AutoUtils.getPercentWidthSize(459));
                container.setLayoutParams(new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(459), AutoUtils.getPercentHeightSize(120)));
            }
        }
    }

    /**
     * Header cell showing the title and the share-status block, whose visibility is chosen in
     * onBindViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        // header view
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
}
