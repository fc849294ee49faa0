/* Stand-in for React Native: a native module that JavaScript finds by name. */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
