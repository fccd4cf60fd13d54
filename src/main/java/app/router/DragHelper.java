package app.router;

/**
 * The drop preview: a mark at the world point a drop would land on.
 */
public class DragHelper {
    double x, y;
}
