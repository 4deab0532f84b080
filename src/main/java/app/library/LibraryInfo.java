package app.library;

/**
 * The versions of the libraries in use, as one string.
 */
public interface LibraryInfo {
    String getInfo();
}
