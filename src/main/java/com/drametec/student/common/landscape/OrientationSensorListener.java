/*
 * Turns each accelerometer reading into a 0 to 359 degree angle and posts it to the handler.
 */
package com.drametec.student.common.landscape;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Reads the device's angle from the accelerometer and sends it to the handler.
 */
public class OrientationSensorListener implements SensorEventListener {

    private final Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // Too flat to tell which side is up.
        if (4 * (x * x + y * y) < z * z) {
            return;
        }
        // Upright with values (0, 9.8, 0): x = 0, y = -9.8, atan2(9.8, 0) = 90, so degree = 90 -
        // 90 = 0. atan2 = 150 gives -60, which the loops below turn into 300.
        int degree = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        while (degree >= 360) {
            degree -= 360;
        }
        // Folds any result into 0..359 so that ChangeOrientationHandler's ranges apply.
        while (degree < 0) {
            degree += 360;
        }
        handler.obtainMessage(ChangeOrientationHandler.ORIENTATION, degree, 0).sendToTarget();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
