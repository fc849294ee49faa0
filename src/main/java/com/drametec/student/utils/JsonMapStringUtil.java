package com.drametec.student.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonMapStringUtil {

    /**
     * JSON text as a map; whole numbers come back as Integer, others as Double.
     */
    public static Map getMapFromJsonString(String json) {
        Map<String, Object> map = DataUtils.getGson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                entry.setValue(((Double) value).intValue());
            }
        }
        return map;
    }
}
