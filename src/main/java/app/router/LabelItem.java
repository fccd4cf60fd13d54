package app.router;

import app.graph.Edge;

import java.awt.geom.Rectangle2D;

/**
 * A text label of a node (centred below it), an edge (at its middle) or a group (no place).
 */
public class LabelItem {
    private final String text;
    ItemFlags node;
    double dx, dy;
    Graph graph;
    Edge edge;

    public LabelItem(String text) { this.text = text; }

    public String getText() { return text; }

    double getWidth() { return 7 * (text == null ? 0 : text.length()); }

    /** The label's box, empty when it belongs to neither a node nor an edge. */
    public Rectangle2D getBounds() {
        double w = getWidth();
        if (node != null) {
            return new Rectangle2D.Double(node.x + dx, node.y + dy, w, 14);
        }
        if (edge != null) {
            ItemFlags s = graph.getRealizer(edge.source());
            ItemFlags t = graph.getRealizer(edge.target());
            double mx = (s.getCenterX() + t.getCenterX()) / 2;
            double my = (s.getCenterY() + t.getCenterY()) / 2;
            return new Rectangle2D.Double(mx - w / 2, my - 7, w, 14);
        }
        return new Rectangle2D.Double();
    }
}
