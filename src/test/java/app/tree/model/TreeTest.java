/*
 * Tests TreeModelImpl, a model of nested graphs in which a node can own a child graph, and
 * TreeModelAdapter, which presents it to a JTree with children sorted by a comparator. The fixture
 * names nodes in the text map, and byText sorts by those names. In the first test each model
 * change is followed by comparing the TreeModelEvents a listener recorded with expected strings,
 * then by assertShows, which expands the whole JTree and compares its rows with a sorted walk of
 * the model. Other tests cover edges between nodes at different depths and clamping a component to
 * its view.
 */
package app.tree.model;

import static org.junit.jupiter.api.Assertions.*;

import app.geom.BoundsRect;
import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeChildren;
import app.graph.NodeCursor;
import app.graph.NodePath;
import app.router.Graph;
import java.awt.geom.Rectangle2D;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class TreeTest {
    final Graph root = new Graph();
    final TreeModelImpl model = new TreeModelImpl(root);
    final Map text = new HashMap();
    String next;
    /**
     * Falls back to next because the adapter may sort a node during createNode, before node() has
     * stored its name.
     */
    final Comparator byText = Comparator.comparing(n -> text.containsKey(n) ? (String) text.get(n) : next);
    final List events = new ArrayList();

    /**
     * Sets next before createNode so that such a node already has its name.
     */
    ModelNode node(NodeChildren graph, String name) {
        next = name;
        ModelNode n = model.createNode(graph);
        text.put(n, name);
        return n;
    }

    String name(Object o) { return o == root ? "root" : text.containsKey(o) ? (String) text.get(o) : next; }

    /**
     * Renders an event as its kind, the slash-joined path names, then "index:name" for each child,
     * e.g. "inserted/root/g 0:y".
     */
    String describe(String kind, TreeModelEvent e) {
        StringBuilder b = new StringBuilder(kind);
        for (Object o : e.getPath()) b.append('/').append(name(o));
        if (e.getChildren() != null) {
            for (int i = 0; i < e.getChildren().length; i++) b.append(' ').append(e.getChildIndices()[i]).append(':').append(name(e.getChildren()[i]));
        }
        return b.toString();
    }

    /**
     * Builds the expected rows as depth plus name, sorted like the adapter and recursing into
     * child graphs.
     */
    void walk(NodeChildren graph, int depth, List out) {
        List nodes = new ArrayList();
        for (NodeCursor c = graph.nodes(); c.hasNext(); c.skipNext()) nodes.add(c.getItem());
        nodes.sort(byText);
        for (Object n : nodes) {
            out.add(depth + name(n));
            if (model.hasChildren((ModelNode) n)) walk(model.childGraph((ModelNode) n), depth + 1, out);
        }
    }

    void assertShows(JTree tree) {
        List expected = new ArrayList(), rows = new ArrayList();
        walk(root, 1, expected);
        // getRowCount is read on each pass, so rows revealed by expanding are expanded too, and
        // the whole tree opens.
        for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
        // Row 0 is the root and is skipped; path count minus one gives depth 1 for top-level
        // nodes, matching walk.
        for (int i = 1; i < tree.getRowCount(); i++) {
            TreePath p = tree.getPathForRow(i);
            rows.add((p.getPathCount() - 1) + name(p.getLastPathComponent()));
        }
        assertEquals(expected, rows);
    }

    /**
     * Returns the events gathered since the last call and clears them, so each step checks only
     * its own events.
     */
    List take() {
        List taken = new ArrayList(events);
        events.clear();
        return taken;
    }

    @Test
    void jtreeFollowsEveryChange() {
        ModelNode a = node(root, "a"), g = node(root, "g"), b = node(root, "b"), t = node(root, "t");
        TreeModelAdapter adapter = new TreeModelAdapter(model, byText);
        adapter.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { events.add(describe("changed", e)); }

            public void treeNodesInserted(TreeModelEvent e) { events.add(describe("inserted", e)); }

            public void treeNodesRemoved(TreeModelEvent e) { events.add(describe("removed", e)); }

            public void treeStructureChanged(TreeModelEvent e) { events.add(describe("structure", e)); }
        });
        JTree tree = new JTree(adapter);
        NodeChildren cg = model.createChildGraph(g), ct = model.createChildGraph(t);
        ModelNode y = node(cg, "y");
        node(cg, "x");
        // Both inserts are at index 0 because x sorts before y.
        assertEquals(Arrays.asList("inserted/root/g 0:y", "inserted/root/g 0:x"), take());
        assertShows(tree);

        model.removeNode(a);
        assertEquals(Arrays.asList("removed/root 0:a"), take());
        assertShows(tree);

        NodePath path = new NodePath();
        path.add(g);
        path.add(b);
        model.moveNodes(path, ct);
        // g and b leave root (g at index 1 of b, g, t, then b at 0). g is inserted under t, its
        // children are re-inserted one by one, and then b follows.
        assertEquals(Arrays.asList("removed/root 1:g", "removed/root 0:b", "inserted/root/t 0:g",
                "inserted/root/t/g 1:y", "inserted/root/t/g 0:x", "inserted/root/t 0:b"), take());
        assertShows(tree);

        text.put(b, "z");
        model.nodeChanged(b);
        // Renaming b to z with nodeChanged gives a removal at the old index 0 and an insert at the
        // new index 1 after g, not a changed event.
        assertEquals(Arrays.asList("removed/root/t 0:z", "inserted/root/t 1:z"), take());
        assertShows(tree);

        NodeChildren cb = model.createChildGraph(b);
        model.beginUpdate();
        node(cg, "w");
        node(cg, "v");
        node(cb, "u");
        model.endUpdate();
        // Changes batched between beginUpdate and endUpdate give one structure event for /root/t,
        // which holds both changed graphs.
        assertEquals(Arrays.asList("structure/root/t"), take());
        assertShows(tree);

        model.beginUpdate();
        for (int i = 0; i < 501; i++) node(cg, "n" + (1000 + i));
        model.endUpdate();
        // In one batch, 501 inserts into a single child graph give a structure event for the root
        // rather than for /root/t/g.
        assertEquals(Arrays.asList("structure/root"), take());
        assertShows(tree);

        ModelNode a2 = node(root, "a"), h = node(root, "h");
        NodeChildren ch = model.createChildGraph(h);
        take();
        NodePath mixed = new NodePath();
        mixed.add(a2);
        mixed.add(y);
        model.moveNodes(mixed, ch);
        // Nodes from different parents are moved one at a time. y's index 504 follows from g's
        // sorted children: n1000 to n1500 take indices 0 to 500, then v, w and x take 501 to 503.
        assertEquals(Arrays.asList("removed/root 0:a", "inserted/root/h 0:a", "removed/root/t/g 504:y", "inserted/root/h 1:y"), take());
        assertShows(tree);
    }

    @Test
    void edgesToInnerNodesEndAtTheirGroups() {
        ModelNode r = model.createNode(root), g1 = model.createNode(root);
        NodeChildren c1 = model.createChildGraph(g1);
        ModelNode m = model.createNode(c1), g2 = model.createNode(c1);
        ModelNode n = model.createNode(model.createChildGraph(g2));
        // An edge between nodes at different depths ends at the endpoint's ancestor in the shared
        // graph: r to n becomes r to g1, and n to m becomes g2 to m.
        Edge outer = model.createEdge(r, n);
        assertSame(r, outer.source());
        assertSame(g1, outer.target());
        Edge inner = model.createEdge(n, m);
        assertSame(g2, inner.source());
        assertSame(m, inner.target());
        ModelNode loose = new ModelNode(null);
        // For a node outside the model, buildPath returns null, and it must do so within five
        // seconds.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> TreeModelImpl.cursorFor(model, c1).buildPath(loose)));
        // Removing n also removes both edges it gave rise to, in root and in c1.
        model.removeNode(n);
        assertEquals(0, root.edgeCount());
        assertEquals(0, c1.edgeCount());

        List children = new ArrayList();
        for (NodeCursor c = model.childrenOf(g1); c.hasNext(); c.skipNext()) children.add(c.getItem());
        // childrenOf lists g1's children in creation order, and the data provider under
        // CHILD_GRAPH_DP_KEY maps g1 to its child graph.
        assertEquals(Arrays.asList(m, g2), children);
        assertSame(c1, root.getDataProvider(TreeModelImpl.CHILD_GRAPH_DP_KEY).get(g1));
        Edge kept = model.createEdge(m, r);
        // This edge from a node inside g2 to r is removed with g2, leaving only kept in root.
        model.createEdge(model.createNode(model.childGraph(g2)), r);
        model.removeNode(g2);
        assertEquals(Arrays.asList(kept), root.edgeList());
        // Removing g1 leaves only r, and g1 no longer reports children.
        model.removeNode(g1);
        assertEquals(1, root.nodeCount());
        assertFalse(model.hasChildren(g1));
    }

    @Test
    void clampingStoresTheOvershootAsInsets() {
        ModelNode g = model.createNode(root);
        model.createNode(model.createChildGraph(g));
        int[] relayouts = {0};
        LayoutHelper helper = new LayoutHelper() {
            // Content bounds of (10, 10) sized 60x100 against a 100x50 view rect; the helper
            // counts relayouts.
            public Rectangle2D boundsOf(TreeComponent c) { return new Rectangle2D.Double(10, 10, 60, 100); }

            public BoundsRect frameOf(TreeComponent c) { return null; }

            public void relayout(TreeComponent c) { relayouts[0]++; }
        };
        TreeComponent component = new TreeComponent(g, helper, new BoundsRect(0, 0, 100, 50));
        component.getAdjuster().clampToView(true);
        // The expected insets match the gaps: 10 - 0 on the left and top, 100 - (10 + 60) = 30 on
        // the right, and the bottom stays 0.
        assertEquals(Arrays.asList(10.0, 10.0, 30.0, 0.0), Arrays.asList(component.leftInset, component.topInset, component.rightInset, component.bottomInset));
        assertEquals(1, relayouts[0]);
        assertTrue(component.clamped);

        TreeComponent collapsed = new TreeComponent(g, helper, new BoundsRect(0, 0, 100, 50));
        // A collapsed component is marked clamped but keeps zero insets and causes no relayout, so
        // the count stays 1.
        collapsed.setCollapsed(true);
        collapsed.getAdjuster().clampToView(true);
        assertTrue(collapsed.clamped);
        assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0), Arrays.asList(collapsed.leftInset, collapsed.topInset, collapsed.rightInset, collapsed.bottomInset));
        assertEquals(1, relayouts[0]);
    }
}
