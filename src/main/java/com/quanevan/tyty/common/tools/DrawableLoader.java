/*
 * Loads drawables and bitmaps by asset path or drawable resource name through a weakly held
 * Context, and drives frame-by-frame ImageView animations. One shared loader comes from
 * getInstance, which rebinds the Context and frame rate on every call. Each FrameAnimator made
 * through it shows its first frame with the loader's load methods. It then posts a self-repeating
 * Runnable on a Handler that swaps in the next frame each tick. Decoded frames sit in one
 * loader-wide map keyed by frame name, so animators of the same loader share bitmaps and release()
 * empties the map for all of them.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DrawableLoader {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DrawableLoader sharedInstance;

    private int fallbackFps;
    /**
     * Frames per second for animators made by createAnimator; starts at 16 and is overwritten by
     * each getInstance call.
     */
    public int frameRate = 16;

    /**
     * Weak so the static loader does not keep an Activity alive; every load returns null once the
     * Context has been collected.
     */
    private WeakReference<Context> contextRef;

    public void attachContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Every call, not only the first, replaces the Context and both rates, so the latest caller's
     * values apply to all later loads and new animators.
     */
    public static DrawableLoader getInstance(Context context, int fallbackFps, int frameRate) {
        if (sharedInstance == null) {
            sharedInstance = new DrawableLoader();
        }
        sharedInstance.attachContext(context);
        sharedInstance.setFrameRates(fallbackFps, frameRate);

        return sharedInstance;
    }

    public void setFrameRates(int fallbackFps, int frameRate) {
        this.fallbackFps = fallbackFps;
        this.frameRate = frameRate;
    }

    /**
     * Frames are asset paths and play at the loader's current frameRate.
     */
    public FrameAnimator createAnimator(ImageView image, String[] frames) {
        return new FrameAnimator(image, frames, frameRate);
    }

    /**
     * ids are drawable resource ids; fps is passed straight through and leaves frameRate
     * untouched.
     */
    public FrameAnimator createAnimatorFromIds(ImageView image, int[] ids, int fps) {
        return new FrameAnimator(image, ids, fps);
    }

    /**
     * Opens the asset, decodes it with the given options (null allowed) and closes the stream
     * automatically; a missing asset or a decode failure is printed and yields null.
     */
    public Drawable loadDrawableFromAssets(String filePathInAssets, BitmapFactory.Options opts) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        try (InputStream in = context.getResources().getAssets().open(filePathInAssets)) {
            drawable = Drawable.createFromResourceStream(contextRef.get().getResources()
                    , null, in
                    , "src", opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Resolves the name to a drawable id in the app's package and hands that id to SkinFacade for
     * the actual drawable.
     */
    public Drawable loadDrawable(String resourceName) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // getIdentifier returns 0 when no drawable of that name exists.
        int resId = context.getResources().getIdentifier(resourceName
                , "drawable", context.getApplicationContext().getPackageName());

        return SkinFacade.getSkinDrawable(resId);
    }

    /**
     * Unlike loadDrawable, decodes straight from the app's resources without SkinFacade; animators
     * use this for resource-based frames.
     */
    public Bitmap loadBitmap(String resourceName) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        int resId = context.getResources().getIdentifier(resourceName
                , "drawable", context.getApplicationContext().getPackageName());

        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Keyed by frame name (asset path or resource name); a null result is stored too, so get
     * returns null for it and that frame is decoded again on its next turn.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Plays a frame sequence in one ImageView. stop() only clears running; the next tick then
     * resets the view and calls the listener.
     */
    public class FrameAnimator {
        private WeakReference<ImageView> viewRef;
        private String[] frames;
        private Handler handler;
        /**
         * running says whether ticks should keep showing frames; scheduled says a tick Runnable is
         * already queued, so start() does not post a second one.
         */
        private boolean running;
        private boolean scheduled;
        /**
         * -1 before the first tick; nextFrame moves it to 0 before reading.
         */
        private int frameIndex;
        private int frameDelayMs;
        /**
         * Counts how many times the last frame has been reached.
         */
        private int loopCount;
        private AnimationEndListener completeListener;
        private boolean fromAssets;
        private BitmapFactory.Options decodeOptions;
        private Bitmap scratchBitmap = null;
        /**
         * -1 means loop forever; otherwise playback stops after maxLoops + 1 full passes, as
         * traced in nextFrame.
         */
        private int maxLoops = -1;

        /**
         * Turns each id into its full resource name so ticks can use loadBitmap, which works from
         * names rather than ids.
         */
        public FrameAnimator(ImageView image, int[] frameIds, int fpsInMiliSeconds) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            String[] names = new String[frameIds.length];
            for (int i = 0; i < frameIds.length; i++) {
                names[i] = context.getResources().getResourceName(frameIds[i]);
            }

            setup(image, names, fpsInMiliSeconds, false);
        }

        public FrameAnimator(ImageView image, String[] frames, int fpsInMiliSeconds) {
            setup(image, frames, fpsInMiliSeconds, true);
        }

        /**
         * Must run on a thread with a Looper, since new Handler() binds to the current thread's
         * queue. Shows frames[0] at once, so frames must be non-empty and the first frame must
         * load as a BitmapDrawable for the cast below.
         */
        public void setup(ImageView image, String[] frames, int fpsInMiliSeconds, boolean fromAssets) {
            this.handler = new Handler();
            this.fromAssets = fromAssets;
            this.frames = frames;

            frameIndex = -1;

            viewRef = new WeakReference<>(image);

            running = false;
            scheduled = false;
            // Treated as frames per second and truncated: 16 gives 1000 / 16 = 62 ms per frame,
            // and 0 throws ArithmeticException.
            frameDelayMs = 1000 / fpsInMiliSeconds;

            // set first frame
            if (this.fromAssets) {
                image.setImageDrawable(loadDrawableFromAssets(this.frames[0], null));
            } else {
                image.setImageDrawable(loadDrawable(this.frames[0]));
            }

            // decodeOptions stays null on older releases or when the first bitmap is null, and
            // decodeStream then decodes with defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Drawable drawable = image.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    scratchBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    decodeOptions = new BitmapFactory.Options();
                    // Sample size 1 decodes asset frames at full resolution.
                    decodeOptions.inSampleSize = 1;
                }
            }

        }

        /**
         * With 3 frames and maxLoops 0, indexes go 0, 1, 2; at 2 loopCount becomes 1 > 0 and
         * running turns false. Frame 2 is still returned, and the next tick ends the animation.
         * With maxLoops 1 the same happens at the end of the second pass.
         */
        private String nextFrame() {
            frameIndex++;
            if (frameIndex == frames.length - 1) {
                loopCount++;
            }

            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }

            if (maxLoops != -1 && loopCount > maxLoops) {
                running = false;
            }

            return frames[frameIndex];
        }

        /**
         * Calling start() again while scheduled only sets running back to true, which also cancels
         * a stop() whose tick has not run yet.
         */
        public synchronized void start() {
            running = true;
            if (scheduled) {
                return;
            }

            Runnable update = new Runnable() {
                @Override
                public void run() {
                    Context context = contextRef.get();
                    ImageView iv = viewRef.get();
                    // Ending here clears scheduled through reset, so a later start() can post a
                    // fresh Runnable.
                    if (context == null || !running || iv == null) {
                        reset();
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                        return;
                    }
                    scheduled = true;
                    // Reposted before drawing so the timer keeps going even when this frame fails
                    // to load and the method returns early.
                    handler.postDelayed(this, frameDelayMs);

                    // While the view is hidden, ticks keep firing but frameIndex does not advance.
                    if (iv.isShown()) {
                        String name = nextFrame();

                        Bitmap frameBitmap = null;
                        try {
                            frameBitmap = bitmapCache.get(name);
                            if (frameBitmap == null) {
                                if (fromAssets) {
                                    try (InputStream in = contextRef.get().getResources().getAssets().open(name)) {
                                        frameBitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
                                    }
                                } else {
                                    frameBitmap = loadBitmap(name);
                                }
                                bitmapCache.put(name, frameBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing frame leaves the previous image showing; the next tick moves
                        // on to the following frame.
                        if (frameBitmap == null) {
                            return;
                        }
                        iv.setImageBitmap(frameBitmap);
                    }
                }
            };

            scheduled = true;
            handler.post(update);
        }

        /**
         * Puts the animator back to its pre-start state and blanks the view; it is called only
         * from the ending tick, after which nothing is reposted.
         */
        private void reset() {
            scheduled = false;
            loopCount = 0;
            frameIndex = -1;
            ImageView iv = viewRef.get();
            if (iv != null) {
                iv.setImageBitmap(null);
            }
        }

        public boolean isScheduled() {
            return scheduled;
        }

        public synchronized void stop() {
            running = false;
        }

        /**
         * Detaches the view from its bitmap, then recycles every bitmap in the loader-wide cache,
         * including frames that other animators of this loader stored there.
         */
        public void release() {
            ImageView iv = viewRef.get();
            if (iv != null) {
                iv.setImageBitmap(null);
            }
            for (Bitmap b : bitmapCache.values()) {
                if (b != null) {
                    b.recycle();
                }
            }
            bitmapCache.clear();
        }

        public void setCompleteListener(AnimationEndListener completeListener) {
            this.completeListener = completeListener;
        }

        public void setMaxLoops(int maxLoops) {
            this.maxLoops = maxLoops;
        }
    }

    public interface AnimationEndListener {
        void onComplete();
    }
}
