/*
 * One shared instance keeps a set of versions and lends callers a read-only view of it.
 */
package app.library;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide register of library versions.
 */
final class DefaultComponents {
    private static final DefaultComponents INSTANCE = new DefaultComponents();

    private final Set<LibraryVersion> versions = new HashSet<>();

    static DefaultComponents getInstance() {
        return INSTANCE;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        // The view follows later changes to the set but rejects writes through it.
        return Collections.unmodifiableSet(versions);
    }
}
