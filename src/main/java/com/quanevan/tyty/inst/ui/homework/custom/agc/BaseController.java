/*
 * Base for edit controllers that keeps weak references to the hosting activity and the task
 * editor, so a serialized controller holds neither of them. getDelegate returns the editor's
 * content editor, or null before initController runs or after the editor is collected.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskEditor;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskEditor;

import java.lang.ref.WeakReference;

public abstract class BaseController implements iEditAgcController {

    protected transient WeakReference<BaseActivity> mWeakActivity;
    protected transient WeakReference<DoTaskEditor> mWeakController;

    @Override
    public void initController(BaseActivity activity, DoTaskEditor controller) {
        mWeakActivity = new WeakReference(activity);
        mWeakController = new WeakReference<>(controller);
    }

    protected CustomTaskEditor getDelegate() {
        return mWeakController != null && mWeakController.get() != null ? mWeakController.get().getContentEditor() : null;
    }
}
