package app.graph;

import java.util.ArrayList;
import java.util.List;

public class ModelNode {
    NodeChildren owner;
    final List out = new ArrayList();
    final List in = new ArrayList();

    /** A node of the given graph that is not yet among its nodes. */
    public ModelNode(NodeChildren owner) { this.owner = owner; }

    public NodeChildren getOwner() { return owner; }

    public Edge firstEdge() { return out.isEmpty() ? null : (Edge) out.get(0); }

    public Edge lastEdge() { return out.isEmpty() ? null : (Edge) out.get(out.size() - 1); }

    /** The number of outgoing edges. */
    public int edgeCount() { return out.size(); }

    /** Every edge at this node, outgoing first; removal while iterating is safe. */
    public LinkCursor edges() {
        List all = new ArrayList(out);
        for (Object e : in) {
            if (!all.contains(e)) all.add(e);
        }
        return new ListCursor(all);
    }
}
