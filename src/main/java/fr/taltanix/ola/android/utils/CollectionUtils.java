package fr.taltanix.ola.android.utils;

import java.util.Collection;

public final class CollectionUtils {

    /**
     * @return false for a null or empty collection
     */
    public static boolean isNonEmpty(final Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
