/*
 * Dialog base bound to a BaseActivity, with skinned inflation turned on before the parent onCreate
 * runs; subclasses get the activity back and close through Dismissible.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import java.lang.ref.WeakReference;

public class ActivityDialog extends SkinDialog implements Dismissible {
    /**
     * Weak, so the dialog does not keep its activity alive; getBaseActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseActivity> activityRef;

    public ActivityDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);
        activityRef = new WeakReference<BaseActivity>(context);
    }

    public ActivityDialog(BaseActivity context) {
        this(context, R.style.DiscoverDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
    }

    public BaseActivity getBaseActivity() {
        return activityRef.get();
    }

    /**
     * Unchecked cast: a wrong VIEW_TYPE fails with ClassCastException where the caller assigns the
     * result.
     */
    protected <VIEW_TYPE extends View> VIEW_TYPE findView(int id) {
        return (VIEW_TYPE) findViewById(id);
    }

    @Override
    public void close() {
        this.dismiss();
    }
}
