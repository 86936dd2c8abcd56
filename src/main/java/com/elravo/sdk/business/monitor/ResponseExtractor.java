package com.elravo.sdk.business.monitor;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Reads an ad network's raw response out of its ad object by following a path of field names;
 * a JSON text at the end of the path is parsed. Null when the path does not lead anywhere.
 */
public class ResponseExtractor {

    public static Object extract(Object obj, String... path) {
        Object value = obj;
        // Stops at the first null; a null or empty path gives obj itself, parsed if it is a
        // String.
        for (int i = 0; value != null && path != null && i < path.length; i++) {
            value = fieldValue(value, path[i]);
        }
        if (value instanceof String) {
            // Text that is not a JSON object, such as an array, comes back as the raw String.
            try {
                return new JSONObject((String) value);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }

    private static Object fieldValue(Object target, String name) {
        // Walks up from the runtime class, so inherited private fields are found; a subclass field
        // shadows one of the same name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
