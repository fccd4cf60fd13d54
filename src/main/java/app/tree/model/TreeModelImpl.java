package app.tree.model;

import app.graph.Edge;
import app.graph.LinkCursor;
import app.graph.ModelNode;
import app.graph.NodeChildren;
import app.graph.NodeCursor;
import app.graph.NodePath;
import app.router.Graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Nested graphs: a group node owns a child graph. Changes made through this model are reported
 * to its listeners as TreeChangeEvents.
 */
public class TreeModelImpl {
    static boolean debug = false;
    /** The root graph serves each group node's child graph under this key. */
    public static final Object CHILD_GRAPH_DP_KEY = "TreeModelImpl.CHILD_GRAPH";
    private static final Map models = new WeakHashMap();

    private final Graph root;
    private final Map childGraphs = new HashMap();
    private final Map groupNodes = new HashMap();
    // the internal tree: an edge from a group's tree node per child, its key mapped to the child
    private final NodeChildren tree = new NodeChildren();
    private final Map treeNodes = new HashMap();
    private final Map nodeMap = new HashMap();
    private final Map holders = new HashMap();
    private final List listeners = new ArrayList();

    public TreeModelImpl(Graph root) {
        this.root = root;
        models.put(root, this);
        root.addDataProvider(CHILD_GRAPH_DP_KEY, new ItemLookup(this));
    }

    /** The model a graph of it belongs to, or null. */
    public static TreeModelImpl forGraph(NodeChildren graph) { return (TreeModelImpl) models.get(graph); }

    static Map nodeMap(TreeModelImpl model) { return model.nodeMap; }

    static TreeCursor cursorFor(TreeModelImpl model, NodeChildren graph) { return new TreeCursor(model, graph, model.nodeOf(graph)); }

    static LinkCursorHolder holderFor(TreeModelImpl model, Edge edge) { return (LinkCursorHolder) model.holders.get(edge); }

    public Graph getRootGraph() { return root; }

    public void addListener(TreeModelListenerHub listener) { listeners.add(listener); }

    private void fire(int type, Object data, Object context) {
        TreeChangeEvent event = new TreeChangeEvent(type, data, context);
        for (Object l : listeners.toArray()) ((TreeModelListenerHub) l).onChange(event);
    }

    public NodeChildren createChildGraph(ModelNode node) {
        NodeChildren graph = new NodeChildren();
        childGraphs.put(node, graph);
        groupNodes.put(graph, node);
        models.put(graph, this);
        return graph;
    }

    public boolean hasChildren(ModelNode node) { return childGraphs.containsKey(node); }

    public NodeChildren childGraph(ModelNode node) { return (NodeChildren) childGraphs.get(node); }

    /** Forgets the node's child graph and every graph nested in it. */
    public void removeChildGraph(ModelNode node) {
        NodeChildren graph = (NodeChildren) childGraphs.remove(node);
        groupNodes.remove(graph);
        models.remove(graph);
        ModelNode treeNode = (ModelNode) treeNodes.remove(node);
        if (treeNode == null) return;
        for (LinkCursor c = treeNode.edges(); c.hasNext(); c.skipNext()) {
            Edge e = (Edge) c.getValue();
            if (e.source() == treeNode) removeChildGraph((ModelNode) nodeMap.remove(e.getKey()));
        }
        tree.removeNode(treeNode);
    }

    /** The group node of a child graph; null for the root graph. */
    public ModelNode nodeOf(NodeChildren graph) { return (ModelNode) groupNodes.get(graph); }

    public NodeChildren parentGraph(NodeChildren graph) {
        ModelNode node = nodeOf(graph);
        return node == null ? null : node.getOwner();
    }

    /** The children of a group node, in its child graph's order. */
    public NodeCursor childrenOf(ModelNode node) { return new NodeIterator(this, treeNode(node)); }

    private ModelNode treeNode(ModelNode node) {
        ModelNode treeNode = (ModelNode) treeNodes.get(node);
        if (treeNode == null) treeNodes.put(node, treeNode = tree.createNode());
        return treeNode;
    }

    private void link(ModelNode node) {
        ModelNode group = nodeOf(node.getOwner());
        if (group != null) nodeMap.put(tree.createEdge(treeNode(group), treeNode(node)).getKey(), node);
    }

