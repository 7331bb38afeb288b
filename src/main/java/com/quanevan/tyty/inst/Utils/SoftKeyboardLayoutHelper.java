/*
 * Moves an activity's content and a web view so that the spot the user touched stays visible when
 * the soft keyboard opens. attach keeps the web view's layout params, takes the first child of
 * android.R.id.content, and registers as the web view's touch listener and as a global layout
 * listener on that child. Touch-down records touchY. Each layout pass compares the visible window
 * height with the root height and rewrites margins and heights when the height has changed. detach
 * removes only the layout listener.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.quanevan.tyty.common.tools.X5WebView;

/**
 * 当软键盘弹出时, 布局向上移动, 使触摸位置保持可见
 */
public class SoftKeyboardLayoutHelper implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = SoftKeyboardLayoutHelper.class.getSimpleName();

    private int touchY;
    private int keyboardHeight;
    private int lastUsableHeight;

    private View contentView;
    private X5WebView webView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private ViewGroup.MarginLayoutParams webViewLayoutParams;

    /**
     * The content view's params must be FrameLayout.LayoutParams and the web view's must be
     * MarginLayoutParams, or the casts throw.
     */
    public void attach(Activity activity, X5WebView webView) {
        this.webView = webView;
        webViewLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        webView.setOnTouchListener(this);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void adjustLayout() {
        int usableHeight = getVisibleHeight();
        // lastUsableHeight starts at 0, so the first pass always adjusts. Later passes with an
        // unchanged height, including those caused by its own requestLayout, do nothing.
        if (usableHeight != lastUsableHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            Log.i(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard + " heightDifference: " + heightDifference + " distance: " + touchY);
            // keyboard visible
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                keyboardHeight = heightDifference;
                // Shift the layout up by the keyboard height
                contentLayoutParams.topMargin = -heightDifference;
                // With root 1920, keyboard 920 and visible 1000: touchY 600 is below 1050, so the
                // web view's topMargin is 920 - min(333, 600) = 587. touchY 1500 takes the else
                // branch: 920 - 500 - min(500, 420) = 0.
                if (touchY < usableHeightSansKeyboard - keyboardHeight + 50) {
                    webViewLayoutParams.height = usableHeightSansKeyboard;
                    webViewLayoutParams.topMargin = keyboardHeight - Math.min(usableHeight / 3, touchY);
                } else {
                    webViewLayoutParams.height = usableHeightSansKeyboard;
                    webViewLayoutParams.topMargin = keyboardHeight - (touchY - usableHeight) - Math.min(usableHeight / 2, usableHeightSansKeyboard - touchY);
                    contentLayoutParams.height = usableHeightSansKeyboard;
                }
            } else {
                // keyboard hidden
                webViewLayoutParams.height = usableHeightSansKeyboard;
                webViewLayoutParams.topMargin = 0;
                contentLayoutParams.height = usableHeightSansKeyboard;
                contentLayoutParams.topMargin = 0;
            }

            webView.setLayoutParams(webViewLayoutParams);
            contentView.requestLayout();
            lastUsableHeight = usableHeight;
        }
        Log.i(TAG, "webView height: " + webView.getHeight() + " topMargin: " + contentLayoutParams.topMargin + " bottomMargin: " + contentLayoutParams.bottomMargin);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the area covered by the keyboard.
        return r.bottom - r.top;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // performClick keeps click handling consistent. Returning false lets the web view
                // process the touch as usual.
                v.performClick();
                break;
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        Log.i(TAG, "onGlobalLayout");
        adjustLayout();
    }

    /**
     * The touch listener stays set. A second call does nothing because contentView is already
     * null.
     */
    public void detach() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            contentView = null;
        }
    }

}
