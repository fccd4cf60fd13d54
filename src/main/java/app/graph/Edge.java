/*
 * A directed edge that finds its siblings by position in its source's outgoing list.
 */
package app.graph;

public class Edge {
    final ModelNode source;
    final ModelNode target;

    Edge(ModelNode source, ModelNode target) {
        this.source = source;
        this.target = target;
    }

    public ModelNode source() { return source; }

    public ModelNode target() { return target; }

    public Object getKey() { return this; }

    /** The next outgoing edge of the source, null after the last. */
    public Edge nextEdge() { return sibling(1); }

    public Edge previousEdge() { return sibling(-1); }

    /**
     * The i - step check gives null when the edge is missing from the list: indexOf answers -1, so
     * step 1 gives i = 0 and i - step = -1.
     */
    private Edge sibling(int step) {
        int i = source.out.indexOf(this) + step;
        return i >= 0 && i < source.out.size() && i - step >= 0 ? (Edge) source.out.get(i) : null;
    }
}
