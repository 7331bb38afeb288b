/*
 * Draws text items in rows of fixed height and colours the row nearest the centre. The position
 * shown is initPosition plus totalScrollY divided by itemHeight. A drag changes totalScrollY,
 * limited to the ends of the list. On release, smoothScroll starts a Timer that runs
 * WheelScrollTask every 10 ms with the pixel offset to the nearest row. The handler redraws on
 * message 1000, and on 3000 also reports the current row to the listener; setItems and
 * setCurrentItem reset the scroll without notifying it.
 */
package com.quanevan.tyty.inst.customView.pickerView.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A vertical wheel of text items. Dragging scrolls it; on release WheelScrollTask eases it onto the
 * nearest item, which becomes the current one.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    /**
     * Bound to the main looper, so invalidate and the listener run on the UI thread whichever
     * thread posts the message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 3000) {
                invalidate();
                if (listener != null) listener.onItemSelected(getCurrentItem());
            }
        }
    };
    /**
     * Pixel offset from initPosition; positive values move toward later items.
     */
    float totalScrollY;
    boolean isLoop = false;
    float itemHeight;
    int initPosition;

    private List<?> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int centerTextColor = Color.BLACK;
    private Timer timer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public WheelView(Context context) {
        super(context);
        // Each row is 40 dp high, and the text is 45% of that height.
        itemHeight = context.getResources().getDisplayMetrics().density * 40;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(itemHeight * 0.45f);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any easing still running so the finger takes over; returning true lets the
                // detector receive the rest of the gesture.
                cancelScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float min = -initPosition * itemHeight;
                float max = (getItemsCount() - 1 - initPosition) * itemHeight;
                // dy is positive when the finger moves up, which scrolls toward later items.
                // Example: 10 items, initPosition 3, row 100 px gives a range of -300 to 600, so
                // the position stays within rows 0 to 9.
                totalScrollY = Math.max(min, Math.min(max, totalScrollY + dy));
                invalidate();
                return true;
            }
        });
    }

    public void setItems(List<?> items) {
        // A null list becomes empty, and the selection always returns to row 0.
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentItem(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        cancelScroll();
        // With an empty list, min gives -1 and max raises it to 0.
        initPosition = Math.max(0, Math.min(index, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        // Example: initPosition 2, totalScrollY 130, row 100 gives 2 + round(1.3) = 3.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        // Returns 0 even when there are no items, so callers must check the index against their
        // own list size.
        return Math.max(0, Math.min(index, getItemsCount() - 1));
    }

    void cancelScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void smoothScroll() {
        cancelScroll();
        // Example: current 3, initPosition 2, totalScrollY 130, row 100 gives 100 - 130 = -30 px
        // to reach row 3.
        int offset = (int) ((getCurrentItem() - initPosition) * itemHeight - totalScrollY);
        timer = new Timer();
        // java.util.Timer runs its task on its own background thread, not on the UI thread.
        timer.schedule(new WheelScrollTask(this, offset), 0, 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // Runs on every up or cancel, a plain tap included; the offset is then whatever is left to
        // the nearest row.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            smoothScroll();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows, whatever heightMeasureSpec asks for.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float position = initPosition + totalScrollY / itemHeight;
        int current = getCurrentItem();
        for (int i = 0; i < getItemsCount(); i++) {
            float y = centerY + (i - position) * itemHeight;
            // Rows more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == current ? centerTextColor : Color.GRAY);
            // Shifting the baseline down by a third of the text size roughly centres the text on
            // y.
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
