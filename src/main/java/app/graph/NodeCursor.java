/*
 * A cursor over graph nodes; NodeChildren serves it as a ListCursor over a snapshot.
 */
package app.graph;

public interface NodeCursor {
    Object getValue();

    void moveNext();

    void movePrevious();

    void skipNext();

    void skipPrevious();

    ModelNode getItem();

    boolean hasNext();

    int getSize();

    void resetToStart();

    void resetToEnd();
}
