package app.router;

/**
 * A view and the item a hyperlink came from.
 */
public class GraphTarget {
    private final GraphView view;
    private final Object item;

    public GraphTarget(GraphView view, Object item) {
        this.view = view;
        this.item = item;
    }

    public GraphView getView() { return view; }

    public Object getItem() { return item; }
}
