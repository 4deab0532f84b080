package selection

/** The shape a crop selection is drawn in: a finger trail, an oval or a rectangle. */
enum class SelectorType {
    Freehand, Circle, Square
}