    private void unlink(ModelNode node) {
        ModelNode group = nodeOf(node.getOwner());
        if (group == null) return;
        for (Edge e = treeNode(group).firstEdge(); e != null; e = e.nextEdge()) {
            if (nodeMap.get(e.getKey()) == node) {
                nodeMap.remove(e.getKey());
                tree.removeEdge(e);
                return;
            }
        }
    }

    public ModelNode createNode(NodeChildren graph) {
        ModelNode node = graph.createNode();
        link(node);
        fire(0, node, graph);
        return node;
    }

    /**
     * Removes a node with its child graph and the edges drawn in the graphs above for it or for any
     * node nested in it.
     */
    public void removeNode(ModelNode node) {
        fire(1, node, node.getOwner());
        detach(node);
    }

    private void detach(ModelNode node) {
        NodeChildren owner = node.getOwner();
        if (hasChildren(node)) {
            for (NodeCursor c = childGraph(node).nodes(); c.hasNext(); c.skipNext()) detach(c.getItem());
        }
        cursorFor(this, owner).detachItem(node);
        unlink(node);
        removeChildGraph(node);
        owner.removeNode(node);
    }

    /** Moves the path's nodes, with their child graphs, into the graph: one move event per old graph. */
    public void moveNodes(NodePath path, NodeChildren graph) {
        Map moves = new LinkedHashMap();
        for (NodeCursor c = path.cursor(); c.hasNext(); c.skipNext()) {
            ((NodePath) moves.computeIfAbsent(c.getItem().getOwner(), from -> new NodePath())).add(c.getItem());
        }
        path.setDestination(graph);
        for (Object from : moves.keySet()) {
            NodePath moved = (NodePath) moves.get(from);
            for (NodeCursor c = moved.cursor(); c.hasNext(); c.skipNext()) {
                ModelNode node = c.getItem();
                unlink(node);
                graph.moveNode(node);
                link(node);
            }
            moved.setDestination(graph);
            fire(3, moved, from);
        }
    }

    /**
     * An edge between the nodes; nodes of different graphs get an edge between their ancestors in
     * the graph common to both, which remembers the real ends.
     */
    public Edge createEdge(ModelNode source, ModelNode target) {
        NodeChildren common = commonAncestor(source.getOwner(), target.getOwner());
        if (source.getOwner() == common && target.getOwner() == common) {
            return common.createEdge(source, target);
        }
        TreeCursor cursor = cursorFor(this, common);
        Edge edge = common.createEdge(outermost(cursor.buildPath(source)), outermost(cursor.buildPath(target)));
        holders.put(edge, new LinkCursorHolder(source, target));
        return edge;
    }

    private static ModelNode outermost(NodePath path) {
        NodeCursor c = path.cursor();
        c.resetToEnd();
        return c.getItem();
    }

    public void nodeChanged(ModelNode node) { fire(2, node, node.getOwner()); }

    public void beginUpdate() { fire(10, null, null); }

    public void endUpdate() { fire(11, null, null); }

    /**
     * The tree path of a graph (the root, then the group nodes down to the graph's own), or of a
     * node's parent.
     */
    public Object[] pathTo(Object item) {
        NodeChildren graph = item instanceof ModelNode ? ((ModelNode) item).getOwner() : (NodeChildren) item;
        List path = new ArrayList();
        for (; graph != null && graph != root; graph = parentGraph(graph)) path.add(0, nodeOf(graph));
        path.add(0, root);
        return path.toArray();
    }

    /** pathTo(item), with a node itself at the end when withItem is set. */
    public Object[] treePath(Object item, boolean withItem) {
        List path = new ArrayList(Arrays.asList(pathTo(item)));
        if (withItem && item instanceof ModelNode) path.add(item);
        return path.toArray();
    }

    public NodeChildren commonAncestor(NodeChildren a, NodeChildren b) {
        Set above = new HashSet();
        for (NodeChildren g = a; g != null; g = parentGraph(g)) above.add(g);
        NodeChildren g = b;
        while (g != null && !above.contains(g)) g = parentGraph(g);
        return g == null ? root : g;
    }

    /** The node's child graph. */
    public Object lookupItem(ModelNode node) { return childGraph(node); }
}
