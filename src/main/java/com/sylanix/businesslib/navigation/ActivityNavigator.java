/*
 * Fluent helper for starting an activity with extras. builder binds an ExtrasBuilder to the target
 * class and an empty Bundle, and the put methods add entries and return the same builder for
 * chaining. start and startForResult then wrap the class and extras in an explicit Intent. The
 * Bundle stays in the builder after starting, so it can be started again with the same extras.
 */
package com.sylanix.businesslib.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityNavigator {

    public static ExtrasBuilder builder(Class<? extends Activity> activityClass) {
        return new ExtrasBuilder(activityClass);
    }

    public static class ExtrasBuilder {
        private Class<? extends Activity> activityClass;
        private Bundle extras;

        private ExtrasBuilder(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            extras = new Bundle();
        }

        /**
         * Bundle rules apply: putting a key again replaces the earlier value, whatever its type.
         */
        public ExtrasBuilder putString(String key, String content) {
            extras.putString(key, content);
            return this;
        }

        public ExtrasBuilder putBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public ExtrasBuilder putInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public ExtrasBuilder putParcelable(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        public ExtrasBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
            extras.putParcelableArrayList(key, value);
            return this;
        }

        public ExtrasBuilder putStringArrayList(String key, ArrayList<String> value) {
            extras.putStringArrayList(key, value);
            return this;
        }

        public ExtrasBuilder putSerializable(String key, Serializable value) {
            extras.putSerializable(key, value);
            return this;
        }

        /**
         * A null context is ignored without any error, so nothing is started.
         */
        public void start(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, activityClass);
            intent.putExtras(extras);
            context.startActivity(intent);
        }

        /**
         * requestCode is passed straight through and comes back in the calling activity's
         * onActivityResult; a null activity is ignored.
         */
        public void startForResult(Activity activity, int requestCode) {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, activityClass);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
