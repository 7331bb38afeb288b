/*
 * Drives the animated feedback views of a word card: a "pick" Lottie view, a recording-wave Lottie
 * view and a StarView, all supplied through the setters. Each Lottie show method plays the view's
 * composition if it is already loaded; otherwise it makes the view visible, sets infinite repeat
 * and loads a JSON asset that starts playing once loaded. Delayed pick starts are queued on one
 * Handler, which hidePick and release both clear. After release every view field is null, so later
 * show and hide calls do nothing until the setters are called again.
 */
package com.sylanix.library.mvp.wordcard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sylanix.library.mvp.bookreadfollow.StarView;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class WordCardAnimController {

    private LottieAnimationView pickView;
    private LottieAnimationView recordView;
    private StarView starView;
    private boolean disabled = false;

    /**
     * Created with the constructing thread's looper; it holds only the delayed pick starts, so
     * removeCallbacksAndMessages(null) can safely drop everything on it.
     */
    private Handler handler = new Handler();

    void setPickView(LottieAnimationView pickView) {
        this.pickView = pickView;
    }

    void setRecordView(LottieAnimationView recordView) {
        this.recordView = recordView;
    }

    void setStarView(StarView starView) {
        this.starView = starView;
    }

    /**
     * Two cases: with a loaded composition the view stays in its current visibility and is shown
     * and played 400 ms later; without one it is shown at once and "pick.json" is loaded, playing
     * as soon as loading finishes, with no delay.
     */
    void showPick(Context context) {
        if (disabled) {
            return;
        }
        if (pickView == null) {
            return;
        }
        if (pickView.getComposition() != null) {
            // The runnable reads the pickView field when it runs; hidePick and release clear the
            // queue before hiding or nulling that field, so a pending start never runs after them.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pickView.setVisibility(View.VISIBLE);
                    pickView.playAnimation();
                }
            }, 400);
        } else {
            pickView.setVisibility(View.VISIBLE);
            pickView.setRepeatCount(ValueAnimator.INFINITE);
            loadLottie(pickView, context, "pick.json");
        }
    }

    /**
     * Unlike showPick there is no delay and no disabled check: the view becomes visible before the
     * composition check, so it shows even while "record_wave.json" is still loading.
     */
    void showRecordWave(Context context) {
        if (recordView == null) {
            return;
        }
        recordView.setVisibility(View.VISIBLE);
        if (recordView.getComposition() != null) {
            recordView.playAnimation();
        } else {
            recordView.setRepeatCount(ValueAnimator.INFINITE);
            loadLottie(recordView, context, "record_wave.json");
        }
    }

    void showStar(String score, StarView.StarCallback callback) {
        if (starView == null) {
            return;
        }
        starView.setVisibility(View.VISIBLE);
        // The score string is forwarded unchanged; the callback is handed to StarView together
        // with a null second argument.
        starView.showStar(score, null, callback);
    }

    void hideRecordWave() {
        if (recordView != null) {
            recordView.cancelAnimation();
            recordView.setVisibility(View.GONE);
        }
    }

    void hidePick() {
        // Clearing the queue first stops a pick start posted by showPick from making the view
        // visible again after it has been hidden here.
        handler.removeCallbacksAndMessages(null);
        if (pickView != null) {
            pickView.cancelAnimation();
            pickView.setVisibility(View.GONE);
        }
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
        if (pickView != null) {
            pickView.cancelAnimation();
            pickView = null;
        }
        if (recordView != null) {
            recordView.cancelAnimation();
            recordView = null;
        }
        if (starView != null) {
            starView.release();
            starView = null;
        }
    }

    /**
     * Loads asynchronously; the listener uses the view passed in, and once setComposition has run,
     * later show calls see getComposition() non-null and replay without loading again.
     */
    private void loadLottie(final LottieAnimationView animationView, Context context, String lottieResName) {
        LottieComposition.Factory.fromAssetFileName(context, lottieResName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (composition != null && animationView != null) {
                    animationView.setComposition(composition);
                    animationView.playAnimation();
                }
            }
        });
    }
}
