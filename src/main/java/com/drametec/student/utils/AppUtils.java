/*
 * Reads this app's version name and compares dotted version strings part by part as integers.
 */
package com.drametec.student.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    /**
     * 比较版本号，如"1.2.0"和"1.10"：第一个较新时返回1，较旧时返回-1，相同时返回0
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Missing parts count as 0, so "1.0" equals "1". For "1.2.0" against "1.10", the first
        // parts are both 1, then 2 < 10 gives -1.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A part that is not an integer, such as "2a", throws NumberFormatException.
            int v1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int v2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }
}
