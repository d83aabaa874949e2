/*
 * Two cache priority levels, declared in the order ESSENTIAL then FILL.
 */
package app.offline;

public enum CachePriority {
    ESSENTIAL,
    FILL;
}
