/*
 * Collects crop parameters in a Bundle under string keys and turns them into an explicit Intent
 * for CropActivity or CropPreviewActivity. create stores the source and output Uris, and
 * withOptions merges a CropOptions bundle on top. start or startPreview then gets the Context from
 * the dispatcher, builds the intent and launches it with the result callback. Both launch methods
 * catch any exception and only log it.
 */
package com.quanevan.tyty.common.customView.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Locale;

public class CropIntentBuilder {

    /**
     * Chain withOptions before start or startPreview, because extras are copied into the intent
     * only when an intent is built.
     */
    public static CropIntentBuilder create(Uri source, Uri dir) {
        return new CropIntentBuilder(source, dir);
    }

    /**
     * One Intent is reused by getIntent and getPreviewIntent, so each call re-targets the same
     * object and the later call's class wins.
     */
    private Intent intent = new Intent();
    private Bundle extras = new Bundle();

    private CropIntentBuilder(Uri source,Uri dir) {
        extras.putParcelable("2.2.0-native.InputUri", source);
        extras.putParcelable("2.2.0-native.OutputUri", dir);
    }

    public CropIntentBuilder withOptions(CropOptions options) {
        // Keys from the options replace same-named keys already in extras, and calling this twice
        // merges both sets with the later values winning.
        extras.putAll(options.getBundle());
        return this;
    }

    public void start(ActivityResultDispatcher dispatcher, ActivityResultDispatcher.ResultCallback resultCallback) {
        try {
            Context context = dispatcher.getActivity();
            Intent intent = getIntent(context);
            dispatcher.launch(intent, resultCallback);
        } catch (Exception e) {
            // The exception is only logged at info level, and nothing here invokes resultCallback
            // on failure.
            Log.i("CropActivity", "start CropActivity failed, " + e.getMessage());
        }
    }


    public void startPreview(ActivityResultDispatcher dispatcher, ActivityResultDispatcher.ResultCallback resultCallback) {
        try {
            Context context = dispatcher.getActivity();
            Intent intent = getPreviewIntent(context);
            dispatcher.launch(intent, resultCallback);
        } catch (Exception e) {
            Log.i("CropActivity", "start CropActivity failed, " + e.getMessage());
        }
    }

    public Intent getIntent(Context context) {
        intent.setClass(context,CropActivity.class);
        // putExtras copies the current extras, so options added after this call do not reach the
        // returned intent.
        intent.putExtras(extras);
        return intent;
    }

    public Intent getPreviewIntent(Context context) {
        intent.setClass(context,CropPreviewActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Mutable holder of option extras; each setter writes straight into the live bundle that
     * getBundle returns.
     */
    public static class CropOptions {

        private final Bundle extras = new Bundle();

        public Bundle getBundle() {
            return extras;
        }

        /**
         * CropPreviewActivity reads index 0 for scale and index 1 for rotation, where code 1 means
         * scale, 2 means rotate and 3 means both.
         */
        public void setAllowedGestures(final int tabScale, final int tabRotate, final int tabAspectRatio) {
            extras.putIntArray("2.2.0-native.AllowedGestures", new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setHideBottomControls(boolean hide) {
            extras.putBoolean("2.2.0-native.HideBottomControls", hide);
        }

        public void setFreeStyleCrop(boolean enabled) {
            extras.putBoolean("2.2.0-native.FreeStyleCrop", enabled);
        }


        public void setAspectRatioOptions(int selectedByDefault, ArrayList<AspectRatio> aspectRatios) {
            // Only indexes above the list size are rejected, so with 3 ratios an index of 4
            // throws. A null list fails with NullPointerException at size().
            if (selectedByDefault > aspectRatios.size()) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                        selectedByDefault, aspectRatios.size()));
            }
            extras.putInt("2.2.0-native.AspectRatioSelectedByDefault", selectedByDefault);
            extras.putParcelableArrayList("2.2.0-native.AspectRatioOptions", aspectRatios);
        }
    }

}
