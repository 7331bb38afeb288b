/*
 * Turns accelerometer readings into portrait, landscape and reverse-landscape callbacks. The
 * constructor registers an OrientationSensorListener, built around this handler, on the
 * accelerometer. handleMessage reads an angle from msg.arg1 and calls the listener only when the
 * angle's band differs from the last one reported. stopListening unregisters the sensor listener.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanevan.tyty.inst.customView.MedialSelector.OrientationSensorListener;

public class OrientationHandler extends Handler {
    private static final String TAG = OrientationHandler.class.getSimpleName();

    /**
     * The last band reported: 1 is reverse landscape, 3 is landscape and 4 is portrait. It starts
     * at 0, so the first reading in any of these bands fires a callback.
     */
    private int lastOrientation;
    private OrientationListener listener;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OrientationSensorListener sensorListener;
    private boolean listening;

    public OrientationHandler(Activity activity, OrientationListener listener) {
        this.listener = listener;

        sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationSensorListener(this);
        sensorManager.registerListener(sensorListener,sensor,SensorManager.SENSOR_DELAY_UI);

        listening = true;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {

            int orientation = msg.arg1;
            // Angles of exactly 0, 45, 135, 225 or 315 fall in no band and are ignored. The band
            // from 135 to 225 only logs and leaves lastOrientation unchanged, so coming back to
            // the previous band afterwards fires no callback.
            if (orientation > 45 && orientation < 135) {
                // 横屏翻转
                if (lastOrientation != 1) {
                    listener.onReverseLandscape();
                    lastOrientation = 1;
                    Log.i(TAG, "横屏翻转");
                }

            } else if (orientation > 135 && orientation < 225) {
                // 竖屏翻转
                Log.i(TAG, "竖屏翻转");
            }else if (orientation > 225 && orientation < 315) {
                // 横屏
                if (lastOrientation != 3) {
                    listener.onLandscape();
                    lastOrientation = 3;
                    Log.i(TAG, "横屏");
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                // 竖屏
                if (lastOrientation != 4) {
                    listener.onPortrait();
                    lastOrientation = 4;
                    Log.i(TAG, "竖屏");
                }
            }
        }

        // Messages with any other what value, as well as handled ones, also go to the superclass.
        super.handleMessage(msg);
    }

    public void stopListening() {
        sensorManager.unregisterListener(sensorListener);
        listening = false;
    }

    public boolean isListening() {
        return !listening;
    }

    // 内部接口
    public interface OrientationListener {
        void onLandscape();

        void onReverseLandscape();

        void onPortrait();
    }
}
