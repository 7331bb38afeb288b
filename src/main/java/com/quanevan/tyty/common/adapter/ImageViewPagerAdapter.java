/*
 * Supplies ViewPager pages that each show a zoomable page image with a layer of clickable points
 * drawn over it. instantiateItem builds or reuses a RelativeLayout holding a PhotoView at child
 * index 0 and an AutoScaleLayout at index 1, fills the point layer from the page's point data, and
 * starts an asynchronous bitmap load whose result is posted to the handler's thread. Each layout's
 * load is tracked by a cancel flag in bitmapEntries, keyed by the layout's hash, so reusing or
 * destroying a layout cancels its pending flag. The host calls bindLayout for the visible page,
 * and the point setters then act only on that bound layout.
 */
package com.quanevan.tyty.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScaleLayout.AutoScaleLayout;
import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.customView.ScaleLayout.PhotoShowPageModel;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.CancelFlag;
import com.quanevan.tyty.common.model.cache.bitmap.Cancellable;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.photoshow.PointReadViewPool;
import com.quanevan.tyty.common.model.photoshow.pointread.PointReadCheck;
import com.quanevan.tyty.common.model.photoshow.pointread.WeakPointReadDelegate;

import github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ImageViewPagerAdapter extends PagerAdapter {
    /**
     * Page images indexed by pager position; getCount follows this list's size, and pagePointReads
     * is read at the same index.
     */
    private ArrayList<BitmapTask> pages;
    /**
     * May be null or shorter than pages; positions past its end get no point data.
     */
    private ArrayList<SPagePointRead> pagePointReads;
    private boolean scaleEnabled = true;
    private github.chrisbanes.photoview.OnMatrixChangedListener matrixListener = null;
    private github.chrisbanes.photoview.OnViewTapListener tapListener = null;
    private View.OnTouchListener touchListener = null;
    private PointReadViewPool photoShowHelper;
    private OnPointClickListener pointClickListener = null;
    /**
     * Remembered so later layouts start in the same state; setActive is applied only when a layout
     * is first built, while setInteractive is reapplied on every instantiateItem.
     */
    private boolean pointsVisible = false;
    private PointReadCheck dataSource;
    /**
     * Layouts taken out by destroyItem, kept with their children and listeners for the next
     * instantiateItem.
     */
    private LinkedList<RelativeLayout> recycledLayouts;
    /**
     * Both ids are child indices: the PhotoView is added first at 0 and the point layer at 1, and
     * every getChildAt call depends on that order.
     */
    private static int scaleLayoutId = 1;
    private static int photoViewId = 0;
    private AutoScaleLayout currentScaleLayout;
    private PhotoView currentPhotoView;
    /**
     * Pairs a layout's hash with the cancel flag of its latest load; every access synchronizes on
     * the list itself.
     */
    private ArrayList<ViewBitmapEntry> bitmapEntries = new ArrayList<>();
    static class ViewBitmapEntry {
        int viewHash;
        CancelFlag bitmapHolder;
    }
    /**
     * The no-arg Handler posts to the looper of the thread that constructed the adapter, and the
     * image is set there.
     */
    private Handler handler = new Handler();

    public ImageViewPagerAdapter(Context context, PointReadCheck pointReadCheck,
                                 ArrayList<BitmapTask> pages, ArrayList<SPagePointRead> pagePointReads) {
        this.pages = pages;
        this.pagePointReads = pagePointReads;
        this.recycledLayouts = new LinkedList<>();
        this.photoShowHelper = new PointReadViewPool(context);
        this.dataSource = new WeakPointReadDelegate(pointReadCheck);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Null arrives for positions that instantiateItem rejected.
        if (object != null) {
            final RelativeLayout view = (RelativeLayout) object;
            // Cancels and drops the layout's pending flag before the layout goes to the recycle
            // list.
            releaseBitmapHolder(view);
            recycledLayouts.add(view);

            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions yield null, which destroyItem later ignores.
        if (position >= pages.size() || position < 0) {
            return null;
        }

        RelativeLayout layout;

        // A reused layout keeps the tap listener it got when built, so a listener set later
        // through setTapListener only reaches new layouts.
        if (recycledLayouts.size() > 0) {
            layout = recycledLayouts.pop();
        }
        else {
            layout = new RelativeLayout(container.getContext());

            final PhotoView photoView = new PhotoView(container.getContext());
            RelativeLayout.LayoutParams photoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            photoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            photoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            photoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            photoView.setLayoutParams(photoViewParams);
            layout.addView(photoView, photoViewId);

            if(tapListener != null){
                photoView.setOnViewTapListener(tapListener);
            }

            final AutoScaleLayout scaleLayout = new AutoScaleLayout(container.getContext());
            scaleLayout.setActive(this.pointsVisible, false);
            RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            scaleLayout.setLayoutParams(pointParams);
            layout.addView(scaleLayout, scaleLayoutId);

            // Installing the returned listener notifies the point layer whenever the photo view's
            // zoom or pan matrix changes.
            github.chrisbanes.photoview.OnMatrixChangedListener matrixListener = scaleLayout.attachPhotoView(photoView);
            photoView.setOnMatrixChangeListener(matrixListener);
        }

        final BitmapTask bitmapTask = pages.get(position);
        final AutoScaleLayout scaleLayout = (AutoScaleLayout)layout.getChildAt(scaleLayoutId);
        final PhotoView photoView = (PhotoView)layout.getChildAt(photoViewId);
        final RelativeLayout holderLayout = layout;

        PhotoShowPageModel pageModel = new PhotoShowPageModel();
        // For example, with 5 pages and 3 point entries, positions 3 and 4 get a null
        // pagePointRead.
        pageModel.pagePointRead =   pagePointReads != null && pagePointReads.size() > position ? pagePointReads.get(position) : null;
        pageModel.pageIndex = position;
        pageModel.hasPoints = false;
        scaleLayout.setPhotoShowPageModel(pageModel);
        scaleLayout.refreshPoints(photoShowHelper);

        final Rect rect = new Rect();
        // Passes the layout's current bounds to the point layer; a layout built just now has not
        // been measured yet, so its rect is empty.
        layout.getDrawingRect(rect);
        scaleLayout.onRectChanged(new RectF(rect));

        scaleLayout.setInteractive(this.pointsVisible);
        scaleLayout.applyStates(this.dataSource);
        scaleLayout.setPointBtnClick(this.pointClickListener);

        // For a reused layout this cancels the flag left from its previous page and returns a
        // fresh one.
        final Cancellable bitmapHolder = obtainBitmapHolder(layout);
        bitmapTask.loadAsync(bitmapHolder, new PairResultListener<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(final Bitmap bitmap, final eLoadBitmapResult loadBitmapResult) {
                // A cancelled load (its layout destroyed or reused) leaves the layout alone.
                if (!bitmapHolder.isCancelled()) {
                    return;
                }

                releaseBitmapHolder(holderLayout);
                // Wrapped so the posted runnable can drop its bitmap reference once the view has
                // it.
                final ValueHolder<Bitmap> valueHolder = new ValueHolder<>(bitmap);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = valueHolder.value;
                        if (bitmap == null) {
                            // The failure is sent once per adapter; later failures only clear the
                            // image.
                            if(!loadErrorReported){
                                loadErrorReported = true;
                                AppGlobals.runtimeConfig.httpClient.send(ActionTypes.LOAD_BITMAP_FAILED, loadBitmapResult);
                            }
                            photoView.setImageBitmap(null);
                            return;
                        }
                        photoView.setImageBitmap(bitmap);
                        // Clears the holder's reference; the PhotoView now keeps the bitmap.
                        valueHolder.setValue(null);
                    }
                });
            }
        });

        // The tag records which position the layout currently shows.
        layout.setTag(position);
        container.addView(layout, 0);
        return layout;
    }

    /**
     * Set on the first failed load and never reset.
     */
    private boolean loadErrorReported;

    /**
     * Only layouts created after this call get the listener, since reused layouts keep theirs.
     */
    public void setTapListener(github.chrisbanes.photoview.OnViewTapListener tapListener){
        this.tapListener = tapListener;
    }

    /**
     * For example, a layout that showed page 2 and is reused for page 5 finds its entry, cancels
     * the page-2 flag and gets a new one, while a layout never seen before gets a new entry. The
     * lookup and the add run in separate locked blocks.
     */
    private Cancellable obtainBitmapHolder(View view) {
        int viewHash = view.hashCode();
        synchronized (this.bitmapEntries) {
            for (ViewBitmapEntry e : this.bitmapEntries) {
                if (e.viewHash == viewHash) {
                    e.bitmapHolder.cancel();
                    e.bitmapHolder = new CancelFlag();
                    return e.bitmapHolder;
                }
            }
        }

        ViewBitmapEntry entry = new ViewBitmapEntry();
        entry.viewHash = viewHash;
        entry.bitmapHolder = new CancelFlag();

        synchronized (this.bitmapEntries) {
            this.bitmapEntries.add(entry);
        }
        return entry.bitmapHolder;
    }

    /**
     * This cancels and removes every entry that matches the view's hash. It is called both when a load
     * finishes and when a page is destroyed.
     */
    private void releaseBitmapHolder(View view) {
        int viewHash = view.hashCode();
        synchronized (this.bitmapEntries) {
            Iterator<ViewBitmapEntry> iterator = this.bitmapEntries.iterator();
            while (iterator.hasNext()) {
                ViewBitmapEntry e = iterator.next();
                if(e == null){
                    Log.v("wrong", "should not be null");
                }
                else if (e.viewHash == viewHash) {
                    e.bitmapHolder.cancel();
                    iterator.remove();
                }
            }
        }
    }

    public void setPointClickListener(OnPointClickListener listener) {
        this.pointClickListener = listener;
    }

    /**
     * Does nothing until bindLayout has set a current layout.
     */
    public void setCurrentPage(int index) {
        if (this.currentScaleLayout != null) {
            this.currentScaleLayout.selectPoint(index);
        }
    }

    /**
     * Like setCurrentPage, this reaches only the bound layout.
     */
    public void setPageCount(int count){
        if(this.currentScaleLayout != null){
            this.currentScaleLayout.highlightPoint(count);
        }
    }

    /**
     * Applies only to the bound layout; the value is not kept for other pages.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        if (this.currentScaleLayout != null) {
            this.currentScaleLayout.setPointsEnabled(scaleEnabled);
        }
    }

    /**
     * The stored flag shapes layouts built afterwards, while only the bound layout changes now.
     */
    public void setPointsVisible(boolean visible, boolean animated) {
        this.pointsVisible = visible;
        if (this.currentScaleLayout != null) {
            this.currentScaleLayout.setActive(this.pointsVisible, animated);
        }
    }


    /**
     * Call with the layout now on screen: it becomes the target of the setters above, its point
     * layer is reset and re-read from the data source, and its zoom goes back to the minimum
     * scale. Null leaves the previous binding in place.
     */
    public void bindLayout(RelativeLayout layout) {
        if (layout != null) {
            this.currentScaleLayout = (AutoScaleLayout)layout.getChildAt(scaleLayoutId);
            if (this.currentScaleLayout != null) {
                this.currentScaleLayout.reset();
                this.currentScaleLayout.applyStates(this.dataSource);
            }
            this.currentPhotoView = (PhotoView)layout.getChildAt(photoViewId);
            // setScale is only called once the PhotoView has its attacher.
            if (this.currentPhotoView != null && this.currentPhotoView.getAttacher() != null) {
                this.currentPhotoView.setScale(this.currentPhotoView.getMinimumScale());
            }
        }
    }

}
