package app.image;

/**
 * Told of an image request's outcome.
 */
public interface RequestListener {
}
