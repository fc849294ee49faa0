/*
 * Base for activities that follow device rotation: onCreate registers an accelerometer listener
 * that reports to a ChangeOrientationHandler tied to this activity.
 */
package com.drametec.student.activity;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;

import com.drametec.student.common.landscape.ChangeOrientationHandler;
import com.drametec.student.common.landscape.OrientationSensorListener;

/**
 * 该类适用于继承横屏功能
 */
public abstract class LandBaseActivity extends AbstractAsyncActivity {
	// 屏幕翻转
	private Handler handler;
	private OrientationSensorListener listener;
	private Sensor sensor;
	private SensorManager sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler     = new ChangeOrientationHandler(this);
		sm          = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Takes the device's default accelerometer; its readings reach the listener at UI rate.
		sensor      = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener    = new OrientationSensorListener(handler);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		// Listening stops while paused; onResume registers the same listener and sensor again.
		sm.unregisterListener(listener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}
}
