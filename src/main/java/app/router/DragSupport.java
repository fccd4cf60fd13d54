package app.router;

import V.geom.Vector2;
import V.util.RectanglePoints;

import java.util.List;
import java.util.Set;

/**
 * Grid support for a drag: snaps so that the dragged bounds' top-left corner lands on the edit
 * mode's grid (the point itself when no drag has begun).
 */
public class DragSupport {
    private final EditMode mode;
    private Vector2 start;
    private RectanglePoints bounds;

    DragSupport(EditMode mode) { this.mode = mode; }

    public Object getSupport() { return this; }

    /** The grid needs nothing of the view. */
    public void begin(GraphView view) {
    }

    public void begin(Vector2 start, List nodes, List edges, Set bends, RectanglePoints bounds) {
        this.start = start;
        this.bounds = bounds;
    }

    public Vector2 snap(Vector2 point) {
        double cornerX = bounds == null ? point.x : bounds.minX + point.x - start.x;
        double cornerY = bounds == null ? point.y : bounds.minY + point.y - start.y;
        double spacing = mode.gridSpacing;
        return new Vector2(point.x + Math.round(cornerX / spacing) * spacing - cornerX,
                point.y + Math.round(cornerY / spacing) * spacing - cornerY);
    }

    public void cancel() {
        start = null;
        bounds = null;
    }
}
