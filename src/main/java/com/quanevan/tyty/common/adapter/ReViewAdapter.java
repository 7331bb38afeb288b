/*
 * Pages a list of bitmap tasks in a ViewPager. Each page shows the loaded photo, an optional
 * overlay image looked up by position in the audio URL lists, and a doodle layer. Pages are
 * inflated once, queued for reuse in destroyItem, and rebound by bindItem. bindItem takes a bitmap
 * from soft-referenced cache or starts an async load tied to a cancel flag keyed by the layout's
 * hash. Per-position layouts, containers and doodles live in index arrays that instantiateItem
 * fills. currentPosition, set by setPrimaryItem, decides which page the show, scale and audio
 * methods act on.
 */
package com.quanevan.tyty.common.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.ScaleLayout.AutoScaleLayout;
import com.quanevan.tyty.common.customView.ScaleLayout.OnPointClickListener;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.CancelFlag;
import com.quanevan.tyty.common.model.cache.bitmap.Cancellable;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;

import github.chrisbanes.photoview.OnViewTapListener;
import github.chrisbanes.photoview.PhotoView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ReViewAdapter extends PagerAdapter {

    private ArrayList<BitmapTask> items;
    /**
     * Layouts removed by destroyItem; instantiateItem takes from here first, so it inflates only
     * when the queue is empty.
     */
    private LinkedList<ViewGroup> recycledViews;
    /**
     * The container each position was last added to; bindItem stops if it is null.
     */
    private IndexArrary<ViewGroup> itemGroups = new IndexArrary<>();
    /**
     * The page layout per position, set by instantiateItem and nulled by destroyItem; null means
     * the page is not on screen.
     */
    private IndexArrary<ViewGroup> itemViews = new IndexArrary<>();
    /**
     * The doodle currently attached to each layout, so a reused layout can drop its previous
     * page's doodle.
     */
    private Map<ViewGroup, DoodleView> groupDoodles = new HashMap<>();
    /**
     * Cancel flags for pending loads, one entry per layout hash, guarded by synchronizing on this
     * list.
     */
    private ArrayList<CacheEntry> cacheEntries = new ArrayList<>();

    private boolean scaleEnabled;
    private AutoScaleLayout currentScaleLayout;
    private PhotoView currentPhotoView;
    private ViewPager viewPager;
    /**
     * Applied to the doodle only when scaleEnabled; it stays 1 until setScale receives a value
     * other than 1.
     */
    private float scale = 1f;

    /**
     * Original overlay URLs per position as supplied; updateItemViews reads them when showing the
     * original.
     */
    private IndexArrary<String> audioList;
    /**
     * Working overlay URLs, seeded from audioList; bindItem shows one in place of the photo when
     * present.
     */
    private IndexArrary<String> audioUrls = new IndexArrary<>();
    /**
     * URLs set through setAudio with isTemp false; updateItemViews prefers them over audioUrls.
     */
    private IndexArrary<String> savedAudioUrls = new IndexArrary<>();

    /**
     * Bound to the looper of the thread that constructs the adapter; load callbacks post view
     * updates to it.
     */
    private Handler mainHandler = new Handler();
    /**
     * Limits the failure action to one send per adapter, however many loads fail.
     */
    private boolean loadErrorShown;
    private OnViewTapListener tapListener = null;
    private OnPointClickListener pointClickListener = null;

    private boolean pointVisible = false;
    /**
     * Stays -1 until setPrimaryItem reports a non-null page.
     */
    private int currentPosition = -1;

    /**
     * One doodle per position, kept through destroyItem, so a page's drawing survives scrolling
     * away and back.
     */
    private IndexArrary<DoodleView> doodleViews = new IndexArrary<>();
    /**
     * Soft references let the system reclaim bitmaps; a cleared reference makes bindItem load
     * again.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<>();

    public ReViewAdapter(ArrayList<BitmapTask> items, IndexArrary<String> audioList) {
        this.items = items;
        this.recycledViews = new LinkedList<>();
        this.audioList = audioList;
        // audioUrls is a separate array filled from audioList, so ensureSet on one leaves the
        // other unchanged.
        this.audioUrls.addAll(audioList);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the layout instantiateItem returned, or null for an out-of-range position.
        if (object != null) {
            RelativeLayout layout = (RelativeLayout) object;
            // Cancels and drops the page's load flags before the layout is queued for reuse.
            releaseLoader(layout);
            recycledViews.add(layout);
            container.removeView(layout);
            // Only the view slot is cleared; the doodle and container entries for this position
            // remain.
            itemViews.ensureSet(position, null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions yield null, which destroyItem ignores.
        if (position < items.size() && position >= 0) {
            //try reusing
            ViewGroup layout = null;
            if (recycledViews.size() > 0) {
                layout = recycledViews.pop();
            } else {
                //create a new layout
                layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_review_item, container, false);

                PhotoView imageView = (PhotoView) layout.findViewById(R.id.review_photo);
                // Child views are stored as tags keyed by their ids, so bindItem and
                // updateItemViews can fetch them from a recycled layout without searching.
                layout.setTag(R.id.review_photo, imageView);

                PhotoView audioView = (PhotoView) layout.findViewById(R.id.review_audio_doodle_photo);
                layout.setTag(R.id.review_audio_doodle_photo, audioView);

                // The tap listener is attached only when a layout is inflated, so
                // setOnViewTapListener must be called before pages are created for them to receive
                // it.
                if (tapListener != null) {
                    imageView.setOnViewTapListener(tapListener);
                    audioView.setOnViewTapListener(tapListener);
                }

                AutoScaleLayout scaleLayout = layout.findViewById(R.id.review_scale_container);
                // New layouts start with the current point visibility; bindItem updates
                // interactivity on every bind.
                scaleLayout.setActive(pointVisible, false);
                layout.setTag(R.id.review_scale_container, scaleLayout);
            }
            container.addView(layout);

            itemViews.ensureSet(position, layout);
            itemGroups.ensureSet(position, container);
            // Must run before bindItem, which reads this position's doodle and hides it.
            attachDoodleView(position, layout);

            bindItem(position);
            // The Integer tag records the position so refreshAll can rebind each live layout.
            layout.setTag(position);

            return layout;
        } else {
            return null;
        }
    }

    /**
     * Moves this position's doodle into the layout, creating it red and hidden the first time. It
     * first removes whichever doodle the layout held for its previous page. A doodle still inside
     * another parent is detached first, since a view can have only one parent.
     */
    private void attachDoodleView(int position, ViewGroup layout) {
        if (layout == null) return;

        DoodleView doodleView = doodleViews.ensureGet(position);
        if (doodleView == null) {
            doodleView = new DoodleView(layout.getContext());
            doodleView.setPaintColor(0xFFFF0000);
            doodleView.setVisibility(View.GONE);
        } else {
            ViewGroup parent = (ViewGroup) doodleView.getParent();
            if (parent != null) {
                parent.removeView(doodleView);
            }
        }

        if (groupDoodles.get(layout) != null) {
            layout.removeView(groupDoodles.get(layout));
        }
        layout.addView(doodleView);
        groupDoodles.put(layout, doodleView);
        doodleViews.ensureSet(position, doodleView);
    }

    /**
     * Refreshes one on-screen page. It fits the scale container to the layout's bounds and shows
     * the photo from the cache or starts a load. It then shows the overlay or the photo depending
     * on whether audioUrls has an entry, and hides the doodle. It returns early when the position
     * has no container or layout.
     */
    private void bindItem(final int position) {
        final ViewGroup container = itemGroups.ensureGet(position);
        if (container == null)
            return;
        final ViewGroup layout = itemViews.ensureGet(position);
        if (layout == null) {
            return;
        }
        BitmapTask item = items.get(position);

        final AutoScaleLayout scaleLayout = (AutoScaleLayout) layout.getTag(R.id.review_scale_container);

        final PhotoView imageView = (PhotoView) layout.getTag(R.id.review_photo);

        Rect rect = new Rect();
        // The drawing rect is the layout's visible bounds, which are zero-sized before the first
        // layout pass.
        layout.getDrawingRect(rect);
        scaleLayout.onRectChanged(new RectF(rect));
        scaleLayout.setInteractive(pointVisible);
        scaleLayout.setPointBtnClick(pointClickListener);

        if (bitmapCache.get(position) != null && bitmapCache.get(position).get() != null) {
            Bitmap bmp = bitmapCache.get(position).get();
            imageView.setImageBitmap(bmp);
        } else {
            // The cancel flag is keyed by the page layout's hash. Acquiring a new one cancels any
            // earlier load under the same layout.
            final Cancellable loader = acquireLoader(layout);
            item.loadAsync(loader, new PairResultListener<Bitmap, eLoadBitmapResult>() {
                @Override
                public void onResult(Bitmap bmp, eLoadBitmapResult result) {
                    // A cancelled load (its layout destroyed, reused or rebound) leaves the layout alone.
                    if (!loader.isCancelled()) {
                        return;
                    }
                    // Drops this layout's flag entry once the callback gets past the check.
                    releaseLoader(layout);
                    // The holder carries the bitmap into the posted runnable, where it is read on
                    // the handler's thread.
                    final ValueHolder<Bitmap> holder = new ValueHolder<>(bmp);
                    // View changes are posted to the handler because loadAsync may call back on
                    // another thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = holder.value;
                            if (bmp == null) {
                                if (!loadErrorShown) {
                                    loadErrorShown = true;
                                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.LOAD_BITMAP_FAILED, result);
                                }

                                // A failed load shows a default image on the page.
                                imageView.setImageResource(R.drawable.ls_book_default);
                            } else {
                                // Cached by position, so the next bind of this position uses the
                                // bitmap without loading, even on a different layout.
                                bitmapCache.put(position, new SoftReference<>(bmp));

                                imageView.setImageBitmap(bmp);
                                holder.setValue(null);
                            }

                        }
                    });
                }
            });
        }
        PhotoView audioView = (PhotoView) layout.getTag(R.id.review_audio_doodle_photo);
        // A working overlay URL replaces the photo on this page. Without one, the overlay is set
        // transparent and hidden so a recycled layout shows no old overlay.
        String url = audioUrls.ensureGet(position);
        if (url != null) {
            ImageUtils.loadImage(url, audioView);
            audioView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            audioView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            audioView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
        DoodleView doodleView = doodleViews.ensureGet(position);
        // Every bind hides the doodle; updateItemViews shows it again when asked for the original.
        doodleView.setVisibility(View.GONE);
    }


    public void setOnViewTapListener(OnViewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Returns a fresh cancel flag for the view. An existing entry with the same hash has its flag
     * cancelled and replaced; otherwise a new entry is added.
     */
    private Cancellable acquireLoader(View view) {
        int hash = view.hashCode();
        synchronized (cacheEntries) {
            for (CacheEntry s : cacheEntries) {
                if (s.viewHash == hash) {
                    s.loader.cancel();
                    s.loader = new CancelFlag();
                    return s.loader;
                }
            }
        }

        //not found
        CacheEntry s = new CacheEntry();
        s.viewHash = hash;
        s.loader = new CancelFlag();
        synchronized (cacheEntries) {
            cacheEntries.add(s);
        }

        return s.loader;
    }

    /**
     * Cancels and removes every entry for this view's hash.
     */
    private void releaseLoader(View view) {
        int hash = view.hashCode();
        synchronized (cacheEntries) {
            // An explicit iterator allows removal inside the loop; removing through the list would
            // throw ConcurrentModificationException.
            Iterator<CacheEntry> it = cacheEntries.iterator();
            while (it.hasNext()) {
                CacheEntry s = it.next();
                if (s == null) {
                    Log.v("wrong", "should not be null");
                    continue;
                }
                if (s.viewHash == hash) {
                    s.loader.cancel();
                    it.remove();
                }
            }
        }
    }

    public void resetZoom(RelativeLayout layout) {
        if (null != layout) {
            currentScaleLayout = (AutoScaleLayout) layout.getTag(R.id.review_scale_container);
            if (currentScaleLayout != null)
                currentScaleLayout.reset();

            currentPhotoView = (PhotoView) layout.getTag(R.id.review_photo);
            // Only a photo view with an attacher is set back to its minimum scale.
            if (currentPhotoView != null && currentPhotoView.getAttacher() != null) {
                currentPhotoView.setScale(currentPhotoView.getMinimumScale());
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Null objects, meaning out-of-range pages, don't move currentPosition.
        if (object != null) {
            currentPosition = position;
        }
    }

    public DoodleView getCurrentDoodleView() {
        return doodleViews.ensureGet(currentPosition);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so no page keeps an old binding.
        return POSITION_NONE;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * Stores only non-1 values for updateItemViews, yet applies the argument directly to the
     * current doodle. For example, setScale(2) then setScale(1) leaves the doodle at 1 while
     * this.scale stays 2.
     */
    public void setScale(float scale) {
        if (scale != 1) {
            this.scale = scale;
        }

        DoodleView doodleView = getCurrentDoodleView();
        doodleView.setScaleY(scale);
        doodleView.setScaleX(scale);
    }

    public void hideDoodle(int index) {
        DoodleView doodleView = doodleViews.ensureGet(index);
        if (doodleView != null) {
            doodleView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the position's page is on screen. It enables or disables drawing on that
     * doodle. Turning on calls the onItemSelected hook; turning off hides the doodle.
     */
    public void updateDoodleState(boolean isOn, int position) {

        View rl = itemViews.ensureGet(position);
        if (rl != null) {

            DoodleView doodleView = doodleViews.ensureGet(position);
            if (doodleView != null) {
                doodleView.setEnable(isOn);
            }

            if (isOn) {
                onItemSelected(position);
            } else {
                hideDoodle(position);
            }
        }
    }

    public DoodleView getDoodleView(int index) {
        return doodleViews.ensureGet(index);
    }

    /**
     * Empty hook for subclasses, called by updateDoodleState when a doodle is turned on.
     */
    public void onItemSelected(int index) {
    }

    public boolean isDoodleVisible() {
        DoodleView doodleView = getDoodleView(currentPosition);
        return doodleView != null && doodleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Sets visibility of the current page's photo, overlay and doodle. With showDoodle, the
     * overlay takes audioList's URL when showOriginal is set; otherwise it takes savedAudioUrls,
     * then audioUrls. With no URL, the photo is shown instead. The doodle then refers to whichever
     * view is visible and is visible only when showOriginal is true.
     */
    private void updateItemViews(boolean showContent, boolean showDoodle, boolean saved, boolean showOriginal) {
        View rl = itemViews.ensureGet(currentPosition);
        if (rl != null) {
            PhotoView imageView = (PhotoView) rl.getTag(R.id.review_photo);
            PhotoView photoView = (PhotoView) rl.getTag(R.id.review_audio_doodle_photo);
            DoodleView doodleView = doodleViews.ensureGet(currentPosition);

            imageView.setVisibility(showContent ? View.VISIBLE : View.GONE);

            // Sizes the doodle to the photo within the pager, using this.scale only when
            // scaleEnabled.
            doodleView.sizeToPhoto(viewPager, imageView, scaleEnabled ? this.scale : 1);
            if (scaleEnabled) {
                doodleView.setScaleX(this.scale);
                doodleView.setScaleY(this.scale);
            }

            if (showDoodle) {
                if (showOriginal) {
                    if (audioList != null && audioList.ensureGet(currentPosition) != null) {
                        ImageUtils.loadImage(audioList.ensureGet(currentPosition), photoView);
                        photoView.setVisibility(View.VISIBLE);
                    } else {
                        photoView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (savedAudioUrls.ensureGet(currentPosition) != null) {
                        ImageUtils.loadImage(savedAudioUrls.ensureGet(currentPosition), photoView);
                        photoView.setVisibility(View.VISIBLE);
                    } else if (audioUrls.ensureGet(currentPosition) != null) {
                        ImageUtils.loadImage(audioUrls.ensureGet(currentPosition), photoView);
                        photoView.setVisibility(View.VISIBLE);
                    } else {
                        photoView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                photoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            doodleView.setReferView(photoView.getVisibility() == View.VISIBLE ? photoView : imageView);
            doodleView.setVisibility(showOriginal ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the photo and hides both the overlay and the doodle.
     */
    public void showDoodle() {
        updateItemViews(true, false, false, false);
    }

    /**
     * Hides the photo and overlays audioList's URL with the doodle visible; without a URL the
     * photo comes back.
     */
    public void showAudioDoodle(boolean saved) {
        updateItemViews(false, true, saved, true);
    }

    /**
     * For example, with only audioUrls set at the current position: the photo hides, the overlay
     * loads that URL and shows, and the doodle refers to the overlay but stays hidden.
     */
    public void showImageDoodle(boolean saved) {
        updateItemViews(false, true, saved, false);
    }

    /**
     * Shows the photo with the doodle visible and no overlay.
     */
    public void showOriginalDoodle() {
        updateItemViews(true, false, false, true);
    }

    /**
     * Clears the position in the original and working lists, but leaves savedAudioUrls and the
     * page's views alone until the next bind.
     */
    public void clearAudio(int index) {
        if (audioList != null) {
            audioList.ensureSet(index, null);
        }

        if (audioUrls != null) {
            audioUrls.ensureSet(index, null);
        }
    }

    /**
     * Does nothing unless the current page is on screen. Temp URLs go only to audioUrls; others
     * also go to savedAudioUrls. The overlay loads at once, but its visibility is not changed.
     */
    public void setAudio(String url, boolean isTemp) {
        View rl = itemViews.ensureGet(currentPosition);
        if (rl != null) {
            audioUrls.ensureSet(currentPosition, url);
            if (!isTemp) {
                savedAudioUrls.ensureSet(currentPosition, url);
            }
            PhotoView photoView = (PhotoView) rl.getTag(R.id.review_audio_doodle_photo);
            ImageUtils.loadImage(url, photoView);
        }
    }

    /**
     * Drops the working and saved overlays, then rebinds, which shows the photo because bindItem
     * reads only audioUrls; an off-screen position is not rebound.
     */
    public void clearDoodle(int index) {
        audioUrls.ensureSet(index, null);
        savedAudioUrls.ensureSet(index, null);
        bindItem(index);
    }

    /**
     * Keeps audioList and savedAudioUrls; only the working overlays are cleared before every page
     * is refreshed.
     */
    public void clearAllAudio() {
        audioUrls.clear();
        refreshAll();
    }

    /**
     * Replaces the original list and reseeds the working copy, clears drawings on doodles at
     * positions the new list covers, forgets saved URLs, then refreshes.
     */
    public void setAudioList(IndexArrary<String> list) {
        audioList = list;
        audioUrls.clear();
        audioUrls.addAll(list);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i < doodleViews.size() && doodleViews.get(i) != null) {
                    doodleViews.get(i).clearAll();
                }
            }
        }
        savedAudioUrls.clear();
        refreshAll();
    }

    /**
     * Clears drawings on every doodle attached to a layout, including layouts waiting in the
     * recycle queue. It then rebinds each layout still in itemViews by its Integer position tag.
     */
    private void refreshAll() {
        Iterator<DoodleView> dit = groupDoodles.values().iterator();
        while (dit.hasNext()) {
            DoodleView dv = dit.next();
            if (dv != null) {
                dv.clearAll();
            }
        }

        for (int i = 0; i < itemViews.size(); i++) {
            ViewGroup vg = itemViews.ensureGet(i);
            if (vg != null) {
                // The id-keyed child tags use setTag(int, Object) and don't affect getTag(), which
                // holds only the position.
                if (vg.getTag() instanceof Integer) {
                    int pos = (int) vg.getTag();
                    bindItem(pos);
                }
            }
        }
    }

    /**
     * Pairs a layout's hashCode with its current cancel flag; two views with equal hashes would
     * share one entry.
     */
    static class CacheEntry {
        int viewHash;
        CancelFlag loader;
    }
}
