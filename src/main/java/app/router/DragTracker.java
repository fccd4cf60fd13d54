package app.router;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a drag over a view for its listeners; reset() redraws the view with the drag's state.
 */
public class DragTracker {
    private final GraphView view;
    private final List listeners = new ArrayList();

    public DragTracker(GraphView view) { this.view = view; }

    public void addListener(Object listener) { listeners.add(listener); }

    public void reset() { view.getRealizer().flush(); }
}
