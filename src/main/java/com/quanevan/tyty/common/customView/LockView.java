/*
 * Inflates a lock layout into itself and exposes the layout's rounded background image and cover
 * lock image, so callers can style them.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LockView extends AutoRelativeLayout {
    /**
     * Both views are looked up once in initView, which every constructor calls. They are null only
     * if the inflated layout lacks them.
     */
    private RoundImageView backgroundIv;
    private ImageView coverLockIv;

    public LockView(Context context) {
        super(context);
        initView(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the returned view is this layout. The layout must supply a
        // RoundImageView with id background_iv, or the cast fails.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lockview, this, true);
        backgroundIv = (RoundImageView) view.findViewById(R.id.background_iv);
        coverLockIv = (ImageView) view.findViewById(R.id.cover_lock_iv);
    }

    /**
     * 为锁设置背景颜色
     */
    public void setBackgroundFillColor(int colorId) {
        // This check skips the call when the layout has no background view. The drawable comes
        // from SkinFacade.getSkinDrawable for the given resource id, not from plain resources.
        if (backgroundIv != null) {
            backgroundIv.setBackground(SkinFacade.getSkinDrawable(colorId));
        }
    }

    public ImageView getCoverLockIv() {
        return coverLockIv;
    }

    public RoundImageView getBackgroundIv() {
        return backgroundIv;
    }
}
