/*
 * Walks the edges of one root node and resolves each edge's key to its item through the tree
 * model's node map. moveNext and movePrevious wrap around to the other end once the edge chain
 * runs out. skipNext and skipPrevious step to null instead, so hasNext turns false and a plain
 * loop ends.
 */
package app.tree.model;

import app.graph.Edge;
import app.graph.ModelNode;
import app.graph.NodeCursor;

final class NodeIterator implements NodeCursor {

    // -------------------- FIELDS --------------------

    ModelNode root;
    Edge current;
    private final TreeModelImpl model;

    // -------------------- CONSTRUCTION --------------------

    NodeIterator(TreeModelImpl tree, ModelNode node) {
        this.model = tree;
        root = node;
        current = node.firstEdge();
    }

    // -------------------- INTERFACE NodeCursor --------------------

    public Object getValue() { return TreeModelImpl.nodeMap(model).get(current.getKey()); }

    public void moveNext() {
        current = current.nextEdge();
        if (current == null)
            current = root.firstEdge();
    }

    public void movePrevious() {
        current = current.previousEdge();
        if (current == null)
            current = root.lastEdge();
    }

    public void skipNext() { current = current.nextEdge(); }

    public ModelNode getItem() { return (ModelNode) TreeModelImpl.nodeMap(model).get(current.getKey()); }

    public boolean hasNext() { return current != null; }

    public void skipPrevious() { current = current.previousEdge(); }

    /**
     * The size is the root's edge count, not the number of steps left.
     */
    public int getSize() { return root.edgeCount(); }

    public void resetToStart() { current = root.firstEdge(); }

    public void resetToEnd() { current = root.lastEdge(); }
}
