/*
 * Shows one short and one long toast through ToastUtils and reads each back from Robolectric's
 * ShadowToast, comparing the latest toast's text and its duration constant.
 */
package com.quanevan.common.Utils;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The short toast shows for the short time, the long one for the long time.
 */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void shortAndLongToastsShowForTheirOwnTime() {
        ToastUtils.showShortToast(RuntimeEnvironment.getApplication(), "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // getLatestToast returns only the toast shown last, so each toast's checks must come right
        // after it is shown and before the next one.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        ToastUtils.showLongToast(RuntimeEnvironment.getApplication(), "Upload failed");
        assertEquals("Upload failed", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
