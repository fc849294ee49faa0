/*
 * Receives the angle messages from OrientationSensorListener and maps them to one of four
 * requested screen orientations.
 */
package com.drametec.student.common.landscape;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * Turns the activity to the orientation that OrientationSensorListener reports (message what = 888,
 * arg1 = the device's angle in degrees).
 */
public class ChangeOrientationHandler extends Handler {

    static final int ORIENTATION = 888;

    private final Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignores any other message that reaches this handler.
        if (msg.what != ORIENTATION) {
            return;
        }
        int degree = msg.arg1;
        // Each quadrant is open at both ends, so exactly 45, 135, 225 or 315 degrees leaves the
        // orientation unchanged. For example, 90 requests reverse landscape and 270 requests
        // landscape.
        if (degree > 45 && degree < 135) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (degree > 135 && degree < 225) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (degree > 225 && degree < 315) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((degree > 315 && degree < 360) || (degree >= 0 && degree < 45)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
