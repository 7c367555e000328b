/*
 * Stand-in for the FN SDK's parameter bag: named string values, and objects such as the activity
 * or a nested FNParam. toString lists them in the order they were put, for the SDK's log.
 */
package com.ssjj.fnsdk.lib.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNParam {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
