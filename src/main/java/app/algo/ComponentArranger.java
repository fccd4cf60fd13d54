/*
 * Collects each connected component by a breadth-first walk over edges in both directions and sums
 * a padded area. It then shifts each whole component so its bounding box sits left to right with
 * GAP between boxes, wrapping to a new row when the width limit is passed. Nodes inside a
 * component keep their relative places.
 */
package app.algo;

import app.graph.Edge;
import app.graph.LinkCursor;
import app.graph.ModelNode;
import app.graph.NodeCursor;
import app.router.Graph;
import app.router.ItemFlags;
import app.router.LayoutSettings;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Places the connected components of a graph side by side. Style 8 fills rows of a roughly
 * square area; every other style puts them in one row.
 */
public class ComponentArranger implements Layouter {
    static final double GAP = 20;
    /**
     * Stays zero unless set, which gives one row of unbounded width.
     */
    private byte style;

    public void setStyle(byte style) { this.style = style; }

    public void doLayout(Graph graph, LayoutSettings settings) {
        List components = new ArrayList();
        List boxes = new ArrayList();
        double area = 0;
        Set seen = new HashSet();
        for (NodeCursor nc = graph.nodes(); nc.hasNext(); nc.skipNext()) {
            // The seen set starts a new component for each unvisited node and stops any node from
            // joining twice.
            if (seen.add(nc.getItem())) {
                List component = new ArrayList();
                component.add(nc.getItem());
                Rectangle2D box = null;
                for (int i = 0; i < component.size(); i++) {
                    ModelNode node = (ModelNode) component.get(i);
                    ItemFlags r = graph.getRealizer(node);
                    Rectangle2D nodeBox = r.getBounds();
                    if (box == null) box = nodeBox; else box.add(nodeBox);
                    for (LinkCursor lc = node.edges(); lc.hasNext(); lc.skipNext()) {
                        Edge e = (Edge) lc.getValue();
                        ModelNode other = e.source() == node ? e.target() : e.source();
                        if (seen.add(other)) component.add(other);
                    }
                }
                components.add(component);
                boxes.add(box);
                // Example: boxes of 80 by 40 and 30 by 30 give 100*60 + 50*50 = 8500, so style 8
                // rows are about 92 wide.
                area += (box.getWidth() + GAP) * (box.getHeight() + GAP);
            }
        }
        double rowWidth = style == 8 ? Math.sqrt(area) : Double.MAX_VALUE;
        double x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < components.size(); i++) {
            Rectangle2D box = (Rectangle2D) boxes.get(i);
            // At x zero a box always fits, so an over-wide component takes a row alone; in the
            // example the second box would end at 130 > 92, so it drops to y = 40 + 20.
            if (x > 0 && x + box.getWidth() > rowWidth) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            for (Object n : (List) components.get(i)) {
                ItemFlags r = graph.getRealizer((ModelNode) n);
                // Shifts by (x - box.x, y - box.y) so the box's top-left corner lands at (x, y).
                r.setLocation(r.x - box.getX() + x, r.y - box.getY() + y);
            }
            x += box.getWidth() + GAP;
            rowHeight = Math.max(rowHeight, box.getHeight());
        }
    }
}
