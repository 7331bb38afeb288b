/*
 * Dialog base that installs a skin-aware inflater factory before the parent onCreate, so layouts
 * set by subclasses after calling super go through it. The factory takes the skinCancelable flag
 * and the optional skinConfig, so both must be set before onCreate runs. show() does nothing when
 * the owning context is an Activity that is finishing.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import solid.ren.skinlibrary.loader.SkinInflaterFactory;
import solid.ren.skinlibrary.base.SkinHelperCallback;

public class SkinDialog extends Dialog {
    /**
     * Read only in onCreate; changing it afterwards has no effect on the installed factory.
     */
    private boolean skinCancelable = true;
    Context ownerContext;
    private SkinHelperCallback skinConfig;

    public SkinDialog(Context context, int themeResId) {
        super(context, themeResId);
        ownerContext = context;
    }

    public void setSkinCancelable(boolean skinCancelable) {
        this.skinCancelable = skinCancelable;
    }

    public void setSkinConfig(SkinHelperCallback config) {
        skinConfig = config;
    }

    /**
     * Called before super.onCreate: the window covers the status bar while the dialog shows.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen && getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Called before any content is set, as window features are only accepted then.
     */
    public void requestNoTitle(boolean noTitle) {
        if (noTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinInflaterFactory factory = new SkinInflaterFactory(skinCancelable, skinConfig);
        factory.a((AppCompatActivity) null);
        // Set before super.onCreate, and before any subclass inflates its content, since an
        // inflater accepts its factory only before it first inflates.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), factory);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing activity can fail to add the window, so that case
        // returns silently; a context that is not an Activity always shows.
        if ((ownerContext instanceof Activity) && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
    }
}
