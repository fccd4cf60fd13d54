package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of nodes, with the graph they move to when the path describes a move.
 */
public class NodePath {
    private final List nodes = new ArrayList();
    private NodeChildren destination;

    public void add(ModelNode node) { nodes.add(node); }

    public NodeCursor cursor() { return new ListCursor(nodes); }

    public NodeChildren getDestination() { return destination; }

    public void setDestination(NodeChildren graph) { destination = graph; }
}
