/*
 * Shows a full-screen picker of task types laid out as centered rows of icon-and-text items, and
 * reports the tapped entry's type to a listener before closing. Callers add entries with addItem
 * and may set row sizes with setGroupSizes, for example from getGroupSizes, before the dialog is
 * first created, because onCreate builds every row once from the items and group starts held at
 * that moment. Tapping outside any item dismisses the dialog with no selection.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class WorkTypeSelectDialog extends ActivityDialog {

    private WorkTypeListener listener;
    private List<WorkTypeEntry> items;
    /**
     * Index of each row's first item within items, built as running sums of the row sizes; null
     * means fixed rows of three.
     */
    private List<Integer> groupStarts;
    /**
     * Set once the first row is made, so every later row gets a top margin and the first one does
     * not.
     */
    private boolean rowCreated;

    public WorkTypeSelectDialog(BaseActivity activity) {
        super(activity);
        items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content root spans the whole window, so any tap that no item consumes closes the
        // dialog without calling the listener.
        findView(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(R.layout.dialog_work_type_select);
        ViewUtils.setDialogMatchParent(this);
        ViewGroup frameLayout = (ViewGroup) findView(R.id.dialog_work_type_select_container);
        // Rows are built only here, so items or group sizes set after creation are not shown.
        populateItems(frameLayout);
    }

    /**
     * Turns row sizes into the index of each row's first item: {1, 4, 4} gives {0, 1, 5}. An empty
     * array still gives {0}.
     */
    public void setGroupSizes(Integer[] limits) {
        groupStarts = new ArrayList<>();
        groupStarts.add(0);
        for (int i = 1; i < limits.length; i++) {
            int ps = 0;
            for (int j = 0; j < i; j++) {
                ps = ps + limits[j];
            }
            groupStarts.add(ps);
        }
    }

    /**
     * Picks row sizes for the current item count so that full rows sit at the bottom. Above five
     * items, six splits 3 + 3, and any other count uses rows of four with the remainder first, so
     * 7 gives {3, 4} and 9 gives {1, 4, 4}. Up to five items, four stays one row, and any other
     * count puts the remainder of three first, so 5 gives {2, 3} and 3 gives {0, 3}.
     */
    public Integer[] getGroupSizes() {
        List<Integer> grouplimits = new ArrayList<>();
        if (items.size() > 5) {
            if (items.size() == 6) {
                for (int i = 0; i < 2; i++) {
                    grouplimits.add(3);
                }
            } else {
                int grouplimitCount = items.size() / 4 + (items.size() % 4 == 0 ? 0 : 1);
                for (int i = 0; i < grouplimitCount; i++) {
                    if (i == 0) {// 第一行
                        if (items.size() % 4 == 0) {
                            grouplimits.add(4);
                        } else {
                            grouplimits.add(items.size() % 4);
                        }
                    } else {
                        grouplimits.add(4);
                    }
                }
            }
        } else {
            if (items.size() == 4) {
                grouplimits.add(4);
            } else {
                // With three items this adds a 0. setGroupSizes then turns {0, 3} into starts {0,
                // 0}, and populateItems still puts all three items in one row.
                grouplimits.add(items.size() % 3);
                int grouplimitCount = items.size() / 3;
                for (int i = 0; i < grouplimitCount; i++) {
                    grouplimits.add(3);
                }
            }
        }
        Integer[] limits = new Integer[grouplimits.size()];
        grouplimits.toArray(limits);
        return limits;
    }

    /**
     * Opens a new row at index 0 and at each later group start, or at every third item when no
     * starts were given, and appends one clickable item per entry to the current row.
     */
    private void populateItems(ViewGroup frameLayout) {
        ViewGroup linearLayout = null;
        int groupIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (groupStarts != null) {
                // groupIndex == 0 always opens the first row, which also uses up start 0. The
                // bounds check stops reads past the last start.
                if (groupIndex == 0 || (groupIndex < groupStarts.size() && i == groupStarts.get(groupIndex))) {
                    linearLayout = createRow();
                    frameLayout.addView(linearLayout);
                    groupIndex++;
                }
            } else {
                if (i % 3 == 0) {
                    linearLayout = createRow();
                    frameLayout.addView(linearLayout);
                }
            }
            WorkTypeItem item = new WorkTypeItem(getBaseActivity());
            final int position = i;
            item.setImageResource(items.get(i).imageResId);
            item.setTextView(items.get(i).text);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so setListener also takes
                    // effect after the dialog is shown.
                    if (listener != null) {
                        listener.onWorkTypeSelected(items.get(position).type);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each item's left margin equals the row's right padding set in createRow, so the
            // spacing matches at both ends of the row.
            layoutParams.leftMargin = ViewUtils.getResourceDpCompat(getBaseActivity(), R.dimen.worktype_dialog_item_margin);
            item.setLayoutParams(layoutParams);
            linearLayout.addView(item);
        }
    }

    private ViewGroup createRow() {
        LinearLayout layout = new LinearLayout(getBaseActivity());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int topPadding = AutoUtils.getPercentHeightSize(10);
        int rightPdding = ViewUtils.getResourceDpCompat(getBaseActivity(), R.dimen.worktype_dialog_item_margin);
        layout.setPadding(0, topPadding, rightPdding, 0);

        if (rowCreated) {
            layoutParams.topMargin = AutoUtils.getPercentHeightSize(20);
        }
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(layoutParams);
        rowCreated = true;
        return layout;
    }

    public void addItem(eTaskType type, String text, int imageResId) {
        this.items.add(new WorkTypeEntry(type, text, imageResId));
    }

    public void setListener(WorkTypeListener listener) {
        this.listener = listener;
    }

    public static class WorkTypeEntry {
        public eTaskType type;
        public String text;
        public int imageResId;

        public WorkTypeEntry(eTaskType type, String text, int imageResId) {
            this.type = type;
            this.text = text;
            this.imageResId = imageResId;
        }
    }

    public interface WorkTypeListener {
        void onWorkTypeSelected(eTaskType type);
    }
}
