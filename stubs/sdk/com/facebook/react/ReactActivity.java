/*
 * Stand-in for React Native's host activity. The JavaScript bundle is not part of this program:
 * on create it builds the launch options through its delegate, creates the native modules of the
 * application's ReactNativeHost packages, and shows a plain view naming the component and its
 * options. callNativeMethod is the host's side of the bridge, where JavaScript would call a module.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ReactActivity extends AppCompatActivity {
    private ReactActivityDelegate delegate;
    private Bundle launchOptions;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new HashMap<>();

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        launchOptions = delegate.getLaunchOptions();
        reactContext = new ReactApplicationContext(this);
        reactContext.setCurrentActivity(this);
        for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getReactNativeHost().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
        }
        TextView view = new TextView(this);
        view.setText(delegate.getMainComponentName() + " " + launchOptions);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactContext.setCurrentActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactContext.setCurrentActivity(null);
    }

    /** The options the component was started with. */
    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    /**
     * Calls a native module's @ReactMethod by module and method name, as JavaScript would: numbers
     * may come as doubles and are converted to the parameter's type.
     */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(ReactMethod.class) == null
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = args[i];
                if (args[i] instanceof Number && (types[i] == int.class || types[i] == Integer.class)) {
                    values[i] = ((Number) args[i]).intValue();
                }
            }
            try {
                method.invoke(module, values);
                return;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
    }
}
