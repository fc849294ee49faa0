package com.drametec.student.app;

/**
 * Flags that last as long as the process.
 */
public class DemoCache {

    /**
     * 本次启动是否已检查过版本
     */
    private static boolean isCheckVersion;

    public static boolean isIsCheckVersion() {
        return isCheckVersion;
    }

    public static void setIsCheckVersion(boolean isCheckVersion) {
        DemoCache.isCheckVersion = isCheckVersion;
    }
}
