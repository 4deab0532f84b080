/*
 * Registers a LibraryInfo component that depends on every LibraryVersion in the container. It
 * joins them once into name/version tokens separated by spaces, and getInfo adds the versions held
 * by DefaultComponents at call time.
 */
package app.library;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Provides an instance of {@link LibraryInfo}.
 */
public class LibraryInfoComponent implements LibraryInfo {
    private final String joinedVersions;
    private final DefaultComponents defaultComponents;

    LibraryInfoComponent(Set<LibraryVersion> libraryVersions, DefaultComponents defaultComponents) {
        // The join happens once, so the set's contents at construction are fixed into the string.
        this.joinedVersions = joinVersions(libraryVersions);
        this.defaultComponents = defaultComponents;
    }

    public static Component<LibraryInfo> getComponent() {
        return Component.builder(LibraryInfo.class).add(Dependency.setOf(LibraryVersion.class)).factory((container) -> {
            return createComponent(container);
        }).build();
    }

    private static LibraryInfo createComponent(ComponentContainer container) {
        Set<LibraryVersion> libraryVersions = container.setOf(LibraryVersion.class);
        DefaultComponents defaultComponents = DefaultComponents.getInstance();
        return new LibraryInfoComponent(libraryVersions, defaultComponents);
    }

    /**
     * Each entry gives name, a slash and version, with a space only between entries: {a 1, b 2}
     * gives "a/1 b/2", in set iteration order, and an empty set gives "".
     */
    private static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();

        while(iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            builder.append(version.getLibraryName());
            builder.append('/');
            builder.append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    public String getInfo() {
        // A space and the registered versions are added only when DefaultComponents holds any.
        return this.defaultComponents.getRegisteredVersions().isEmpty() ? this.joinedVersions : this.joinedVersions + " " + joinVersions(this.defaultComponents.getRegisteredVersions());
    }
}
