package app.router;

import app.graph.ModelNode;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of nodes with its labels; its box is the union of its nodes' boxes.
 */
public class GroupItem {
    private final Graph graph;
    /** The member nodes (ModelNode). */
    public final List nodes = new ArrayList();
    /** The group's labels (LabelItem). */
    public final List labels = new ArrayList();

    /** Creates the group and adds it to the graph's groups. */
    public GroupItem(Graph graph) {
        this.graph = graph;
        graph.groups.add(this);
    }

    public Rectangle2D getBounds() {
        Rectangle2D union = null;
        for (Object n : nodes) {
            ItemFlags r = graph.getRealizer((ModelNode) n);
            Rectangle2D box = r.getBounds();
            if (union == null) union = box; else union.add(box);
        }
        return union == null ? new Rectangle2D.Double() : union;
    }
}
