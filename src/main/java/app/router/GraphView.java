/*
 * Draws a Graph in a Swing component, maps mouse positions from view to world coordinates and
 * highlights whatever lies under the mouse. Each mouse move is converted through toWorldX and
 * toWorldY and reaches hitTest, which asks HitTester for every kind of item and passes the result
 * to processHits; that stores it as the hovered items and repaints. paintComponent scales and
 * translates to world coordinates, paints the graph and then any helpers, with hovered nodes and
 * edges coloured. Zoom, origin and helper changes each trigger a repaint.
 */
package app.router;

import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeCursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/**
 * A Swing component that draws its graph, with helpers painted over it. View point (vx, vy)
 * shows world point (originX + vx / zoom, originY + vy / zoom).
 */
public class GraphView extends JComponent {
    private final Graph graph = new Graph();
    /**
     * toWorldX divides by zoom, so zoom must not be zero; with zoom 2 and originX 100, view x 50
     * maps to world x 125.
     */
    double zoom = 1, originX, originY;
    final List helpers = new ArrayList();
    private HitItems hovered = new HitItems();
    private final Realizer realizer = new Realizer();
    protected final HitTester hitTester = new HitTester();

    /** A view of a new, empty graph; getModel() answers it. */
    public GraphView() {
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // The event carries view pixels; converting here means mouseMoved and its
                // overrides receive world coordinates.
                GraphView.this.mouseMoved(toWorldX(e.getX()), toWorldY(e.getY()));
            }
        });
    }

    /** Repaints the view on flush. */
    public class Realizer {
        public void flush() { repaint(); }
    }

    /** Finds the items at a world point and holds the view's tooltip. */
    public class HitTester {
        /**
         * Every item at the world point whose kind bit is set: node 1, edge 2, label 16, port 32,
         * group 64; with firstOnly, at most one.
         */
        public HitItems hitTest(double x, double y, int flags, boolean firstOnly) {
            // Results are gathered kind by kind in a fixed order: nodes, edges, node labels, edge
            // labels, ports, then groups. With firstOnly, the kind earliest in that order wins.
            List found = new ArrayList();
            // Nodes are copied out of the cursor once, so the three node loops below share one
            // snapshot.
            List nodes = new ArrayList();
            for (NodeCursor nc = graph.nodes(); nc.hasNext(); nc.skipNext()) {
                nodes.add(nc.getItem());
            }
            for (Object n : nodes) {
                ItemFlags r = graph.getRealizer((ModelNode) n);
                if ((flags & 1) != 0 && r.getBounds().contains(x, y)) found.add(n);
            }
            for (Object o : graph.edgeList()) {
                Edge e = (Edge) o;
                ItemFlags s = graph.getRealizer(e.source()), t = graph.getRealizer(e.target());
                // An edge is hit within 3 world units of the straight segment between its end
                // nodes' centres, the same segment paintGraph draws.
                if ((flags & 2) != 0 && Line2D.ptSegDist(s.getCenterX(), s.getCenterY(), t.getCenterX(), t.getCenterY(), x, y) <= 3) found.add(e);
            }
            for (Object n : nodes) {
                for (LabelItem label : graph.getNodeItems((ModelNode) n)) {
                    if ((flags & 16) != 0 && label.getBounds().contains(x, y)) found.add(label);
                }
            }
            for (Object o : graph.edgeList()) {
                for (LabelItem label : graph.getEdgeInfo((Edge) o)) {
                    if ((flags & 16) != 0 && label.getBounds().contains(x, y)) found.add(label);
                }
            }
            for (Object n : nodes) {
                for (Object p : graph.getRealizer((ModelNode) n).ports) {
                    PortItem port = (PortItem) p;
                    // A port is hit within a radius of 4 of its point: a port at (10, 10) is hit
                    // from (12, 13), about 3.6 away.
                    if ((flags & 32) != 0 && Math.hypot(port.getX() - x, port.getY() - y) <= 4) found.add(port);
                }
            }
            for (Object g : graph.groups) {
                if ((flags & 64) != 0 && ((GroupItem) g).getBounds().contains(x, y)) found.add(g);
            }
            HitItems hits = new HitItems();
            // When firstOnly is set the loop stops after index 0, so hits holds at most one item;
            // an empty found list gives an empty HitItems.
            for (int i = 0; i < found.size() && (i == 0 || !firstOnly); i++) hits.add(found.get(i));
            return hits;
        }

        public void setToolTipText(String text) { GraphView.this.setToolTipText(text); }
    }

    public Graph getModel() { return graph; }

    public double toWorldX(int x) { return originX + x / zoom; }

    public double toWorldY(int y) { return originY + y / zoom; }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        repaint();
    }

    public void setWorldOrigin(double x, double y) {
        originX = x;
        originY = y;
        repaint();
    }

    /** Adds something painted over the graph: a DragHelper or a PointerDragCallback. */
    public void addHelper(Object helper) {
        helpers.add(helper);
        repaint();
    }

    public void removeHelper(Object helper) {
        helpers.remove(helper);
        repaint();
    }

    public Realizer getRealizer() { return realizer; }

    /** Remembers the hovered items, which are painted highlighted. */
    public void processHits(HitItems hits) {
        hovered = hits;
        repaint();
    }

    protected HitItems hitTest(double x, double y) {
        // Asks for every kind, 1|2|16|32|64 = 115, and keeps all hits rather than only the first.
        HitItems hits = hitTester.hitTest(x, y, 1 | 2 | 16 | 32 | 64, false);
        processHits(hits);
        return hits;
    }

    /** Called with the world point under the mouse. */
    public void mouseMoved(double x, double y) { hitTest(x, y); }

    /** The view itself, or the view of a GraphTarget; else null. */
    public static GraphView wrap(Object target) {
        if (target instanceof GraphView) return (GraphView) target;
        return target instanceof GraphTarget ? ((GraphTarget) target).getView() : null;
    }

    protected void paintComponent(Graphics g) {
        // Works on a copy of the graphics so the scale and translate do not carry over to the
        // caller; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Scale then translate maps world point w to view point (w - origin) * zoom, the inverse
        // of toWorldX and toWorldY.
        g2.scale(zoom, zoom);
        g2.translate(-originX, -originY);
        List highlighted = new ArrayList();
        // The hovered items are copied into a List so paintGraph can test membership with
        // contains.
        for (app.graph.Iterator it = hovered.iterator(); it.hasNext(); it.advance()) highlighted.add(it.next());
        paintGraph(g2, graph, highlighted);
        for (Object h : helpers) {
            // A PointerDragCallback's graph is painted over the main graph with the same highlight
            // list.
            if (h instanceof PointerDragCallback) paintGraph(g2, ((PointerDragCallback) h).graph, highlighted);
            if (h instanceof DragHelper) {
                g2.setColor(Color.BLUE);
                // A DragHelper shows as a blue 10-unit square centred on its point.
                g2.draw(new Rectangle2D.Double(((DragHelper) h).x - 5, ((DragHelper) h).y - 5, 10, 10));
            }
        }
        g2.dispose();
    }

    private static void paintGraph(Graphics2D g, Graph graph, List highlighted) {
        // Groups are painted first, then edges, then nodes, so node boxes cover group outlines and
        // edge lines.
        for (Object o : graph.groups) {
            g.setColor(Color.LIGHT_GRAY);
            g.draw(((GroupItem) o).getBounds());
        }
        for (Object o : graph.edgeList()) {
            Edge e = (Edge) o;
            ItemFlags s = graph.getRealizer(e.source()), t = graph.getRealizer(e.target());
            // Hovered edges are red, other edges black; hovered nodes are filled orange below,
            // other nodes yellow.
            g.setColor(highlighted.contains(e) ? Color.RED : Color.BLACK);
            g.draw(new Line2D.Double(s.getCenterX(), s.getCenterY(), t.getCenterX(), t.getCenterY()));
            paintLabels(g, graph.getEdgeInfo(e));
        }
        for (NodeCursor nc = graph.nodes(); nc.hasNext(); nc.skipNext()) {
            ItemFlags r = graph.getRealizer(nc.getItem());
            g.setColor(highlighted.contains(nc.getItem()) ? Color.ORANGE : Color.YELLOW);
            g.fill(r.getBounds());
            g.setColor(Color.BLACK);
            g.draw(r.getBounds());
            paintLabels(g, r.labels);
            for (Object p : r.ports) {
                // Each port is a 4-unit square centred on its point.
                g.fill(new Rectangle2D.Double(((PortItem) p).getX() - 2, ((PortItem) p).getY() - 2, 4, 4));
            }
        }
    }

    private static void paintLabels(Graphics2D g, List labels) {
        for (Object o : labels) {
            Rectangle2D b = ((LabelItem) o).getBounds();
            // The text starts at the label box's left edge, on a baseline 3 units above its
            // bottom.
            g.drawString(((LabelItem) o).getText(), (float) b.getX(), (float) b.getMaxY() - 3);
        }
    }
}
