/*
 * React Native package whose createNativeModules returns a single OneToOneModule, built with the
 * given React context each time it is called.
 */
package com.drametec.student.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers the JS bridge module "RNCalliOSAction".
 */
public class OneToOnePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new OneToOneModule(reactContext));
    }
}
