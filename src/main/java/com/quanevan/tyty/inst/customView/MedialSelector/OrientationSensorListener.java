/*
 * Turns each three-axis sensor reading into a rotation angle from 0 to 359, or -1 when the device
 * lies too flat to tell. It posts each result to the supplied Handler as message 888 with the
 * angle in arg1. For example, values (0, 9.8, 0) give 0, and (9.8, 0, 0) give 270.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 重力感应器
 */
public class OrientationSensorListener implements SensorEventListener {
    private Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float ax = -values[0];
        float ay = -values[1];
        float az = -values[2];
        // This is the squared horizontal component. An angle is reported only when 4(x²+y²) ≥ z²,
        // meaning the horizontal part is at least half the vertical part.
        float magnitude = ax * ax + ay * ay;
        // 90 - Compute in degrees，将弧度转换成度数
        int orientation = 90 - Math.round((float) Math.atan2(-ay, ax) * 57.29578F);
        if (magnitude * 4 >= az * az) {
            // 将角度限制在0到359之间
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        } else {
            orientation = -1;
        }
        if (handler != null) {
            handler.obtainMessage(888, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
