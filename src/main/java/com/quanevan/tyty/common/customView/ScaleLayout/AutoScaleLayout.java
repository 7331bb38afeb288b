/*
 * Overlays tappable point views on the image shown by a PhotoView and keeps them aligned as the
 * user pans and zooms. The caller passes the PhotoView to attachPhotoView and registers the
 * returned listener on it. Each matrix change then reaches onRectChanged, which records the
 * displayed image rect and, while the layout is active, posts layoutPoints to the main handler.
 * refreshPoints matches the number of views to the page's items, using a shared view pool. The
 * page model and PhotoView must both be set before any layout runs, because layoutPoints reads
 * them without null checks.
 */
package com.quanevan.tyty.common.customView.ScaleLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.photoshow.PhotoPointView;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.tools.CornerRadiusUtils;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import github.chrisbanes.photoview.OnMatrixChangedListener;
import github.chrisbanes.photoview.PhotoView;

import java.util.LinkedList;

public class AutoScaleLayout extends AutoRelativeLayout {
    private static final String TAG = AutoScaleLayout.class.getSimpleName();

    public AutoScaleLayout(Context context) {
        super(context);
        init();
    }

    public AutoScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static float minScale = 1, midScale = 1.75f, maxScale = 3.f;

    private float scale = minScale;

    /**
     * Stores the view whose getScale() sizes the points and number badges. The caller must
     * register the returned listener on that PhotoView, or no rect changes ever arrive here.
     */
    public OnMatrixChangedListener attachPhotoView(PhotoView photoView) {
        this.photoView = photoView;
        return this.matrixListener;
    }

    /**
     * Base badge size, converted by AutoUtils.getPercentHeightSize and then multiplied by the
     * current zoom scale in layoutPoints.
     */
    private final int indexSize = 22;
    private final int indexTextSize = 6;
    private boolean enabled = false;
    private boolean active = false;

    private PhotoShowPageModel pageModel;
    private PhotoView photoView;
    private OnMatrixChangedListener matrixListener;

    /**
     * The position of a view in this list is the index of the page item it shows, both for layout
     * and for the click handlers.
     */
    private LinkedList<PhotoPointView> pointItems;
    /**
     * Latest displayed image rect. refreshPoints clears it, so setActive lays nothing out until
     * the next matrix change.
     */
    private RectF lastRect = null;

    private OnPointClickListener pointClickListener;

