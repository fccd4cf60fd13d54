/*
 * Walks edges: getValue answers the current one, and skipNext moves forward.
 */
package app.graph;

public interface LinkCursor {
    boolean hasNext();

    Object getValue();

    void skipNext();
}
