/*
 * Shows the how-to-use layout as a full-width dialog, with a close button of its own that
 * dismisses it.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.ViewUtils;

public class HowToUseDialog extends CommonDialog {
    public HowToUseDialog(BaseActivity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the common layout set by super.onCreate, so this layout is what the dialog
        // shows.
        setContentView(R.layout.dialog_how_to_use);
        ViewUtils.setDialogMatchParent(this);
        findView(R.id.dialog_no_title_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
