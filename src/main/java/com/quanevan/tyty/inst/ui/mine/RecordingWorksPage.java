/*
 * A MineWorksView used as a works tab, where cancelEditMode leaves any edit mode by resetting the
 * show mode.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.common.UI.activity.BaseActivity;

public class RecordingWorksPage extends MineWorksView {
    public RecordingWorksPage(BaseActivity activity) {
        super(activity);
    }

    public void cancelEditMode() {
        resetShowMode();
    }
}
