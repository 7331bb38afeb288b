/*
 * Creates and binds the left-column rows of the study duration list, each showing one date string.
 * A row whose date is null or empty collapses into a spacer, so it can line up with a blank row in
 * the right-hand column.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class StudyDurationLeftRvItem implements RecyclerCellFactory {

    /**
     * Inner class, so each holder belongs to a factory instance.
     */
    public class LeftViewHolder extends ViewHolderBase {

        public LeftViewHolder(ViewGroup parent, int layoutResId) {
            // The holder inflates the left-item layout and passes the view type through as the
            // third argument.
            super(R.layout.item_study_duration_left, parent, layoutResId);
        }

        /**
         * These field initializers run right after the super constructor returns, so findView can
         * only work because the base constructor has already inflated the row.
         */
        public AutoLinearLayout contentLayout = (AutoLinearLayout) findView(R.id.study_left_content);

        public TextView timeText = (TextView) findView(R.id.study_time_tv);

        public View marginView = (View) findView(R.id.study_margin);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createLeftHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object bindData) {
        // bindData must be a String or null; any other type makes this cast throw.
        bindLeftView((LeftViewHolder) holder, position, (String) bindData);
    }

    public LeftViewHolder createLeftHolder(ViewGroup parent, int type) {
        return new LeftViewHolder(parent, type);
    }

    public void bindLeftView(LeftViewHolder holder, int position, String date) {
        // An empty or null date shows only the margin view and hides the content; otherwise the
        // date is shown and the margin hidden.
        if (TextUtils.isEmpty(date)) {
            holder.marginView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.marginView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.timeText.setText(date);
        }
    }
}
