package app.fonttext;

/** What a view on the sticker canvas holds, set as its tag for the drag callbacks. */
public enum TouchTag {
    TEXT, IMAGE
}
