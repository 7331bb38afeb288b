/*
 * The test gives a CustomLayoutRadioButton the login screen as its context, sizes it to exactly
 * 200 by 60, and draws it once. It then sends a centre tap while the button is disabled and
 * another while it is enabled, checking the checked state after each.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's layout radio button: a tap checks it while it is enabled, and does nothing once it is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLayoutRadioButtonTest {

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void aDisabledButtonIsNotCheckedByATap() throws Exception {
        // The unchanged seed is enough: only a started activity is needed.
        AppRun.startBackend(seed -> {
        });
        Activity activity = AppRun.loginScreen();
        CustomLayoutRadioButton button = new CustomLayoutRadioButton(activity);
        button.setText("Student");
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        button.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));

        button.setEnabled(false);
        // touch sends a down and an up 50 ms apart at the centre, (100, 30).
        AppRun.touch(button);
        assertFalse("a disabled button stays unchecked", button.isChecked());

        // The same button is re-enabled, so only the enabled state differs between the two taps.
        button.setEnabled(true);
        AppRun.touch(button);
        assertTrue("an enabled button is checked by a tap", button.isChecked());
    }
}
