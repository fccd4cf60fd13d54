/*
 * Tests layout providers on small graphs of 30x30 nodes. The grip layout is checked for overlap,
 * edge length and repeatability. The tabular layout is checked across its modes, alignments,
 * insets, minimum sizes and label widths. The selection layout is checked to move only selected
 * nodes. The static helpers build node arrays and read positions back from each node's realizer,
 * so the assertions compare plain coordinates.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.algo.grid.TableGrid;
import app.algo.grip.GripLayouter;
import app.data.BooleanFilter;
import app.data.DataProviders;
import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeCursor;
import app.option.LayoutOptions;
import app.router.Graph;
import app.router.LabelItem;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class LayoutTest {
    /**
     * Creates count nodes in g in creation order, so index i holds the i-th node created.
     */
    static ModelNode[] nodes(Graph g, int count) {
        ModelNode[] n = new ModelNode[count];
        for (int i = 0; i < count; i++) n[i] = g.createNode();
        return n;
    }

    static Rectangle2D box(Graph g, ModelNode n) {
        return g.getRealizer(n).getBounds();
    }

    /**
     * Flattens positions as x0, y0, x1, y1, and so on, so node i sits at indices 2i and 2i+1.
     */
    static double[] places(Graph g, ModelNode[] n) {
        double[] p = new double[2 * n.length];
        for (int i = 0; i < n.length; i++) {
            p[2 * i] = g.getRealizer(n[i]).x;
            p[2 * i + 1] = g.getRealizer(n[i]).y;
        }
        return p;
    }

    /**
     * Seven nodes form a 4-cycle n0..n3 and a path n4-n5-n6. The test requires that no boxes
     * overlap, that edge centre distances stay within a band around the preferred length, and that
     * the two components' union boxes are disjoint. It then checks repeatability.
     */
    @Test
    void gripPlacesCycleAndPathApart() {
        Graph g = new Graph();
        ModelNode[] n = nodes(g, 7);
        // The modulo closes the cycle with the edge from n3 to n0.
        for (int i = 0; i < 4; i++) g.createEdge(n[i], n[(i + 1) % 4]);
        g.createEdge(n[4], n[5]);
        g.createEdge(n[5], n[6]);
        GripLayoutProvider grip = new GripLayoutProvider();
        grip.start(g);
        int length = grip.getOptions().getInt("PREFERRED_EDGE_LENGTH");
        for (int i = 0; i < 7; i++) {
            for (int j = i + 1; j < 7; j++) assertFalse(box(g, n[i]).intersects(box(g, n[j])), i + "/" + j);
        }
        for (Object o : g.edgeList()) {
            Edge e = (Edge) o;
            Rectangle2D s = box(g, e.source()), t = box(g, e.target());
            double d = Math.hypot(s.getCenterX() - t.getCenterX(), s.getCenterY() - t.getCenterY());
            // Accepts anything from half to twice the preferred length.
            assertTrue(d >= length / 2.0 && d <= 2.0 * length, "edge length " + d);
        }
        Rectangle2D cycle = box(g, n[0]), path = box(g, n[4]);
        // getBounds returns a fresh rectangle, so add grows only this local union and never a
        // realizer.
        for (int i = 1; i < 4; i++) cycle.add(box(g, n[i]));
        for (int i = 5; i < 7; i++) path.add(box(g, n[i]));
        assertFalse(cycle.intersects(path));

        // Two deterministic runs from the same start must give identical places, and switching off
        // smart initial placement must then change them.
        grip.getOptions().set("DETERMINISTIC_MODE", true);
        grip.start(g);
        double[] first = places(g, n);
        grip.start(g);
        assertArrayEquals(first, places(g, n));
        grip.getOptions().set("SMART_INITIAL_PLACEMENT", false);
        grip.start(g);
        assertFalse(Arrays.equals(first, places(g, n)));
    }

    /**
     * The provider's option defaults must mirror a fresh GripLayouter, and rejected values must
     * leave the option unchanged.
     */
    @Test
    void gripOptionsStartAtLayouterDefaultsAndKeepBounds() {
        LayoutOptions o = new GripLayoutProvider().getOptions();
        GripLayouter l = new GripLayouter();
        assertEquals(l.getPreferredEdgeLength(), o.getInt("PREFERRED_EDGE_LENGTH"));
        assertEquals(l.getInitialRounds(), o.getInt("INITIAL_ROUNDS"));
        assertEquals(l.getFinalRounds(), o.getInt("FINAL_ROUNDS"));
        assertEquals(l.getInitialTemperature(), o.getInt("INITIAL_TEMPERATURE"));
        assertEquals(l.isSmartInitialPlacement(), o.getBool("SMART_INITIAL_PLACEMENT"));
        assertEquals(l.isNodeSizeAware(), o.getBool("USE_NODE_SIZES"));
        assertEquals(l.isDeterministic(), o.getBool("DETERMINISTIC_MODE"));
        assertTrue(o.getBool("ALLOW_MULTI_THREADING"));
        // The test expects 400 to be refused for the edge length, and an int to be refused for a
        // boolean option.
        assertThrows(IllegalArgumentException.class, () -> o.set("PREFERRED_EDGE_LENGTH", 400));
        assertThrows(IllegalArgumentException.class, () -> o.set("DETERMINISTIC_MODE", 1));
        assertEquals(l.getPreferredEdgeLength(), o.getInt("PREFERRED_EDGE_LENGTH"));
    }

    /** Runs the tabular layout on seven 30x30 nodes and answers them. */
    static ModelNode[] tabular(Graph g, Object... options) {
        // Reuses the graph's nodes when it has any, so repeated calls lay out the same nodes.
        // Options arrive as name, value pairs on a new provider each call, so earlier options
        // don't carry over.
        ModelNode[] n = g.nodeCount() > 0 ? all(g) : nodes(g, 7);
        TabularLayoutProvider t = new TabularLayoutProvider();
        for (int i = 0; i < options.length; i += 2) t.getOptions().set((String) options[i], options[i + 1]);
        t.start(g);
        return n;
    }

    static ModelNode[] all(Graph g) {
        ModelNode[] n = new ModelNode[g.nodeCount()];
        int i = 0;
        for (NodeCursor c = g.nodes(); c.hasNext(); c.skipNext()) n[i++] = c.getItem();
        return n;
    }

    /**
     * Counts distinct x or y values through a TreeSet, which gives the number of columns or rows
     * in use.
     */
    static int distinct(Graph g, ModelNode[] n, boolean xs) {
        TreeSet s = new TreeSet();
        for (ModelNode m : n) s.add(xs ? g.getRealizer(m).x : g.getRealizer(m).y);
        return s.size();
    }

    static double x(Graph g, ModelNode n) { return g.getRealizer(n).x; }

    static double y(Graph g, ModelNode n) { return g.getRealizer(n).y; }

    @Test
    void tabularModesShapeTheTable() {
        Graph g = new Graph();
        ModelNode[] n = tabular(g);
        // Seven nodes in the default mode fill a 3 by 3 table: three columns and three rows.
        assertEquals(3, distinct(g, n, true));
        assertEquals(3, distinct(g, n, false));
        tabular(g, "LAYOUT_MODE", "SINGLE_ROW");
        assertEquals(1, distinct(g, n, false));
        // A single row keeps node order from left to right.
        for (int i = 1; i < 7; i++) assertTrue(x(g, n[i - 1]) < x(g, n[i]));
        tabular(g, "LAYOUT_MODE", "SINGLE_COLUMN");
        assertEquals(1, distinct(g, n, true));
        // A 2 by 4 table fills row by row: n0..n3 share the top row, n4..n6 the lower one, and n4
        // starts the first column under n0.
        tabular(g, "LAYOUT_MODE", "FIXED_SIZE", "FIXED_ROW_COUNT", 2, "FIXED_COLUMN_COUNT", 4);
        for (int i = 1; i < 4; i++) assertEquals(y(g, n[0]), y(g, n[i]));
        for (int i = 5; i < 7; i++) assertEquals(y(g, n[4]), y(g, n[i]));
        assertTrue(y(g, n[4]) > y(g, n[0]));
        assertEquals(x(g, n[0]), x(g, n[4]));

        // Each entry is {row, column}. Locations are column*200 + i and row*90 - i, so the small i
        // shifts make every coordinate distinct without changing row or column order. For example,
        // n1 {0,1} sits at (201, -1) and n3 {0,0} at (3, -3).
        int[][] sketch = {{2, 0}, {0, 1}, {1, 2}, {0, 0}, {2, 2}, {1, 0}, {0, 2}};
        for (int i = 0; i < 7; i++) g.getRealizer(n[i]).setLocation(sketch[i][1] * 200 + i, sketch[i][0] * 90 - i);
        tabular(g, "LAYOUT_MODE", "FROM_SKETCH");
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                // Order must match the sketch exactly, ties included, so nodes from one sketch row
                // end up with equal y.
                assertEquals(Integer.compare(sketch[i][0], sketch[j][0]), Double.compare(y(g, n[i]), y(g, n[j])));
                assertEquals(Integer.compare(sketch[i][1], sketch[j][1]), Double.compare(x(g, n[i]), x(g, n[j])));
            }
        }
        Graph s = new Graph();
        ModelNode[] abc = nodes(s, 3);
        // Nodes at x 0, 25 and 50 overlap, since 25 is less than the width of 30. The y values 0,
        // 200 and 0 put abc1 in a lower row, so abc0 and abc2 must share a row and all three must
        // end apart.
        for (int i = 0; i < 3; i++) s.getRealizer(abc[i]).setLocation(25 * i, i == 1 ? 200 : 0);
        tabular(s, "LAYOUT_MODE", "FROM_SKETCH");
        assertEquals(y(s, abc[0]), y(s, abc[2]));
        assertTrue(x(s, abc[0]) < x(s, abc[2]) && y(s, abc[1]) > y(s, abc[0]));
        for (int i = 0; i < 3; i++) assertFalse(box(s, abc[i]).intersects(box(s, abc[(i + 1) % 3])));

        // Pins n0 to cell (2,2) and n1 to (0,0) in a caller-owned grid, and leaves the rest for
        // the layout.
        TableGrid grid = new TableGrid(3, 3);
        grid.setCell(n[0], 2, 2);
        grid.setCell(n[1], 0, 0);
        BooleanFilter own = DataProviders.constant(grid);
        g.addDataProvider(TableGrid.GRID_DP_KEY, own);
        tabular(g, "LAYOUT_MODE", "EXISTING_TABLE");
        // The caller's provider must still be registered after the run.
        assertSame(own, g.getDataProvider(TableGrid.GRID_DP_KEY));
        for (int i = 2; i < 7; i++) {
            assertTrue(x(g, n[0]) >= x(g, n[i]) && y(g, n[0]) >= y(g, n[i]));
            assertTrue(x(g, n[1]) <= x(g, n[i]) && y(g, n[1]) <= y(g, n[i]));
        }
        // The test expects the unpinned n2 to have been given cell {0, 1} in this same grid.
        assertArrayEquals(new int[]{0, 1}, grid.getCell(n[2]));
        // A mode that doesn't use the table must also leave the caller's provider in place.
        tabular(g, "LAYOUT_MODE", "FIXED_SIZE", "FIXED_ROW_COUNT", 2, "FIXED_COLUMN_COUNT", 4);
        assertSame(own, g.getDataProvider(TableGrid.GRID_DP_KEY));
    }

    /**
     * Seven 30x30 nodes fill 3 columns row by row, so n1 is right of n0, n2 right of n1, n3 below
     * n0 and n4 below n1.
     */
    @Test
    void tabularAlignsAndSizesCells() {
        Graph g = new Graph();
        ModelNode[] n = tabular(g);
        // Default cells are as wide as the nodes, with no gap between them.
        assertEquals(30, x(g, n[1]) - x(g, n[0]));
        // With n0 at 10x10 inside a 30-wide cell, alignment decides where it sits. Top-left
        // matches n1's top and n3's left. Bottom-right puts n0's bottom edge at y+10 level with
        // n1's at y+30.
        g.getRealizer(n[0]).setSize(10, 10);
        tabular(g, "VERTICAL_ALIGNMENT", "TOP", "HORIZONTAL_ALIGNMENT", "LEFT");
        assertEquals(y(g, n[1]), y(g, n[0]));
        assertEquals(x(g, n[3]), x(g, n[0]));
        tabular(g, "VERTICAL_ALIGNMENT", "BOTTOM", "HORIZONTAL_ALIGNMENT", "RIGHT");
        assertEquals(y(g, n[1]) + 30, y(g, n[0]) + 10);
        assertEquals(x(g, n[3]) + 30, x(g, n[0]) + 10);
        // An inset of 5 on each side gives a pitch of 30 + 2*5 = 40.
        tabular(g, "CELL_INSET", 5);
        assertEquals(40, x(g, n[2]) - x(g, n[1]));
        assertEquals(40, y(g, n[4]) - y(g, n[1]));
        // Minimums above the node size set the pitch: 60 across and 50 down.
        tabular(g, "MINIMUM_ROW_HEIGHT", 50.0, "MINIMUM_COLUMN_WIDTH", 60.0);
        assertEquals(60, x(g, n[2]) - x(g, n[1]));
        assertEquals(50, y(g, n[4]) - y(g, n[1]));
        // The label has 27 characters at 7 each, so it is 189 wide. Centred under n1, it overhangs
        // by (189 - 30) / 2 = 79.5 on each side.
        g.getNodeItems(n[1]).add(new LabelItem("a label wider than its node"));
        // Ignoring labels keeps the plain 30 pitch.
        tabular(g, "CONSIDER_NODE_LABELS", false);
        assertEquals(30, x(g, n[2]) - x(g, n[1]));
        tabular(g);
        // When labels count, n2's column starts past the overhang, at 30 + 79.5 = 109.5 after n1.
        assertEquals(30 + (189 - 30) / 2.0, x(g, n[2]) - x(g, n[1]));
    }

    @Test
    void tabularRestoresGridProviderAndConstrainsOptions() {
        // Only nodes() throws, so createNode still works and the failure comes from inside start.
        Graph failing = new Graph() {
            public NodeCursor nodes() { throw new IllegalStateException(); }
        };
        nodes(failing, 2);
        TabularLayoutProvider t = new TabularLayoutProvider();
        t.getOptions().set("LAYOUT_MODE", "SINGLE_ROW");
        assertThrows(IllegalStateException.class, () -> t.start(failing));
        // After the failure, the grid key must be unset again, as it was before start.
        assertNull(failing.getDataProvider(TableGrid.GRID_DP_KEY));

        LayoutOptions o = t.getOptions();
        // The row count is enabled only in FIXED_SIZE, and the cell inset in every mode except
        // EXISTING_TABLE. An unknown mode is rejected.
        for (String mode : new String[]{"AUTO_SIZE", "SINGLE_ROW", "SINGLE_COLUMN", "FIXED_SIZE", "EXISTING_TABLE", "FROM_SKETCH"}) {
            o.set("LAYOUT_MODE", mode);
            assertEquals(mode.equals("FIXED_SIZE"), o.isEnabled("FIXED_ROW_COUNT"), mode);
            assertEquals(!mode.equals("EXISTING_TABLE"), o.isEnabled("CELL_INSET"), mode);
        }
        assertThrows(IllegalArgumentException.class, () -> o.set("LAYOUT_MODE", "DIAGONAL"));
    }

    @Test
    void selectionLayoutMovesOnlySelectedNodes() {
        Graph g = new Graph();
        ModelNode[] n = nodes(g, 5);
        // Nodes lie in a line at x 0, 100, and so on up to 400, and only n0 and n4 are selected.
        for (int i = 0; i < 5; i++) g.getRealizer(n[i]).setLocation(100 * i, 0);
        Edge between = g.createEdge(n[0], n[1]);
        Edge unselected = g.createEdge(n[2], n[3]);
        g.createEdge(n[1], n[4]);
        g.setSelected(n[0], true);
        g.setSelected(n[4], true);
        double[] before = places(g, n);
        SelectionLayoutProvider selection = new SelectionLayoutProvider();
        selection.start(g);
        double[] after = places(g, n);
        // The unselected n1..n3 keep their exact places.
        for (int i = 1; i < 4; i++) {
            assertEquals(before[2 * i], after[2 * i]);
            assertEquals(before[2 * i + 1], after[2 * i + 1]);
        }
        // Indices 0 and 1 hold n0, and 8 and 9 hold n4; each must have moved in at least one
        // coordinate.
        assertFalse(before[0] == after[0] && before[1] == after[1]);
        assertFalse(before[8] == after[8] && before[9] == after[9]);
        // The grip edge filter key must not stay registered after the run.
        assertNull(g.getDataProvider(GripLayouter.EDGE_FILTER_DP_KEY));
        // The filter accepts an edge with a selected end (n0 to n1) and rejects one with no
        // selected end (n2 to n3).
        EdgeEndpointFilter filter = new EdgeEndpointFilter(selection, g);
        assertTrue(filter.getBool(between));
        assertFalse(filter.getBool(unselected));
    }
}
