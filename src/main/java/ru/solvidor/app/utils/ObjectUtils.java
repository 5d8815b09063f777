package ru.solvidor.app.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class ObjectUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a null or empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
