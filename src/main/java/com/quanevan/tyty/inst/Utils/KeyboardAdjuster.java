/*
 * Moves a target view up when the soft keyboard would cover the spot the user touched. A touch
 * listener records the raw Y of each press and chooses pan or no-adjust soft-input mode. A global
 * layout listener compares the visible window height on each layout pass to detect the keyboard
 * and set the view's translation. The keyboard height starts as the value stored in the kids
 * settings, or half the window height, and the first measured keyboard replaces it and is saved.
 * register starts both listeners, and unregister removes them and resets the view.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quanevan.tyty.common.app.AppGlobals;
import com.alvanex.core.Logger2;

/**
 * Desc : 监听键盘弹出的高度，从而调整View的位置
 */
public class KeyboardAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    private View contentRoot;
    private View targetView;
    private FrameLayout contentFrame;

    private float displayHeight;//整个窗口的高度
    private float keyboardHeight;
    private float touchY;//点击时的Y坐标
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height runs the adjustment.
     */
    private float lastUsableHeight;//上一次更新时可用屏幕的高度

    public static KeyboardAdjuster create(Activity activity, View targetView) {
        return new KeyboardAdjuster(activity, targetView);
    }

    private KeyboardAdjuster(Activity activity, View targetView) {
        this.activity = activity;
        this.targetView = targetView;

        contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        contentRoot = contentFrame.getChildAt(0);
        // The root view height is read once, here; if the window has not been laid out yet it is
        // 0.
        displayHeight = contentRoot.getRootView().getHeight();
        if (AppGlobals.kidsSetting.KeyboardHight == 0.0f ){
            this.keyboardHeight = displayHeight/2;
        } else {
            this.keyboardHeight = AppGlobals.kidsSetting.KeyboardHight;
        }
    }

    public void register() {
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppGlobals.runtimeConfig.httpClient.send(88, (Object) null);
                    touchY = event.getRawY();
                    //点击位置落在键盘区域内时平移窗口，否则不调整
                    if (touchY >= displayHeight - keyboardHeight) {
                        activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    } else {
                        activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    }
                }
                // Returning false leaves the touch unconsumed, so the target view still handles
                // it.
                return false;
            }
        });
    }

    public void unregister() {

        targetView.setTranslationY(0);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        targetView.setOnTouchListener(null);
        contentRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        adjustForKeyboard();
    }

    private void adjustForKeyboard() {

        float usableHeightNow = computeUsableHeight();

        Logger2.debugObject((Object) ("usableHeightNow:" + usableHeightNow + "usableHeightPrevious：" + lastUsableHeight));
        //比较Activity根布局与当前布局的大小
        //大小改变了则需要重新计算偏移量
        if (usableHeightNow != lastUsableHeight) {

            float heightDifference = displayHeight - usableHeightNow;
            Logger2.debugObject((Object) ("heightDifference:" + heightDifference + "mDisplayHeight："+ displayHeight + "____lastClick:" + touchY));
            // A drop of more than a quarter of the window counts as a keyboard; smaller changes
            // reset the translation.
            if (heightDifference > (displayHeight / 4)) {
                // The measured height is saved only while the half-window default is still in use
                // and no height has been stored.
                if (keyboardHeight == (displayHeight / 2) && AppGlobals.kidsSetting.KeyboardHight == 0.0f) {
                    keyboardHeight = heightDifference;
                    AppGlobals.kidsSetting.KeyboardHight = heightDifference;
                    AppGlobals.kidsSetting.save();
                }
                // Example: window 2000, usable 1200, keyboard 800, touch at 1500; since 1500 >=
                // 1200 the view moves by -(1500 - 600) = -900.
                if (touchY >= displayHeight-keyboardHeight) {
                    // 软键盘出现时，把点击位置平移到可用区域的一半处(负数)
                    targetView.setTranslationY(-((touchY - usableHeightNow/2)));
                } else {
                    targetView.setTranslationY(0);
                }
            } else {
                targetView.setTranslationY(0);
            }

            lastUsableHeight = usableHeightNow;
        }

    }

    private float computeUsableHeight() {
        Rect r = new Rect();
        contentRoot.getWindowVisibleDisplayFrame(r);
        Logger2.debugObject((Object) (activity.getWindowManager().getDefaultDisplay().getHeight() + "computeUsableHeight-->" + (r.bottom - r.top)));
        Logger2.debugObject((Object) ("r.bottom-->" + r.bottom + "r.top-->" + r.top
                + "r.right-->" + r.right + "r.left-->" + r.left));
        //返回可用区域大小
        return r.bottom - r.top;
    }
}
