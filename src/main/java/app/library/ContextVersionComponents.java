package app.library;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ContextVersionComponents {

    /**
     * Creates a component that provides a LibraryVersion based on a constant value.
     *
     * @param libraryName the name of the library.
     * @param constantVersion the version of the library
     * @return the component
     */
    public static Component<LibraryVersion> createVersionComponent(String libraryName, String constantVersion) {
        // The version is fixed now, so a null name or version throws here, at registration.
        return Component.intoSet(LibraryVersion.create(libraryName, constantVersion), LibraryVersion.class);
    }

    /**
     * Creates a component that provides a LibraryVersion with a context based on a VersionResolver.
     *
     * @param libraryName the name of the library.
     * @param resolver the component responsible for resolving the version
     * @return the component
     */
    public static Component<LibraryVersion> createComponent(String libraryName, VersionResolver resolver) {
        // Resolution is deferred until the container builds the component, which needs a Context.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory((container) -> {
            return resolve(libraryName, resolver, container);
        }).build();
    }

    private static LibraryVersion resolve(String libraryName, VersionResolver resolver, ComponentContainer container) {
        Context context = container.get(Context.class);
        // A null result from the resolver makes LibraryVersion.create throw NullPointerException.
        return LibraryVersion.create(libraryName, resolver.resolve(context));
    }

    public interface VersionResolver {
        /**
         * Receives the Context from the container, typed as Object.
         */
        String resolve(Object context);
    }
}
