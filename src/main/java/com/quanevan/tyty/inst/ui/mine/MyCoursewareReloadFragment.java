/*
 * Courseware fragment variant whose onCreateContent only leaves edit mode instead of running the
 * parent's step.
 */
package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.common.UI.activity.BaseActivity;

public class MyCoursewareReloadFragment extends MyCourseWareFragment {
    public MyCoursewareReloadFragment(BaseActivity activity){
        super(activity);
    }

    @Override
    public void onCreateContent() {
        exitEditMode();
    }
}
