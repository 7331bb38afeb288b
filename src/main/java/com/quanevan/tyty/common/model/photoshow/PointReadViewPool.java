/*
 * Reuses PhotoPointView instances. obtain returns the most recently recycled view or builds a new
 * one, and recycle pushes a view back. The pool is a LinkedList used as a stack, so the last view
 * recycled is the first one reused. The context is held weakly; once it is collected and the pool
 * is empty, obtain returns null, so callers must handle null. plainImage chooses a plain ImageView
 * or a ColorFiltImageView for the foreground of new views.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class PointReadViewPool {

    /**
     * This value is passed into each new PhotoPointView. The pool itself does not limit how many
     * views it holds.
     */
    private final int maxSize = 8;
    private LinkedList<PhotoPointView> pool = new LinkedList<>();

    private WeakReference<Context> contextRef;
    private boolean plainImage;


    public PointReadViewPool(Context context, boolean plainImage) {
        contextRef = new WeakReference<>(context);
        this.plainImage = plainImage;
    }

    public PointReadViewPool(Context context) {
        this(context, false);
    }

    public PhotoPointView obtain(SPagePointRead pointRead) {
        if (!pool.isEmpty()) {
            // A pooled view is handed back as it was recycled; nothing here resets it for the new
            // point.
            return pool.pop();
        }

        Context context = contextRef.get();
        if (context != null) {
            ImageView foreground = plainImage ? new ImageView(context) : new ColorFiltImageView(context);
            TextView background = new TextView(context);
            // The text view starts at zero width and height.
            background.setWidth(0);
            background.setHeight(0);
            background.setTextColor(contextRef.get().getResources().getColor(R.color.white));
            background.setGravity(Gravity.CENTER);

            return new PhotoPointView(background, foreground, R.drawable.bg_point_read_no_video_p, R.drawable.bg_point_read_no_video_n, R.drawable.bg_point_read_has_video_p, R.drawable.bg_point_read_has_video_n, maxSize);
        } else {
            return null;
        }

    }

    public void recycle(PhotoPointView point) {
        // contains scans the whole list, and a view already in the pool is not added twice.
        if (point != null && !pool.contains(point)) {
            pool.push(point);
        }
    }
}
