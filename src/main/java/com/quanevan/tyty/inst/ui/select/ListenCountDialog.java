/*
 * Dialog for choosing a repeat count with minus and plus buttons around a number field that cannot
 * be typed into. The caller sets the start count, task type and confirm listener before the dialog
 * is created, because onCreate reads the count and type to fill the field and the title. The
 * confirm listener then reads the chosen value through getCount; confirming does not dismiss the
 * dialog, only cancel does.
 */
package com.quanevan.tyty.inst.ui.select;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ListenCountDialog extends CommonDialog {

    private EditText countText;
    private View reduceButton;
    private View increaseButton;
    /**
     * Starting value shown in the field, 1 by default; it is read only when the views are built,
     * and the buttons change the field, not this value.
     */
    private int count = 1;
    /**
     * Chooses the title: listen selects title_xgmedcfcs, and any other value or null selects
     * title_xgydcfcs.
     */
    private eTaskType taskType;
    private View.OnClickListener confirmListener;

    public ListenCountDialog(BaseActivity activity) {
        super(activity);

    }

    /**
     * Returns this for chaining; it must be called before onCreate to affect the field.
     */
    public ListenCountDialog setCount(int count) {
        this.count = count;
        return this;
    }

    public ListenCountDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public void setTaskType(eTaskType taskType) {
        this.taskType = taskType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCloseVisible(false);
        inflateContent(R.layout.select_listen_count_dialog);
        initViews();
    }

    private void initViews() {
        setTitle(SkinFacade.getSkinString(taskType == eTaskType.listen ? R.string.title_xgmedcfcs : R.string.title_xgydcfcs));

        countText = (EditText) findViewById(R.id.select_listen_count_et);
        reduceButton = findViewById(R.id.select_listen_count_reduce);
        increaseButton = findViewById(R.id.select_listen_count_increase);

        countText.setText(String.valueOf(count));
        // Not focusable, so only the two buttons change the number.
        countText.setFocusable(false);
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read back from the field each time. It decrements only above 1: 3
                // becomes 2, and 1 stays 1.
                int currentCount = countText.getText() == null ? 1 : Integer.valueOf(countText.getText().toString());
                if (currentCount > 1) {
                    countText.setText(String.valueOf(currentCount - 1));
                }
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentCount = countText.getText() == null ? 1 : Integer.valueOf(countText.getText().toString());
                // There is no upper bound; each click adds 1.
                countText.setText(String.valueOf(currentCount + 1));
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards to the listener, which has to dismiss the dialog itself if that is
                // wanted.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public int getCount() {
        // Parses the field's current text, so it reflects the button presses; valid only after
        // onCreate has assigned countText.
        return Integer.valueOf(countText.getText().toString());
    }
}
