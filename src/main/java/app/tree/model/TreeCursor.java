/*
 * Pairs a child graph with the item that owns it and moves upward through the model's graph
 * hierarchy. buildPath collects the nodes between a target and this cursor's graph. detachItem
 * removes a node's child graph, then removes the edges that touch the node in each ancestor graph.
 */
package app.tree.model;

import app.graph.Edge;
import app.graph.LinkCursor;
import app.graph.ModelNode;
import app.graph.NodeChildren;
import app.graph.NodePath;

class TreeCursor {

    // -------------------- FIELDS --------------------

    NodeChildren node;
    ModelNode item;
    private final TreeModelImpl model;

    // -------------------- CONSTRUCTION --------------------

    TreeCursor(TreeModelImpl tree, NodeChildren children, ModelNode entry) {
        this.model = tree;
        node = children;
        item = entry;
    }

    // -------------------- METHODS --------------------

    NodeChildren resolveNode() { return item != null ? item.getOwner() : null; }

    TreeCursor getParent() {
        final NodeChildren owner = resolveNode();
        return owner != null ? TreeModelImpl.cursorFor(model, owner) : null;
    }

    NodeChildren getNode() { return node; }

    ModelNode getItem() { return item; }

    /**
     * The path starts with the target, then gets the owning node of each graph passed on the way
     * up. It stops at this cursor's graph or at the root graph. Example: a target in graph G2
     * whose parent graph is this cursor's graph gives [target, nodeOf(G2)]. Null is returned only
     * when the walk reaches a null graph.
     */
    NodePath buildPath(ModelNode target) {
        boolean debug = TreeModelImpl.debug;
        NodePath path;
        if (target.getOwner() != node) {
            NodeChildren current = target.getOwner();
            path = new NodePath();
            path.add(target);
            NodeChildren reached;
            do {
                if (current == node) {
                    reached = current;
                    if (!debug) break;
                }
                reached = current;
                if (debug) break;
                if (reached == null || reached == model.getRootGraph())
                    break;
                path.add(model.nodeOf(current));
                current = model.parentGraph(current);
            } while (!debug);
            if (reached == null)
                path = null;
        } else {
            // The target sits directly in this cursor's graph, so the path holds only the target.
            path = new NodePath();
            path.add(target);
        }
        return path;
    }

    void detachItem(ModelNode target) {
        boolean debug = TreeModelImpl.debug;
        // A node with a child graph has that graph emptied and removed, then re-enters this
        // method, which now takes the edge-cleanup branch.
        if (model.hasChildren(target)) {
            final NodeChildren children = model.childGraph(target);
            children.clear();
            model.removeChildGraph(target);
            detachItem(target);
            if (!debug)
                return;
        } else {
            // Walks from this item up through the parent cursors. At each level it drops edges in
            // that item's owner graph whose source or target is the removed node. The walk stops
            // at the first missing parent; the root graph's cursor has no item, so the top-level
            // item's graph is the last one scanned.
            ModelNode current = getItem();
            TreeCursor cursor = getParent();
            NodeChildren owner;
            do {
                if (cursor == null)
                    break;
                owner = current.getOwner();
                LinkCursor links = current.edges();
                do {
                    if (!links.hasNext())
                        break;
                    final Edge edge = (Edge) links.getValue();
                    final LinkCursorHolder holder = TreeModelImpl.holderFor(model, edge);
                    if (debug)
                        break;
                    // Edges with no holder are kept. An edge is removed when either of its ends is
                    // the detached node.
                    if (holder != null && (holder.getSource() == target || holder.getTarget() == target))
                        owner.removeEdge(edge);
                    // The cursor advances whether or not the edge was removed.
                    links.skipNext();
                } while (!debug);
                current = cursor.getItem();
                cursor = cursor.getParent();
                if (debug)
                    break;
            } while (!debug);
        }
    }
}
