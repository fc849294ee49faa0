/*
 * Null-safe blank checks; a string of only spaces counts as blank.
 */
package com.drametec.student.utils;

public class StringUtil {

    /**
     * null、空串或只有空白时为true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
