package app.graph;

/**
 * next() answers the current item without moving; advance() moves on.
 */
public interface Iterator {
    boolean hasNext();

    Object next();

    void advance();
}
