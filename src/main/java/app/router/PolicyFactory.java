package app.router;

/**
 * The drop preview policy: while active, a DragHelper follows the pointer over the view.
 */
public class PolicyFactory {
    private final DragHelper helper = new DragHelper();
    private boolean active = true;

    public DragHelper getHelper() { return helper; }

    public void preview(GraphView view, double x, double y, DragHelper helper) {
        helper.x = x;
        helper.y = y;
        view.repaint();
    }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
