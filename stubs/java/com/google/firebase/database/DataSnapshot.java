/*
 * Stand-in for com.google.firebase.database.DataSnapshot of the Firebase Realtime Database client
 * (not served to this build). It holds one value read from the server's JSON, converted as the
 * real client does: an object becomes a Map, an array a List, a whole number a Long, any other
 * number a Double, and true/false a Boolean; strings stay Strings and JSON null becomes null.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The snapshot of one key of this object. A missing key, or a value that is not an object,
     * gives a snapshot whose value is null.
     */
    public DataSnapshot child(String key) {
        if (value instanceof Map) {
            return new DataSnapshot(((Map<?, ?>) value).get(key));
        }
        return new DataSnapshot(null);
    }

    public Object getValue() {
        return value;
    }

    /** The parsed JSON text (org.json's nextValue()) as the value types above. */
    static Object convert(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            return ((Number) json).doubleValue();
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        return json;
    }
}
