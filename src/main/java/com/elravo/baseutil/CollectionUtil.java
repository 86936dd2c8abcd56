package com.elravo.baseutil;

import java.util.Collection;

/**
 * Collection helpers that accept null.
 */
public class CollectionUtil {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
