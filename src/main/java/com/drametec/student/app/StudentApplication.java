/*
 * Application entry point. It sets the static context that other classes read, starts JPush, and
 * hosts React Native with OneToOnePackage. It also holds static session values shared across
 * screens: coach_id, nim_account and the React context.
 */
package com.drametec.student.app;

import android.app.Application;
import android.content.Context;

import com.drametec.student.rn.OneToOnePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class StudentApplication extends Application implements ReactApplication {

    /**
     * Assigned at the start of onCreate. AuthPreferences reads it, so until then it is null.
     */
    public static Context context;
    /**
     * 当前辅导的id
     */
    public static int coach_id;
    /**
     * 学生的云信账号
     */
    public static String nim_account;
    public static ReactApplicationContext reactApplicationContext;

    /**
     * Built together with the application. getPackages returns a single-element list, so
     * OneToOnePackage is the only package supplied here.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new OneToOnePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before JPush starts, so the static context is already in place for anything that
        // runs after it.
        context = this;
        JPushInterface.init(this);
    }
}
