package app.router;

import app.graph.Iterator;
import app.graph.ListCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a hit test found, in the order found.
 */
public class HitItems {
    private final List items = new ArrayList();

    public void add(Object item) { items.add(item); }

    public Iterator iterator() { return new ListCursor(items); }
}
