/*
 * Pages a list of bitmap-loading tasks in a ViewPager; each page is a RelativeLayout with an
 * ImageView under a DoodleView for drawing. Destroyed layouts are queued in recycledLayouts and
 * reused. Each position's DoodleView is kept in doodleViews, so its drawing survives the page
 * leaving the screen. Each load gets a CancelFlag stored in bitmapCaches against the layout's
 * hashCode, which getBitmapCache and destroyItem replace or cancel, and the loaded bitmap reaches
 * the ImageView only through a handler post. Paint colour and size set here reach every kept and
 * later DoodleView.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.common.ValueHolder;
import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.Cancellable;
import com.quanevan.tyty.common.model.cache.bitmap.CancelFlag;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class RecordLessonAdapter extends PagerAdapter {

    /**
     * Child index of the ImageView in every layout; instantiateItem adds it there and reads it
     * back with getChildAt.
     */
    private static int sImageIndex = 0;
    private ArrayList<BitmapTask> lessons;
    /**
     * Layouts from destroyItem; they keep their ImageView but have lost their DoodleView, and are
     * reused before new ones are built.
     */
    private LinkedList<RelativeLayout> recycledLayouts;

    /**
     * Every method that reads or changes this list synchronizes on the list itself.
     */
    private ArrayList<BitmapCacheEntry> bitmapCaches = new ArrayList<BitmapCacheEntry>();
    /**
     * Built with the no-argument constructor, so posted runnables run on the looper of the thread
     * that created the adapter.
     */
    private Handler handler = new Handler();

    /**
     * Indexed by page position and never cleared by destroyItem, so a revisited page gets back the
     * same DoodleView and drawing.
     */
    private IndexArrary<DoodleView> doodleViews = new IndexArrary<>();
    private int paintColor = Color.BLACK;
    /**
     * Default is the second entry of RecordingVideoActivity.paintSizes.
     */
    private int paintSize = RecordingVideoActivity.paintSizes[1];

    /**
     * 图片加载失败只上报第一次
     */
    private boolean hasReportedError;

    public RecordLessonAdapter(ArrayList<BitmapTask> lessons) {
        this.lessons = lessons;
        this.recycledLayouts = new LinkedList<RelativeLayout>();
    }

    @Override
    public int getCount() {
        return this.lessons.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            RelativeLayout layout = (RelativeLayout) object;
            // Cancels and drops the layout's cancel flag so an abandoned load cannot reach the
            // reused layout and a finished one keeps no reference to it.
            removeBitmapCache(layout);
            recycledLayouts.add(layout);
            // Only the DoodleView is detached from the layout; it stays in doodleViews for the
            // next instantiateItem at this position.
            if (doodleViews.ensureGet(position) != null) {
                layout.removeView(doodleViews.ensureGet(position));
            }
            container.removeView(layout);
        }
    }

    /**
     * Cancels and drops every entry whose hash equals target's hashCode; a null entry is only
     * logged.
     */
    private void removeBitmapCache(View target) {
        final int targetHash = target.hashCode();
        synchronized (this.bitmapCaches) {
            Iterator<BitmapCacheEntry> iterator = this.bitmapCaches.iterator();
            while (iterator.hasNext()) {
                BitmapCacheEntry entry = iterator.next();
                if (entry == null) {
                    Log.v("wrong", "should not be null");
                } else if (entry.viewHash == targetHash) {
                    entry.cache.cancel();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Drops the entry holding this exact flag, compared by identity, without cancelling it. If
     * getBitmapCache has since swapped in a new flag, nothing matches and the entry stays.
     */
    private void removeBitmapCache(Cancellable flag) {
        synchronized (this.bitmapCaches) {
            Iterator<BitmapCacheEntry> iterator = this.bitmapCaches.iterator();
            while (iterator.hasNext()) {
                BitmapCacheEntry entry = iterator.next();
                if (entry != null && entry.cache == flag) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // An out-of-range position returns null and adds nothing to the container.
        if (position < lessons.size() && position >= 0) {
            final RelativeLayout layout;
            // pop() takes the head while destroyItem appends at the tail, so the oldest recycled
            // layout is reused first.
            if (recycledLayouts.size() > 0) {
                layout = recycledLayouts.pop();
            } else {
                layout = new RelativeLayout(container.getContext());
                ImageView imageView = new ImageView(container.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageView.setLayoutParams(layoutParams);
                layout.addView(imageView, sImageIndex);
            }

            RelativeLayout.LayoutParams doodleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DoodleView doodleView;
            // A position seen before reuses its DoodleView, whose paint setPaintColor and
            // setPaintSize have kept up to date; a new one starts with the current paintColor and
            // paintSize.
            if (doodleViews.ensureGet(position) != null) {
                doodleView = doodleViews.ensureGet(position);
            } else {
                doodleView = new DoodleView(container.getContext());
                doodleView.setPaintColor(paintColor);
                doodleView.setPaintSize(paintSize);
            }
            doodleView.setLayoutParams(doodleLayoutParams);
            // A view can have only one parent and addView throws if it already has one, so the
            // kept DoodleView is first detached from its old layout.
            if (doodleView.getParent() != null && doodleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) doodleView.getParent()).removeView(doodleView);
            }
            doodleView.setEnable(true);
            doodleView.setReloadEnable(true);
            // Added after the ImageView, so it draws on top of the image.
            layout.addView(doodleView);
            doodleViews.ensureSet(position,doodleView);

            final BitmapTask lesson = lessons.get(position);
            final ImageView imageView = (ImageView) layout.getChildAt(sImageIndex);

            // destroyItem cancels the earlier load of a reused layout, and a cancelled load's
            // answer is dropped below, so a stale bitmap cannot land on the new page.
            final Cancellable loadFlag = getBitmapCache(layout);
            // When the load ends, the listener drops the entry for loadFlag at once, then hands
            // the bitmap to the handler, so the ImageView is only touched on the handler's thread.
            lesson.loadAsync(loadFlag, new PairResultListener<Bitmap, eLoadBitmapResult>() {
                @Override
                public void onResult(Bitmap bitmap, final eLoadBitmapResult result) {

                    removeBitmapCache(loadFlag); // 加载完成后，request不再需要，去掉引用，防止 request内存泄漏

                    final ValueHolder<Bitmap> holder = new ValueHolder<Bitmap>(bitmap);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isCancelled() turns false once cancel() ran (see Cancellable).
                            if (!loadFlag.isCancelled()) {
                                return;
                            }
                            Bitmap bitmapCopy = holder.value;
                            if (bitmapCopy == null) {
                                // The load result is sent as LOAD_BITMAP_FAILED through the
                                // runtime http client only once per adapter instance, whichever
                                // page fails first.
                                if (!hasReportedError) {
                                    hasReportedError = true;
                                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.LOAD_BITMAP_FAILED, result);
                                }
                                imageView.setImageBitmap(null);
                            } else {
                                imageView.setImageBitmap(bitmapCopy);
                                holder.setValue(null); // 不再需要，去掉引用
                            }
                        }
                    });
                }
            });
            // The tag holds the position this layout currently shows.
            layout.setTag(position);
            // Inserted at index 0 of the container; isViewFromObject relies on the returned object
            // being this same layout.
            container.addView(layout, 0);
            return layout;
        } else {
            return null;
        }
    }

    /**
     * 取得 target 对应的取消标记，已有的先取消再换新的
     */
    private Cancellable getBitmapCache(View target) {
        final int targetHash = target.hashCode();

        synchronized (this.bitmapCaches) {
            for (BitmapCacheEntry bitmapCache : this.bitmapCaches) {
                if (bitmapCache.viewHash == targetHash) {
                    bitmapCache.cache.cancel(); // cancel first
                    bitmapCache.cache = new CancelFlag();
                    return bitmapCache.cache;
                }
            }
        }

        BitmapCacheEntry entry = new BitmapCacheEntry();
        entry.viewHash = targetHash;
        entry.cache = new CancelFlag();

        synchronized (this.bitmapCaches) {
            bitmapCaches.add(entry);
        }

        return entry.cache;
    }

    /**
     * Returns the DoodleView kept for a page position, which may belong to a page that is
     * currently destroyed.
     */
    public DoodleView getDoodleView(int index) {
        return doodleViews.get(index);
    }

    /**
     * Stores the colour for DoodleViews created later and applies it at once to every kept one,
     * including those of destroyed pages.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        applyPaintColor();
    }

    private void applyPaintColor() {

        if (doodleViews != null && doodleViews.size() > 0) {
            for (DoodleView view : doodleViews) {
                view.setPaintColor(paintColor);
            }
        }
    }

    /**
     * Same as setPaintColor, for stroke size.
     */
    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
        applyPaintSize();
    }

    private void applyPaintSize() {
        if (doodleViews != null && doodleViews.size() > 0) {
            for (DoodleView view : doodleViews) {
                view.setPaintSize(paintSize);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 图片bitmap缓存Cache
     */
    static class BitmapCacheEntry {
        /**
         * hashCode() of the layout this load targets; entries are matched by this number, not by a
         * reference to the view.
         */
        int viewHash;
        /**
         * Flag of the latest load for that layout; getBitmapCache cancels and replaces it on each
         * new load.
         */
        CancelFlag cache;
    }
}
