package app.router;

import V.geom.Vector2;
import app.graph.ModelNode;

import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import javax.swing.JViewport;

/**
 * Drag-and-drop editing of graph views: install(view) puts a DropTarget with a
 * GraphDropListener on the view, and a dropped ItemFlags becomes a new node.
 */
public class EditMode {
    public boolean snapEnabled;
    public boolean gridEnabled;
    public double gridSpacing = 20;
    private boolean active = true;
    private final PolicyFactory policy = new PolicyFactory();
    private final DragSupport dragSupport = new DragSupport(this);
    private final ItemFinder itemFinder = new ItemFinder();

    public void install(GraphView view) {
        new DropTarget(view, DnDConstants.ACTION_COPY_OR_MOVE, new GraphDropListener(this, view), true);
    }

    public PolicyFactory getPolicy() { return policy; }

    static DragSupport getDragSupport(EditMode mode) { return mode.dragSupport; }

    static ItemFinder getItemFinder(EditMode mode) { return mode.itemFinder; }

    /** Whether the view can scroll to a drop: it sits in a viewport. */
    static boolean isEligible(GraphView view) { return view.getParent() instanceof JViewport; }

    /** Scrolls the view's viewport to show a world point; null does nothing. */
    static void applyOffset(GraphView view, Vector2 point) {
        if (point != null) {
            view.scrollRectToVisible(new Rectangle((int) ((point.x - view.originX) * view.zoom), (int) ((point.y - view.originY) * view.zoom), 1, 1));
        }
    }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    /** Adds a copy of the item as a new node of the view's graph at (x, y). */
    public boolean drop(GraphView view, ItemFlags item, double x, double y) {
        ItemFlags copy = item.copy();
        copy.setLocation(x, y);
        Graph graph = view.getModel();
        ModelNode node = graph.createNode(copy);
        graph.addNode(node);
        view.repaint();
        return true;
    }

    /** Clears the items highlighted under the drop. */
    public void removeTarget(GraphView view) { view.processHits(new HitItems()); }
}
