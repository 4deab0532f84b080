package app.library;

/**
 * Simple data class, intended to represent a version for a given library.
 */
abstract class LibraryVersion {

    public abstract String getLibraryName();

    public abstract String getVersion();

    /**
     * Both values are required; a null argument throws NullPointerException.
     */
    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionValue(libraryName, version);
    }
}
