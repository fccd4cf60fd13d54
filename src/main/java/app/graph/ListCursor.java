/*
 * Walks a copied list by an index that starts at zero; skipping can run off either end, while
 * moving wraps around.
 */
package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over a snapshot of a list, so the list may change while it is walked.
 */
public class ListCursor implements NodeCursor, LinkCursor, Iterator {
    private final List items;
    private int index;

    public ListCursor(List items) { this.items = new ArrayList(items); }

    /**
     * An index below zero after skipPrevious, or one past the end, ends the walk.
     */
    public boolean hasNext() { return index >= 0 && index < items.size(); }

    public Object getValue() { return items.get(index); }

    public Object next() { return items.get(index); }

    public ModelNode getItem() { return (ModelNode) items.get(index); }

    public void advance() { index++; }

    public void skipNext() { index++; }

    public void skipPrevious() { index--; }

    /**
     * Wraps: with three items, index 2 goes to 0; on an empty list the modulo throws
     * ArithmeticException.
     */
    public void moveNext() { index = (index + 1) % items.size(); }

    public void movePrevious() { index = (index + items.size() - 1) % items.size(); }

    public int getSize() { return items.size(); }

    public void resetToStart() { index = 0; }

    public void resetToEnd() { index = items.size() - 1; }
}