    /**
     * When the click listener rejects a tap, true clears every selection and false leaves the
     * selection unchanged.
     */
    private boolean canReset;

    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);

        if (pointItems == null) pointItems = new LinkedList<>();

        // Created once per layout instance, so attachPhotoView always returns the same listener
        // object.
        matrixListener = new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                Log.v(TAG, String.format("onMatrixChanged: top %d, lef %d, width %d, height %d " +
                                "switches %d", (int) rect.top, (int) rect.left, (int) (rect.right -
                                rect.left), (int) (rect.bottom - rect.top),
                        pointItems.size()));

                AutoScaleLayout.this.onRectChanged(rect);
            }
        };
    }

    public PhotoShowPageModel getPagePointRead() {
        return pageModel;
    }

    public void setPhotoShowPageModel(PhotoShowPageModel pageModel) {
        this.pageModel = pageModel;
    }

    public void reset() {
    }

    public void setPointBtnClick(OnPointClickListener listener) {
        pointClickListener = listener;
    }

    /**
     * Example: with 5 items and 3 views, 2 views are obtained and pushed. With 1 item and 3 views,
     * 2 are popped and recycled. A null model or an empty item list gives a count of 0, so every
     * view goes back to the pool.
     */
    public void refreshPoints(PointReadViewPool viewPool) {
        lastRect = null;
        final int count = pageModel != null && pageModel.hasItems()
                ? pageModel.pagePointRead.items.size()
                : 0;
        while (count > pointItems.size()) {
            PhotoPointView pointView = viewPool.obtain(pageModel.pagePointRead);

            // If the pool gives nothing, this stops adding. Fewer views than items remain, but
            // the click handlers below are still rebound.
            if (pointView == null) break;

            pointItems.push(pointView);
            addView(pointView.getView());

            if (pointView.getNumberView() != null) {
                addView(pointView.getNumberView());
            }
        }
        while (count < pointItems.size()) {
            PhotoPointView pointView = pointItems.pop();
            // The listener is cleared before recycling so the pooled view does not keep a handler
            // bound to this layout and an old index.
            pointView.getView().setOnClickListener(null);
            removeView(pointView.getView());

            if (pointView.getNumberView() != null) {
                removeView(pointView.getNumberView());
            }

            viewPool.recycle(pointView);
        }
        // Handlers are rebound for every view, including views that were already present, because
        // pushing new views shifts the positions of the older ones.
        int index = 0;
        for (PhotoPointView pointView : pointItems) {
            final int finalIndex = index++;

            // If the listener returns true, this point is selected. If it returns false, the
            // selection is cleared only when canReset is set. With no listener, the tap always
            // selects.
            pointView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointClickListener != null) {
                        if (pointClickListener.onPointClick(finalIndex)) {
                            selectPoint(finalIndex);
                        } else if (canReset){
                            selectPoint(-1);
                        }
                    } else {
                        selectPoint(finalIndex);
                    }
                }
            });
        }
    }

    /**
     * Turns each item's fractional rect into pixel margins inside the displayed image. Example:
     * rect (20,40)-(1020,540) gives an image of 1000x500. An item at x 0.1, y 0.2, w 0.3, h 0.1
     * then gets width 300, height 50, leftMargin 120 and topMargin 140.
     */
    private void layoutPoints(RectF rect) {
        final float left = rect.left;
        final float top = rect.top;
        final float right = rect.right;
        final float bottom = rect.bottom;
        final float imageWidth = right - left;
        final float imageHeight = bottom - top;

        int index = 0;
        for (PhotoPointView pointView : pointItems) {
            SPointReadItem point = pageModel.getItem(index);

            // point rects are relative to the displayed image size
            final int width = Math.round(imageWidth * point.rect.width);
            final int height = Math.round(imageHeight * point.rect.height);
            final int leftMargin = Math.round(left + imageWidth * point.rect.x);
            final int topMargin = Math.round(top + imageHeight * point.rect.y);

            final RelativeLayout.LayoutParams params = new RelativeLayout
                    .LayoutParams(width, height);

            params.leftMargin = leftMargin;
            params.topMargin = topMargin;

            pointView.getView().setLayoutParams(params);

            // The zoom scale is passed on so each point view can scale its own decoration to match
            // the image.
            pointView.setFactor(photoView.getScale());

            // The number badge sits at the point's top-left corner. Its side is the base size
            // times the zoom, so it grows with the image.
            if (pointView.getNumberView() != null && pageModel.pagePointRead != null
                    && pageModel.pagePointRead.showPointReadIndex) {
                CornerRadiusUtils.setCornerRadius(pointView.getNumberView(), photoView.getScale(),
                        pointView.getAlpha());

                pointView.getNumberView().setText(point.index);

                final int indexSize = Math.round(photoView.getScale() * AutoUtils.getPercentHeightSize(this
                        .indexSize));
                final RelativeLayout.LayoutParams indexParams = new RelativeLayout.LayoutParams
                        (indexSize, indexSize);

                // position the point number text view
                indexParams.leftMargin = leftMargin;
                indexParams.topMargin = topMargin;

                pointView.getNumberView().setLayoutParams(indexParams);

                pointView.getNumberView().setTextSize(Math.round(photoView.getScale() * AutoUtils.getPercentHeightSize(indexTextSize)));
            } else if (pointView.getNumberView() != null) {
                pointView.getNumberView().setText(point.index);

                final RelativeLayout.LayoutParams indexParams = new RelativeLayout.LayoutParams
                        (0, 0);

                indexParams.leftMargin = 0;
                indexParams.topMargin = 0;

                pointView.getNumberView().setLayoutParams(indexParams);
            }

            CornerRadiusUtils.setImageCornerRadius(pointView.getView(), photoView.getScale(),
                    pointView.getAlpha());

            ++index;
        }
    }

    /**
     * The rect is always recorded, but layout happens only while active. Posting it to the main
     * handler defers it until the current matrix callback has returned.
     */
    public void onRectChanged(RectF rect) {
        lastRect = rect;

        if (active)
            AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    layoutPoints(rect);
                }
            });
    }

    /**
     * Calls onResult(true) on the view at index and onResult(false) on every other view. An index
     * of -1, or any index out of range, therefore deselects all points.
     */
    public void selectPoint(final int index) {
        int counter = 0;
        for (PhotoPointView pointView : pointItems) {
            pointView.onResult(counter == index);
            ++counter;
        }
    }

    /**
     * Indexes outside the list are ignored.
     */
    public void highlightPoint(final int index) {
        if (index >= 0 && index < pointItems.size()) {
            pointItems.get(index).setHasVideo(true);
        }
    }

    public void setPointsEnabled(boolean enabled) {
        for (PhotoPointView pointView : pointItems) {
            pointView.setEnabled(enabled);
        }
    }

    /**
     * Unlike setActive, this only changes visibility and the active flag. It does no catch-up
     * layout.
     */
    public void setInteractive(boolean active) {
        this.active = active;
        for (PhotoPointView pointView : pointItems) {
            pointView.setVisible(this.active);
        }
    }

    public void setActive(boolean active, boolean resetVideos) {
        // Rect changes are only recorded while inactive, so the points are laid out from lastRect
        // once on the switch to active. This happens synchronously, before the flag is set.
        if (!this.active && active && lastRect != null) layoutPoints(lastRect);

        this.active = active;
        for (PhotoPointView pointView : pointItems) {
            if (resetVideos) pointView.setHasVideo(false);

            pointView.setVisible(active);
        }
    }

    /**
     * Uses page 0 when no model is set, and flags view i from isLongItem(page, i).
     */
    public void applyStates(PointReadCheck pointReadCheck) {
        int page = pageModel != null ? pageModel.pageIndex : 0;

        for (int i = 0; i < pointItems.size(); i++) {
            pointItems.get(i).setHasVideo(pointReadCheck.isLongItem(page, i));
        }
    }
}
