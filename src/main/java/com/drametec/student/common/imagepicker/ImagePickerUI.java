/*
 * Shows a two-item dialog for picking a photo source and reports the user's choice through
 * OnAction. A tap on an item, the negative button, and cancelling by back press or an outside
 * touch each lead to a different callback.
 */
package com.drametec.student.common.imagepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * 选择图片来源：拍照、相册或取消
 */
public class ImagePickerUI {

    public interface OnAction {
        void onTakePhoto();

        void onUseLibrary();

        void onCancel();

        void onCustomButton(@NonNull String action);

        void onDialogWasCanceled(@NonNull String action);
    }

    public static void showDialog(Context context, final OnAction onAction) {
        final String[] items = {"拍照", "从相册选择"};
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is taking a photo; any other index, here only 1, means the
                        // library.
                        if (which == 0) {
                            onAction.onTakePhoto();
                        } else {
                            onAction.onUseLibrary();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A button press dismisses the dialog rather than cancelling it, so this
                        // path does not also trigger the cancel listener below.
                        onAction.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached by the back key or an outside touch; the fixed action text
                        // "cancel" tells it apart from the negative button.
                        onAction.onDialogWasCanceled("cancel");
                    }
                })
                .show();
    }
}
