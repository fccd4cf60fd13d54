package app.router;

/**
 * Holds the dragged copy in its own graph, painted over the view while snapping.
 */
public class PointerDragCallback {
    final Graph graph = new Graph();
    private final Object listener;

    public PointerDragCallback(Object listener) { this.listener = listener; }
}
