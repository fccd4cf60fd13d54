package app.tree.model;

import app.graph.ModelNode;
import app.graph.NodeChildren;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A Swing TreeModel over a TreeModelImpl: the root is the root graph, the children of a group
 * node are the nodes of its child graph, in graph order or sorted by the comparator. The children
 * shown are cached and follow each change event.
 */
public class TreeModelAdapter implements TreeModel {
    final TreeModelImpl hierarchy;
    /** Each node shown, with the graph it is shown in. */
    final Map nodeCache = new HashMap();
    final List listeners = new ArrayList();
    private final Map shown = new HashMap();
    private final Comparator comparator;

    public TreeModelAdapter(TreeModelImpl hierarchy) { this(hierarchy, null); }

    /** With a comparator, children are sorted and a changed node moves to its sorted place. */
    public TreeModelAdapter(TreeModelImpl hierarchy, Comparator comparator) {
        this.hierarchy = hierarchy;
        this.comparator = comparator;
        children(hierarchy.getRootGraph());
        hierarchy.addListener(new TreeEventFirer(this));
    }

    /** The graph's children as shown, read from the hierarchy (and its subgraphs) on first use. */
    private List children(NodeChildren graph) {
        List list = (List) shown.get(graph);
        if (list == null) {
            shown.put(graph, list = new ArrayList());
            for (NodeCursor c = graph.nodes(); c.hasNext(); c.skipNext()) {
                list.add(c.getItem());
                nodeCache.put(c.getItem(), graph);
                if (hierarchy.hasChildren(c.getItem())) children(hierarchy.childGraph(c.getItem()));
            }
            if (comparator != null) list.sort(comparator);
        }
        return list;
    }

    private List childrenOf(Object parent) {
        if (parent instanceof ModelNode) {
            NodeChildren graph = hierarchy.childGraph((ModelNode) parent);
            return graph == null ? new ArrayList() : children(graph);
        }
        return children((NodeChildren) parent);
    }

    /** Shows the node in its graph, at its sorted place or last, and answers its index. */
    static int insertIndex(TreeModelAdapter model, ModelNode node) {
        List list = model.children(node.getOwner());
        if (!list.contains(node)) {
            int i = list.size();
            while (model.comparator != null && i > 0 && model.comparator.compare(list.get(i - 1), node) > 0) i--;
            list.add(i, node);
        }
        model.nodeCache.put(node, node.getOwner());
        return list.indexOf(node);
    }

    /** Takes the node out of the graph it is shown in and answers the index it had. */
    static int removeIndex(TreeModelAdapter model, ModelNode node) {
        NodeChildren graph = (NodeChildren) model.nodeCache.get(node);
        List list = model.children(graph == null ? node.getOwner() : graph);
        int index = list.indexOf(node);
        list.remove(node);
        return index;
    }

    static int currentIndex(TreeModelAdapter model, ModelNode node) {
        NodeChildren graph = (NodeChildren) model.nodeCache.get(node);
        return model.children(graph == null ? node.getOwner() : graph).indexOf(node);
    }

    static boolean tracksMoves(TreeModelAdapter model) { return model.comparator != null; }

    /** Shows a node that reached the hierarchy without an event. */
    void updateNode(ModelNode node) {
        if (!nodeCache.containsKey(node)) insertIndex(this, node);
    }

    /** The cache follows each event as it comes, so a flush needs no preparation. */
    void prepareUpdate() {
    }

    /** Drops the cached children of graphs that have left the hierarchy. */
    void finishUpdate() {
        shown.keySet().removeIf(g -> g != hierarchy.getRootGraph() && hierarchy.nodeOf((NodeChildren) g) == null);
        nodeCache.values().removeIf(g -> !shown.containsKey(g));
    }

    public Object getRoot() { return hierarchy.getRootGraph(); }

    public Object getChild(Object parent, int index) { return childrenOf(parent).get(index); }

    public int getChildCount(Object parent) { return childrenOf(parent).size(); }

    public boolean isLeaf(Object node) { return node instanceof ModelNode && !hierarchy.hasChildren((ModelNode) node); }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) { return childrenOf(parent).indexOf(child); }

    public void addTreeModelListener(TreeModelListener l) { listeners.add(l); }

    public void removeTreeModelListener(TreeModelListener l) { listeners.remove(l); }
}
