package com.elravo.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute map under integer keys; a value may be null, and get(key, def) answers def only when
 * the key is absent.
 */
public class Params {

    private final Map<Integer, Object> values = new HashMap<>();

    public static Params create() {
        return new Params();
    }

    public synchronized Params put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key) {
        // An unchecked cast, so a wrong T fails where the caller uses the value, not here.
        return (T) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key, T defaultValue) {
        // containsKey lets a stored null win over the default: put(k, null) followed by get(k, 5)
        // answers null.
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }
}
