package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ViewUtils;

/**
 * Button that grays out while pressed, plays the click sound on release and keeps a selected flag
 * that callers read to toggle it.
 */
public class ColorFiltButton extends Button {

    public boolean selectedState = false;

    public ColorFiltButton(Context context) {
        this(context, null);
    }

    public ColorFiltButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFiltButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelected(boolean selected) {
        selectedState = selected;
        super.setSelected(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable())
            return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewUtils.grayOutView(this);
                break;

            case MotionEvent.ACTION_UP:
                if (AppGlobals.uiManager != null)
                    AppGlobals.uiManager.playClick();

                if (event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight())
                    performClick();
                // falls through: the gray-out is cleared after a release too

            case MotionEvent.ACTION_CANCEL:
                ViewUtils.clearColorFilter(this);
                break;
        }

        return true;
    }

    /**
     * Clears the gray-out outside the touch flow (e.g. when the click opened a dialog).
     */
    public void refreshColorFilter() {
        ViewUtils.clearColorFilter(this);
    }

    /**
     * Enables or disables the button; a disabled one is dimmed to half alpha.
     */
    public void setCanClickable(boolean enable) {
        setCanClickableWithoutAlpha(enable);
        setAlpha(enable ? 1.0f : 0.5f);
    }

    public void setCanClickableWithoutAlpha(boolean enable) {
        setClickable(enable);
        setEnabled(enable);
    }
}
