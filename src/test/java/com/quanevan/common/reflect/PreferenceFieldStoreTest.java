/*
 * Saves a PreferenceConfig subclass's public fields of several types and loads them into a new
 * instance under the same application context. It then checks that the transient field is not
 * carried over. It also checks that after the store is cleared, loading leaves the field
 * initializers in place. The saved and loaded Samples are separate objects, so any value that
 * comes back must have passed through the stored preferences.
 */
package com.quanevan.common.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The plain Application: these tests exercise the service/common layer, not the app's start.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PreferenceFieldStoreTest {

    /**
     * There is one field for each kind the store is checked on: String, boolean, int, long, float,
     * an enum and a transient String.
     */
    public static class Sample extends PreferenceConfig {
        public String token;
        public boolean enabled;
        public int count = 2;
        public long stamp;
        public float height;
        public eLan language;
        public transient String secret;

        Sample(Context context) {
            super(context);
        }
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedFieldsComeBackInANewInstance() {
        Sample saved = new Sample(context());
        saved.token = "t-1";
        saved.enabled = true;
        saved.count = 7;
        // This value is above the int range, so reading it back whole shows the long is stored
        // without being cut.
        saved.stamp = 1234567890123L;
        saved.height = 1.5f;
        saved.language = eLan.en;
        saved.secret = "kept out";
        saved.save();

        Sample loaded = new Sample(context());
        loaded.load();
        assertEquals("t-1", loaded.token);
        assertTrue(loaded.enabled);
        assertEquals(7, loaded.count);
        assertEquals(1234567890123L, loaded.stamp);
        assertEquals(1.5f, loaded.height, 0f);
        assertEquals(eLan.en, loaded.language);
        assertNull(loaded.secret);
    }

    @Test
    public void missingKeysKeepInitialValues() {
        Sample fresh = new Sample(context());
        // Clearing first keeps values saved by the other test from being loaded here.
        fresh.clear();
        fresh.load();
        // count keeps its initializer of 2 because no stored key replaces it.
        assertEquals(2, fresh.count);
        assertFalse(fresh.enabled);
        assertNull(fresh.language);
    }
}
