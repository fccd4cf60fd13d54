/*
 * Extends the node structure with per-node realizers, lazily made edge label lists, a selection
 * set, keyed data providers and a list of groups. Nodes come from createNode, which attaches a
 * realizer, and enter the structure through addNode, which also supplies a plain realizer to a
 * node that has none. reset empties the structure and every side map except the data providers.
 */
package app.router;

import app.data.BooleanFilter;
import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeChildren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The view graph: a realizer per node, labels per edge, selection, data providers and groups.
 */
public class Graph extends NodeChildren {
    private final Map realizers = new HashMap();
    private final Map edgeInfos = new HashMap();
    private final Set selected = new HashSet();
    private final Map dataProviders = new HashMap();
    /** The groups (GroupItem) of this graph. */
    public final List groups = new ArrayList();

    public ModelNode createNode() {
        // The one-argument createNode only registers the realizer, so this overload calls addNode
        // itself to put the node in the graph.
        ModelNode node = createNode(new ItemFlags());
        addNode(node);
        return node;
    }

    /** A node carrying the given realizer; addNode puts it in the graph. */
    public ModelNode createNode(ItemFlags realizer) {
        ModelNode node = new ModelNode(this);
        realizer.node = node;
        realizers.put(node, realizer);
        return node;
    }

    public ItemFlags addNode(ModelNode node) {
        moveNode(node);
        ItemFlags realizer = getRealizer(node);
        // A node made elsewhere gets a default realizer here, so getRealizer returns non-null for
        // any node added this way.
        if (realizer == null) {
            realizer = new ItemFlags();
            realizer.node = node;
            realizers.put(node, realizer);
        }
        return realizer;
    }

    public ItemFlags getRealizer(ModelNode node) { return (ItemFlags) realizers.get(node); }

    public void removeNode(ModelNode node) {
        super.removeNode(node);
        // The node also leaves the selection; its realizer and edge labels stay in their maps.
        selected.remove(node);
    }

    /** Empties the graph. */
    public void reset() {
        clear();
        realizers.clear();
        edgeInfos.clear();
        selected.clear();
        groups.clear();
    }

    public NodeItems getNodeItems(ModelNode node) { return getRealizer(node).labels; }

    public EdgeInfo getEdgeInfo(Edge edge) {
        EdgeInfo info = (EdgeInfo) edgeInfos.get(edge);
        if (info == null) {
            // Made on first request and kept, so labels added to the returned list stay with the
            // edge until reset.
            edgeInfos.put(edge, info = new EdgeInfo(this, edge));
        }
        return info;
    }

    public boolean isSelected(ModelNode node) { return selected.contains(node); }

    public void setSelected(ModelNode node, boolean on) {
        if (on) selected.add(node); else selected.remove(node);
    }

    public void addDataProvider(Object key, BooleanFilter provider) { dataProviders.put(key, provider); }

    public BooleanFilter getDataProvider(Object key) { return (BooleanFilter) dataProviders.get(key); }

    public void removeDataProvider(Object key) { dataProviders.remove(key); }
}
