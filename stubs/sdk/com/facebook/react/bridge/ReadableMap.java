/* Stand-in for React Native: a JavaScript object handed to a native method (numbers are doubles, as in JS). */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableMap {
    private final HashMap<String, Object> map;

    public ReadableMap(Map<String, ?> map) {
        this.map = new HashMap<>(map);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(map);
    }
}
