/*
 * Tests collections for emptiness, treating a null collection as empty.
 */
package app.util;

import java.util.Collection;

/**
 * Helpers for collections.
 */
public abstract class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
