/*
 * Each subclass joins AppManager's stack in onCreate and leaves it in onDestroy. It can also show
 * one progress dialog, which is built on first use, reused after that, and dismissed in onDestroy
 * before the activity leaves the stack.
 */
package com.drametec.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drametec.student.app.AppManager;

/**
 * Base of the app's screens: keeps them on AppManager's stack and shows the loading dialog.
 */
public abstract class AbstractAsyncActivity extends AppCompatActivity {

    /**
     * Stays null until the first show; later calls only change its message.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so the dialog's window does not outlive the activity.
        dismissProgressDialog();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        // Once the activity is finishing, the message is still updated but the dialog is not
        // shown.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
