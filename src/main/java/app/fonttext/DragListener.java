/*
 * Receives drag start and end for a view tagged with a TouchTag.
 */
package app.fonttext;

public interface DragListener {
        void onDragStart(TouchTag tag);
        void onDragEnd(TouchTag tag);
    }
