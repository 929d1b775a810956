package com.tordefen.lib_common.util;

/**
 * Helpers for putting server values into views.
 */
public class ViewUtil {

    /**
     * Text for a view: "" for null, otherwise the value as a string.
     */
    public static String notNull(Object value) {
        // Non-null values go through toString, so the number 5 shows as "5".
        return value == null ? "" : String.valueOf(value);
    }
}
