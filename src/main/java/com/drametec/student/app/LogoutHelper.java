package com.drametec.student.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.drametec.student.R;
import com.drametec.student.activity.LoginActivity;
import com.drametec.student.dialog.SingleButtonDialog;

/**
 * Leaving the account: by the user, or when the server answers 401.
 */
public class LogoutHelper {

    /**
     * Several requests may answer 401 at once; only one prompt is shown.
     */
    private static SingleButtonDialog logoutDialog;

    /**
     * "请重新登录" prompt whose button logs out. Without an activity to show it on, logs out at once.
     */
    public static void showLogoutDialog(final Activity activity) {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            logout(null);
            return;
        }
        logoutDialog = new SingleButtonDialog.Builder(activity)
                .setMessage(R.string.please_login_again)
                .setPositiveButton(R.string.action_sign_in, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                        logout(activity);
                    }
                }).createDialog();
        logoutDialog.show();
    }

    /**
     * Clears the token and opens the login screen.
     */
    public static void logout(Context context) {
        AuthPreferences.saveUserToken("");
        if (context == null) {
            context = AppManager.getAppManager().getCurrentActivity();
        }
        if (context == null) {
            // No activity open: start the login screen in a task of its own.
            context = new ContextWrapper(StudentApplication.context) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
        }
        LoginActivity.logoutStart(context);
    }
}
