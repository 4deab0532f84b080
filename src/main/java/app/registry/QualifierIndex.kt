package app.registry

/**
 * A registry's scope definitions by qualifier; none are declared yet.
 */
class QualifierIndex
