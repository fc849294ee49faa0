/*
 * Keeps the token, account and password as strings in the private "auth" preferences file. Token
 * and account read back as "" when they have never been saved.
 */
package com.drametec.student.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account. A blank token means logged out.
 */
public class AuthPreferences {

    private static final String PREFERENCE_NAME = "auth";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_PASSWORD = "password";

    private static SharedPreferences preferences() {
        // Uses StudentApplication.context, which is set in Application.onCreate, so these methods
        // can only work after that has run.
        return StudentApplication.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        // apply writes to disk asynchronously, but the new value is visible to the next read in
        // this process straight away.
        preferences().edit().putString(key, value).apply();
    }

    public static String getUserToken() {
        return preferences().getString(KEY_USER_TOKEN, "");
    }

    public static void saveUserToken(String token) {
        save(KEY_USER_TOKEN, token);
    }

    public static String getUserAccount() {
        return preferences().getString(KEY_USER_ACCOUNT, "");
    }

    public static void saveUserAccount(String account) {
        save(KEY_USER_ACCOUNT, account);
    }

    /**
     * Stored under "password"; this class has no getter for it.
     */
    public static void saveUserPassword(String password) {
        save(KEY_USER_PASSWORD, password);
    }
}
