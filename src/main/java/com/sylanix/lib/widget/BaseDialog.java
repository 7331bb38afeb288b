/*
 * Base for dialogs whose subclass supplies a layout and window settings. The constructor inflates
 * the layout and passes it to initViews, and create() later sizes the window and attaches that
 * view. Because initViews runs inside the base constructor, before any subclass field
 * initializers, a field set there must not also have an initializer.
 */
package com.sylanix.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sylanix.library.R;
import com.sylanix.lib_common.utils.display.ScreenUtils;

/**
 * 基类
 */

public abstract class BaseDialog extends Dialog {
    protected final View contentView;

    protected Context context;
    LayoutInflater inflater;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Inflated with no parent, so applyWindowParams gives the root its layout params from the
        // window size.
        contentView = inflater.inflate(getLayoutId(), null);
        initViews(contentView);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View contentView);

    @Override
    public void create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.create();
        }
        // Window sizing and setContentView happen here, so the values returned by the abstract
        // getters must be set before create() is called.
        applyWindowParams();
    }

    private void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            //设置动画
            if (getWindowAnimations() != 0) {
                window.setWindowAnimations(getWindowAnimations());
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(getGravity());
            float widthRatio = getWidthRatio();
            // A value above 1 is a size in pixels, a value in (0, 1] is a fraction of the screen's
            // long side, and anything else means wrap content; e.g. 0.5 with a 1920-pixel long
            // side gives 960, and 600 gives 600.
            if (widthRatio > 1.0F) {
                lp.width = (int) widthRatio;
            } else if (widthRatio > 0.0F) {
                lp.width = (int) (widthRatio * ScreenUtils.getRealLongSide(context));
            } else {
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            float heightRatio = getHeightRatio();
            if (heightRatio > 1.0F) {
                lp.height = (int) heightRatio;
            } else if (heightRatio > 0.0F) {
                // Height fractions use the short side instead, so 0.8 of a 1080-pixel short side
                // gives 864.
                lp.height = (int) (heightRatio * ScreenUtils.getShortSide());
            } else {
                // With wrap-content height the layout must contain a view with id view_space,
                // which is hidden here.
                contentView.findViewById(R.id.view_space).setVisibility(View.GONE);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(lp);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(lp.width, lp.height);
            setContentView(contentView, layoutParams);
        }

    }

    public abstract float getWidthRatio();

    public abstract int getWindowAnimations();

    public abstract float getHeightRatio();

    public abstract int getGravity();

    public static abstract class BaseBuilder {

    }
}
