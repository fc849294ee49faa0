/*
 * Holds the permission sets the app requests and a dialog that sends the user to this app's system
 * settings page. The dialog's text speaks of the camera only, whatever permission was refused.
 */
package com.drametec.student.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * 启动时申请：拍照、存储和视频辅导的麦克风
     */
    public static final String[] BASIC_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * 拍题目照片
     */
    public static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限被永久拒绝后，引导去应用设置里打开
     */
    public static void showDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("相机权限已被禁止，请到设置中打开")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's package name opens the details page
                        // for this app in particular.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
