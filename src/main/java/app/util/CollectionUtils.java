package app.util;

/**
 * Helpers for collections.
 */
public abstract class CollectionUtils {
}
