/*
 * Keeps a set of CompoundButtons mutually exclusive by tag, without being a view itself. Each
 * added button gets a checked-change listener that calls selectTag when it becomes checked.
 * selectTag checks the buttons whose tag equals the chosen one, unchecks the rest, and then
 * notifies the selection listener once per outer call.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

public class TagRadioGroup<TAG_TYPE> {

    /**
     * Button order here defines the indices returned by getCheckedIndex and findCheckedIndex.
     */
    private List<CompoundButton> buttons = new ArrayList<>();
    private int checkedIndex = -1;
    private boolean selecting;

    public interface OnSelectionChangedListener<TAG_TYPE> {
        void onCheckedChanged(TAG_TYPE selectedTag);
    }
    private OnSelectionChangedListener<TAG_TYPE> listener;

    public void select(TAG_TYPE tag) {
        selectTag(tag);
    }

    public void addButton(final CompoundButton button, final TAG_TYPE tag) {
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectTag(tag);
                }
            }
        });
        // The tag is stored on the button and compared with equals in selectTag, so it must be
        // non-null.
        button.setTag(tag);
        buttons.add(button);
    }

    public void addButtonWithText(final CompoundButton button, String text, final TAG_TYPE tag) {
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectTag(tag);
                }
            }
        });
        button.setText(text);
        button.setTag(tag);
        buttons.add(button);
    }

    public void removeButton(CompoundButton button) {
        // The button keeps its checked-change listener, so checking it later still calls
        // selectTag.
        buttons.remove(button);
    }

    public void selectTag(TAG_TYPE tag) {
        // Calling setChecked inside the loop fires the buttons' own listeners, which call back
        // here; this flag makes those nested calls return immediately.
        if (selecting) {
            return;
        }
        selecting = true;
        try {
            for (int i = 0; i < buttons.size(); i++) {
                CompoundButton compoundButton = buttons.get(i);
                if (!compoundButton.getTag().equals(tag)) {
                    compoundButton.setChecked(false);
                } else {
                    // With duplicate tags, every match is checked and checkedIndex ends at the
                    // last one; with no match, all buttons are unchecked and checkedIndex keeps
                    // its old value.
                    checkedIndex = i;
                    compoundButton.setChecked(true);
                }
            }
        } finally {
            selecting = false;
        }

        // Runs even when no button matched the tag.
        if (listener != null) {
            listener.onCheckedChanged(tag);
        }
    }

    @Deprecated
    public int findCheckedIndex() {
        for (int i = 0; i < buttons.size(); i++) {
            CompoundButton button = buttons.get(i);
            if (button.isChecked()) {
                return i;
            }
        }
        // Returns 0 when nothing is checked, while getCheckedIndex returns -1.
        return 0;
    }

    public int getCheckedIndex(){
        for (int i = 0; i < buttons.size(); i++) {
            CompoundButton button = buttons.get(i);
            if (button.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectionListener(OnSelectionChangedListener<TAG_TYPE> listener) {
        this.listener = listener;
    }
}
