/*
 * Queries the package manager for camera features: whether any camera exists, and whether a camera
 * flash is missing.
 */
package com.drametec.student.utils.sys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drametec.student.app.StudentApplication;

public class HardwareUtil {
	public static boolean isCameraAvailable() {
		// Uses the application-wide context, so no caller context is needed; true if either a
		// back-facing camera or a camera of any kind is reported.
		return (StudentApplication.reactApplicationContext.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA) || StudentApplication.reactApplicationContext
				.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
	}

	/**
	 * 设备不支持闪光灯时返回true
	 */
	public static boolean ishaveflash(Context context) {
		return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
}
