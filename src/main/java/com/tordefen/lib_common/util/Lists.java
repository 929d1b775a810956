package com.tordefen.lib_common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Small collection helpers.
 */
public class Lists {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A new modifiable list holding the given elements in order.
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        // Sized to the exact element count.
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
