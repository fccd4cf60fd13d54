/*
 * Keeps node and edge lists and wires each edge into its endpoints' outgoing and incoming lists;
 * edge removal goes through removeEdge, so the three lists stay matched.
 */
package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph: its nodes in creation order and its edges.
 */
public class NodeChildren {
    final List nodes = new ArrayList();
    final List edges = new ArrayList();

    public ModelNode createNode() {
        ModelNode node = new ModelNode(this);
        nodes.add(node);
        return node;
    }

    /**
     * Puts a node into this graph; a node of another graph leaves it, with its edges.
     */
    public void moveNode(ModelNode node) {
        // Acts when the node belongs elsewhere or, like a node built directly, is owned here but
        // not yet listed; otherwise nothing changes.
        if (node.owner != this || !nodes.contains(node)) {
            if (node.owner.nodes.contains(node)) {
                node.owner.removeNode(node);
            }
            node.owner = this;
            nodes.add(node);
        }
    }

    public Edge createEdge(ModelNode source, ModelNode target) {
        Edge edge = new Edge(source, target);
        source.out.add(edge);
        target.in.add(edge);
        edges.add(edge);
        return edge;
    }

    public NodeCursor nodes() { return new ListCursor(nodes); }

    public int nodeCount() { return nodes.size(); }

    public int edgeCount() { return edges.size(); }

    /** A copy of the edge list. */
    public List edgeList() { return new ArrayList(edges); }

    /**
     * Endpoints are detached only when the edge was listed here, so a repeated removal does
     * nothing.
     */
    public void removeEdge(Edge edge) {
        if (edges.remove(edge)) {
            edge.source.out.remove(edge);
            edge.target.in.remove(edge);
        }
    }

    public void removeNode(ModelNode node) {
        // Walks a snapshot, since removeEdge shrinks the node's lists; each edge is removed
        // through its source's graph.
        for (LinkCursor it = node.edges(); it.hasNext(); it.skipNext()) {
            Edge edge = (Edge) it.getValue();
            edge.source.owner.removeEdge(edge);
        }
        nodes.remove(node);
    }

    public void clear() {
        // Goes from the end, so each removal leaves the earlier indices unchanged.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            removeNode((ModelNode) nodes.get(i));
        }
    }
}
