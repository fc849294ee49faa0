/*
 * UI helpers: a double-click guard, centred toasts and hiding the soft keyboard.
 */
package com.drametec.student.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ViewUtil {

    /**
     * Shared by every caller, so clicks on different views count against each other.
     */
    private static long lastClickTime;

    /**
     * 500毫秒内的第二次点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call moves the timestamp, so clicks at 0, 400 and 800 ms make both the second and
        // the third count as fast.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static void showCenterToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenterToast(Context context, int resId) {
        showCenterToast(context, context.getString(resId));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Nothing happens when no view has focus, since the window token comes from the focused
        // view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
