package com.drametec.student.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file; keys are in PreferenceKeyCons.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "student";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * -1 when nothing is stored under the key
     */
    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
