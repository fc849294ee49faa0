/* Stand-in for React Native: builds what a ReactActivity hands to its component. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }
}
