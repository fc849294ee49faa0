/*
 * Shared data helpers: one Gson with the app's date format, null-safe emptiness and mobile-number
 * checks, conversion of React Native maps, and PNG encoding of bitmaps.
 */
package com.drametec.student.utils;

import android.graphics.Bitmap;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DataUtils {

    /**
     * 大陆手机号：11位，1开头，第二位3-9
     */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Dates from the server come as "yyyy-MM-dd HH:mm:ss" or ISO-8601 ("2018-03-07T06:05:00Z").
     */
    private static final Gson gson = new GsonBuilder().setDateFormat(MyDateUtil.nyrsfm_24en).create();

    public static Gson getGson() {
        return gson;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMobileExact(String mobile) {
        // Null gives false. An 11-digit number starting with 12 does not match, because the second
        // digit must be 3 to 9.
        return mobile != null && MOBILE_EXACT.matcher(mobile).matches();
    }

    /**
     * The JS object as a map; JS numbers arrive as doubles, and whole ones become Integer.
     */
    public static HashMap<String, Object> parseReadableMap(ReadableMap readableMap) {
        HashMap<String, Object> map = readableMap.toHashMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only top-level values are converted, so nested maps and arrays keep their doubles;
            // 3.0 becomes 3 while 2.5 stays a Double.
            if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
                entry.setValue(((Number) value).intValue());
            }
        }
        return map;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compressing; the caller must not use the bitmap after this.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
